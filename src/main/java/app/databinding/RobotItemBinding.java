/*
 * Binds robot_item, a LinearLayout row with two images, three text views, a radio button, an
 * overlay view, a button and a divider. inflate builds the row and passes its root to bind. bind
 * finds all nine children by id in declaration order. It returns a binding only when every child
 * is present; the first missing id is turned into its resource name and thrown in a
 * NullPointerException. Later children are not searched once one is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of robot_item.xml, looked up once. */
public final class RobotItemBinding implements ViewBinding {
    /**
     * Row root, returned by getRoot typed as LinearLayout.
     */
    private final LinearLayout rootView;

    public final ImageView robotIcon;
    public final ImageView robotImage;
    public final TextView title;
    public final TextView subtitle;
    public final TextView text3;
    public final RadioButton radioButton;
    /**
     * Kept as a plain View, so callers reach only View methods on it, such as visibility, without
     * a cast.
     */
    public final View disabledRobotOverlay;
    /**
     * Typed as Button because the declared type of the lookup below fixes the cast applied to the
     * found view.
     */
    public final Button trashCanImageButtonCompatTextView;
    public final View divider;

    private RobotItemBinding(LinearLayout rootView, ImageView robotIcon, ImageView robotImage, TextView title, TextView subtitle, TextView text3, RadioButton radioButton, View disabledRobotOverlay, Button trashCanImageButtonCompatTextView, View divider) {
        this.rootView = rootView;
        this.robotIcon = robotIcon;
        this.robotImage = robotImage;
        this.title = title;
        this.subtitle = subtitle;
        this.text3 = text3;
        this.radioButton = radioButton;
        this.disabledRobotOverlay = disabledRobotOverlay;
        this.trashCanImageButtonCompatTextView = trashCanImageButtonCompatTextView;
        this.divider = divider;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RobotItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Requires a non-null parent whenever attachToParent is true. Passing attachToRoot false makes
     * the inflater return the row root, not the parent, so bind binds the row.
     */
    public static RobotItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.robot_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RobotItemBinding bind(View rootView) {
        int id;
        // Nine lookups share one id variable that is set before each search. For example, if the
        // first five are found and radioButton is missing, id is R.id.radioButton at the break,
        // and the last three views are never looked up.
        missingId: {
            id = R.id.robotIcon;
            ImageView robotIcon = ViewBindings.findChildViewById(rootView, id);
            if (robotIcon == null) {
                break missingId;
            }
            id = R.id.robotImage;
            ImageView robotImage = ViewBindings.findChildViewById(rootView, id);
            if (robotImage == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = R.id.text3;
            TextView text3 = ViewBindings.findChildViewById(rootView, id);
            if (text3 == null) {
                break missingId;
            }
            id = R.id.radioButton;
            // A view with this id that is not a RadioButton fails here with ClassCastException,
            // because the generic lookup casts to the declared type.
            RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
            if (radioButton == null) {
                break missingId;
            }
            id = R.id.disabledRobotOverlay;
            View disabledRobotOverlay = ViewBindings.findChildViewById(rootView, id);
            if (disabledRobotOverlay == null) {
                break missingId;
            }
            id = R.id.trashCanImageButtonCompatTextView;
            Button trashCanImageButtonCompatTextView = ViewBindings.findChildViewById(rootView, id);
            if (trashCanImageButtonCompatTextView == null) {
                break missingId;
            }
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            // Every argument is non-null at this point, since each null led to the break above.
            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new RobotItemBinding((LinearLayout) rootView, robotIcon, robotImage, title, subtitle, text3, radioButton, disabledRobotOverlay, trashCanImageButtonCompatTextView, divider);
        }
        // getResourceName gives the readable resource name for whichever of the nine ids was
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
