/*
 * Inflates or wraps the ots_part_options_action layout and exposes an inner container, a
 * description text and an action button; OptionsBinding binds it as its actionLayout. bind throws
 * a NullPointerException naming the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of ots_part_options_action.xml, looked up once. */
public final class OptionsActionBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * A LinearLayout below the root, distinct from rootView; findChildViewById searches the root's
     * children and their descendants, not the root itself, so this id must sit on a descendant.
     */
    public final LinearLayout actionContainer;
    public final TextView descriptionText;
    public final Button actionButton;

    private OptionsActionBinding(LinearLayout rootView, LinearLayout actionContainer, TextView descriptionText, Button actionButton) {
        this.rootView = rootView;
        this.actionContainer = actionContainer;
        this.descriptionText = descriptionText;
        this.actionButton = actionButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OptionsActionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OptionsActionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ots_part_options_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OptionsActionBinding bind(View rootView) {
        int id;
        // Lookups run container, text, button; the first null breaks here with id still set, so a
        // missing description reports R.id.descriptionText and the button is not searched.
        missingId: {
            id = R.id.actionContainer;
            LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
            if (actionContainer == null) {
                break missingId;
            }
            id = R.id.descriptionText;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }
            id = R.id.actionButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            // The root is cast, not looked up, so it needs no id; a root that is not a
            // LinearLayout throws ClassCastException.
            return new OptionsActionBinding((LinearLayout) rootView, actionContainer, descriptionText, actionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
