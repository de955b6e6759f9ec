/*
 * Binds a screen with a welcome text, robot icon, a name edit text, a card, a next text view and a
 * skip button under a LinearLayout root. The inflate overloads build the layout and call bind,
 * which resolves the six children in the order shown and throws with the first missing id's
 * resource name; a returned binding has every field non-null. Its layout ids are snake_case, such
 * as welcome_text and skip_button, while the fields are camelCase.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of found_robot.xml, looked up once. */
public final class FoundRobotBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView welcomeText;
    public final ImageView robotIcon;
    public final EditText foundRobotEditTextName;
    public final CardView nextCard;
    /**
     * Looked up as a TextView, so callers get TextView methods only despite the name.
     */
    public final TextView nextButton;
    public final Button skipButton;

    private FoundRobotBinding(LinearLayout rootView, TextView welcomeText, ImageView robotIcon, EditText foundRobotEditTextName, CardView nextCard, TextView nextButton, Button skipButton) {
        this.rootView = rootView;
        this.welcomeText = welcomeText;
        this.robotIcon = robotIcon;
        this.foundRobotEditTextName = foundRobotEditTextName;
        this.nextCard = nextCard;
        this.nextButton = nextButton;
        this.skipButton = skipButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FoundRobotBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating without attaching makes the inflater return the new root rather than parent, and
     * that root is what bind needs; it is added afterwards only when attachToParent is true.
     */
    public static FoundRobotBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.found_robot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FoundRobotBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.welcome_text;
            TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
            if (welcomeText == null) {
                break missingId;
            }
            id = R.id.robot_icon;
            ImageView robotIcon = ViewBindings.findChildViewById(rootView, id);
            if (robotIcon == null) {
                break missingId;
            }
            // This lookup uses the id found_robot_edit_text_name, separate from the
            // foundRobotEditTextName id that ForgotPasswordBinding searches for.
            id = R.id.found_robot_edit_text_name;
            EditText foundRobotEditTextName = ViewBindings.findChildViewById(rootView, id);
            if (foundRobotEditTextName == null) {
                break missingId;
            }
            id = R.id.next_card;
            CardView nextCard = ViewBindings.findChildViewById(rootView, id);
            if (nextCard == null) {
                break missingId;
            }
            id = R.id.next_button;
            TextView nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            id = R.id.skip_button;
            Button skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }
            return new FoundRobotBinding((LinearLayout) rootView, welcomeText, robotIcon, foundRobotEditTextName, nextCard, nextButton, skipButton);
        }
        // Reached only through a break, with id left at the failed lookup; for example, a missing
        // skip button makes the message end with the resource name of R.id.skip_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
