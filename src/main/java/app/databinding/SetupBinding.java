/*
 * Binds the setup layout's EditText and two Buttons to typed fields under a LinearLayout root.
 * Both inflate overloads end in bind, which looks up the three ids in order and throws on the
 * first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of setup.xml, looked up once. */
public final class SetupBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final EditText userInput;
    public final Button submitButton;
    public final Button newUserButton;

    private SetupBinding(LinearLayout rootView, EditText userInput, Button submitButton, Button newUserButton) {
        this.rootView = rootView;
        this.userInput = userInput;
        this.submitButton = submitButton;
        this.newUserButton = newUserButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SetupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaching happens only through the explicit addView, so a true flag needs a non-null parent.
     */
    public static SetupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.setup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, or the final cast throws ClassCastException.
     */
    public static SetupBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.userInput;
            EditText userInput = ViewBindings.findChildViewById(rootView, id);
            if (userInput == null) {
                break missingId;
            }
            // The id constant here is submit_button, not the field name, so a search for the
            // field's name will not find this id in the layout. The same holds for new_user_button
            // below.
            id = R.id.submit_button;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }
            id = R.id.new_user_button;
            Button newUserButton = ViewBindings.findChildViewById(rootView, id);
            if (newUserButton == null) {
                break missingId;
            }
            return new SetupBinding((LinearLayout) rootView, userInput, submitButton, newUserButton);
        }
        // id still holds whichever of the three constants failed, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
