/*
 * Wraps an inflated toolbar layout that has a container, a back button and a title, exposing them
 * as fields. The inflate overloads load the layout and defer to bind. bind finds the three
 * children in order, returns the instance when all are present and otherwise throws with the name
 * of the first missing ID. No listeners or text are set here.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of ots_part_toolbar.xml, looked up once. */
public final class OtsToolbarBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final LinearLayout container;
    public final Button backButton;
    public final TextView title;

    /**
     * Private, so instances exist only after bind has confirmed that all three children are
     * present.
     */
    private OtsToolbarBinding(FrameLayout rootView, LinearLayout container, Button backButton, TextView title) {
        this.rootView = rootView;
        this.container = container;
        this.backButton = backButton;
        this.title = title;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static OtsToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaching is done by addView after inflation, not by the inflater. This keeps the returned
     * root the inflated view itself, but attachToParent true requires a non-null parent.
     */
    public static OtsToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ots_part_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OtsToolbarBinding bind(View rootView) {
        int id;
        // id tracks the ID being searched. When a lookup returns null, the break skips to the
        // handler with id still naming that view. If container were absent, backButton and title
        // would not be searched at all.
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.backButton;
            Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // The cast assumes the inflated root is a FrameLayout. A different root type throws a
            // ClassCastException here.
            return new OtsToolbarBinding((FrameLayout) rootView, container, backButton, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
