/*
 * Binds robot_picker_dialog, a LinearLayout holding a RecyclerView of saved entries, a name input
 * field and a submit button. inflate creates the tree and calls bind with its root. bind finds the
 * three children in order and builds the binding only when all exist. The first missing id is
 * reported by resource name in a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of robot_picker_dialog.xml, looked up once. */
public final class RobotPickerDialogBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Returned as inflated. Its adapter and layout manager are not set in this class.
     */
    public final RecyclerView savedRobotsList;
    /**
     * Text entered here is not read or checked in this class. Callers read it through this field.
     */
    public final EditText robotNameInput;
    public final Button submitButton;

    private RobotPickerDialogBinding(LinearLayout rootView, RecyclerView savedRobotsList, EditText robotNameInput, Button submitButton) {
        this.rootView = rootView;
        this.savedRobotsList = savedRobotsList;
        this.robotNameInput = robotNameInput;
        this.submitButton = submitButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RobotPickerDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent with a null parent fails at addView. The inflater is told not to
     * attach so that it returns the dialog root, which bind casts.
     */
    public static RobotPickerDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.robot_picker_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RobotPickerDialogBinding bind(View rootView) {
        int id;
        // id is set before each search. If savedRobotsList is found but robotNameInput is not, the
        // message names robotNameInput and submitButton is never searched.
        missingId: {
            id = R.id.savedRobotsList;
            RecyclerView savedRobotsList = ViewBindings.findChildViewById(rootView, id);
            if (savedRobotsList == null) {
                break missingId;
            }
            id = R.id.robotNameInput;
            EditText robotNameInput = ViewBindings.findChildViewById(rootView, id);
            if (robotNameInput == null) {
                break missingId;
            }
            id = R.id.submitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }
            // All three children are non-null here. The cast throws ClassCastException if the root
            // is not a LinearLayout.
            return new RobotPickerDialogBinding((LinearLayout) rootView, savedRobotsList, robotNameInput, submitButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
