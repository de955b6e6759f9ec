/*
 * Inflates or wraps the ots_part_options_toggle layout and exposes its disable and enable buttons;
 * OptionsBinding binds it as toggleLayout. bind throws a NullPointerException naming the first id
 * missing and casts the root to LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of ots_part_options_toggle.xml, looked up once. */
public final class OptionsToggleBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button disableButton;
    public final Button enableButton;

    private OptionsToggleBinding(LinearLayout rootView, Button disableButton, Button enableButton) {
        this.rootView = rootView;
        this.disableButton = disableButton;
        this.enableButton = enableButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OptionsToggleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OptionsToggleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; parent only supplies LayoutParams, and addView below
        // attaches the view when asked.
        View root = inflater.inflate(R.layout.ots_part_options_toggle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OptionsToggleBinding bind(View rootView) {
        int id;
        // A break keeps id on the failed lookup; disableButton is checked first, so when both are
        // missing the message names R.id.disableButton.
        missingId: {
            id = R.id.disableButton;
            Button disableButton = ViewBindings.findChildViewById(rootView, id);
            if (disableButton == null) {
                break missingId;
            }
            id = R.id.enableButton;
            Button enableButton = ViewBindings.findChildViewById(rootView, id);
            if (enableButton == null) {
                break missingId;
            }
            // Reached only when both buttons were found, so neither field is null.
            return new OptionsToggleBinding((LinearLayout) rootView, disableButton, enableButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
