/*
 * Wraps an inflated result layout with a container, a title, a description and a button, exposing
 * them as fields. The inflate overloads load the layout and defer to bind. bind searches for
 * container, title, description and button in that order and stops at the first absent one,
 * throwing with its resource name. Text and click handling are set by callers through the fields.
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

/** Holds the views of pin_result.xml, looked up once. */
public final class PinResultBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final LinearLayout container;
    public final TextView title;
    public final TextView description;
    public final Button button;

    /**
     * Private, so every instance comes from bind with all four views already found.
     */
    private PinResultBinding(FrameLayout rootView, LinearLayout container, TextView title, TextView description, Button button) {
        this.rootView = rootView;
        this.container = container;
        this.title = title;
        this.description = description;
        this.button = button;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static PinResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation uses the parent only for layout parameters. Attaching is a separate addView call,
     * so attachToParent true with a null parent throws a NullPointerException.
     */
    public static PinResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pin_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PinResultBinding bind(View rootView) {
        int id;
        // Setting id before each lookup lets the handler below name the failing view. If title and
        // button were both missing, only title would be reported, because the search stops at the
        // first gap.
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            // The cast assumes the inflated root is a FrameLayout. Another root type throws a
            // ClassCastException here.
            return new PinResultBinding((FrameLayout) rootView, container, title, description, button);
        }
        // The stored integer ID is turned into its resource name, so the exception message
        // identifies the missing view by name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
