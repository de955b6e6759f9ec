/*
 * Binds robot_setup, a LinearLayout with a message text view, a scan button, a serial input field
 * and a register button. inflate builds the tree and passes its root to bind. bind looks up the
 * four children by id in order and returns a binding only when all are present. Otherwise it
 * throws a NullPointerException carrying the resource name of the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of robot_setup.xml, looked up once. */
public final class RobotSetupBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView messageText;
    public final Button scanButton;
    /**
     * Typed as EditText by the lookup below. A view with this id of another class fails there with
     * ClassCastException.
     */
    public final EditText serialInput;
    public final Button registerButton;

    private RobotSetupBinding(LinearLayout rootView, TextView messageText, Button scanButton, EditText serialInput, Button registerButton) {
        this.rootView = rootView;
        this.messageText = messageText;
        this.scanButton = scanButton;
        this.serialInput = serialInput;
        this.registerButton = registerButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RobotSetupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Requires a non-null parent whenever attachToParent is true. Inflating with attachToRoot
     * false keeps the returned view the layout's own root for bind.
     */
    public static RobotSetupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.robot_setup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RobotSetupBinding bind(View rootView) {
        int id;
        // Each step stores its id before searching, so a break leaves id on the child that was
        // missing. A missing serialInput, for example, stops the method before registerButton is
        // searched.
        missingId: {
            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = R.id.scanButton;
            Button scanButton = ViewBindings.findChildViewById(rootView, id);
            if (scanButton == null) {
                break missingId;
            }
            id = R.id.serialInput;
            EditText serialInput = ViewBindings.findChildViewById(rootView, id);
            if (serialInput == null) {
                break missingId;
            }
            id = R.id.registerButton;
            Button registerButton = ViewBindings.findChildViewById(rootView, id);
            if (registerButton == null) {
                break missingId;
            }
            // Throws ClassCastException if the given root is not a LinearLayout.
            return new RobotSetupBinding((LinearLayout) rootView, messageText, scanButton, serialInput, registerButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
