/*
 * Binds the manage_robot layout: a RecyclerView, a TextView and two buttons under a LinearLayout
 * root. bind resolves the four ids in field order and the binding is built only when all are
 * present; otherwise a NullPointerException names the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of manage_robot.xml, looked up once. */
public final class ManageRobotBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The lookup uses R.id.recyclerview in lower case, so the layout must declare that exact id
     * for this field to bind.
     */
    public final RecyclerView recyclerview;
    public final TextView emptyMessage;
    public final Button btnAddRobot;
    public final Button btnPositive;

    private ManageRobotBinding(LinearLayout rootView, RecyclerView recyclerview, TextView emptyMessage, Button btnAddRobot, Button btnPositive) {
        this.rootView = rootView;
        this.recyclerview = recyclerview;
        this.emptyMessage = emptyMessage;
        this.btnAddRobot = btnAddRobot;
        this.btnPositive = btnPositive;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ManageRobotBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the caller attaches the root later.
        return inflate(inflater, null, false);
    }

    public static ManageRobotBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params; when attachToParent is true it must be non-null,
        // since addView below is called on it.
        View root = inflater.inflate(R.layout.manage_robot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ManageRobotBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.recyclerview;
            RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
            if (recyclerview == null) {
                break missingId;
            }
            id = R.id.emptyMessage;
            TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
            if (emptyMessage == null) {
                break missingId;
            }
            id = R.id.btnAddRobot;
            Button btnAddRobot = ViewBindings.findChildViewById(rootView, id);
            if (btnAddRobot == null) {
                break missingId;
            }
            id = R.id.btnPositive;
            Button btnPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnPositive == null) {
                break missingId;
            }
            // Reached after all four lookups; the root must be a LinearLayout for the cast.
            return new ManageRobotBinding((LinearLayout) rootView, recyclerview, emptyMessage, btnAddRobot, btnPositive);
        }
        // Example: with btnAddRobot missing, btnPositive is never looked up and the message names
        // btnAddRobot.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
