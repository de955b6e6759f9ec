/*
 * Wraps an inflated header layout with a title, an action button and a progress bar, exposing them
 * as final fields. Both inflate overloads load the layout and defer to bind. bind looks up the
 * three children in a fixed order and fails fast on the first absent one. Nothing in this class
 * sets text, listeners or progress; callers do that through the fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of ots_part_header.xml, looked up once. */
public final class OtsHeaderBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView title;
    public final Button actionButton;
    public final ProgressBar progress;

    private OtsHeaderBinding(LinearLayout rootView, TextView title, Button actionButton, ProgressBar progress) {
        this.rootView = rootView;
        this.title = title;
        this.actionButton = actionButton;
        this.progress = progress;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OtsHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaching happens through addView after inflation rather than inside the inflater. As a
     * result, attachToParent true needs a non-null parent.
     */
    public static OtsHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ots_part_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OtsHeaderBinding bind(View rootView) {
        int id;
        // The lookups run in the order title, actionButton, progress, and id is updated before
        // each one. If both title and progress were missing, only title would be named in the
        // exception.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.actionButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            // The cast assumes the layout's root is a LinearLayout. Any other root type fails here
            // with a ClassCastException rather than the missing-view exception.
            return new OtsHeaderBinding((LinearLayout) rootView, title, actionButton, progress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
