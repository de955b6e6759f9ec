/*
 * Inflates or wraps the ots_part_options_buttons layout and exposes its two buttons as final
 * fields. bind finds firstButton, then secondButton, throws a NullPointerException naming the
 * first id missing, and casts the root to LinearLayout.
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

/** Holds the views of ots_part_options_buttons.xml, looked up once. */
public final class OptionsButtonsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button firstButton;
    public final Button secondButton;

    private OptionsButtonsBinding(LinearLayout rootView, Button firstButton, Button secondButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OptionsButtonsBinding inflate(LayoutInflater inflater) {
        // With a null parent the view stays detached and the root's layout_ attributes get no
        // parent LayoutParams, so the caller sets params when adding it.
        return inflate(inflater, null, false);
    }

    public static OptionsButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ots_part_options_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OptionsButtonsBinding bind(View rootView) {
        int id;
        // A break keeps id on the failed lookup; with both buttons missing, only R.id.firstButton
        // is reported.
        missingId: {
            id = R.id.firstButton;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }
            id = R.id.secondButton;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }
            return new OptionsButtonsBinding((LinearLayout) rootView, firstButton, secondButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
