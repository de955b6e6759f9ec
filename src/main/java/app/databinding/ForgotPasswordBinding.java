/*
 * Binds a form root holding a single edit text and a card, found by the ids foundRobotEditTextName
 * and next_card. Both inflate overloads end in bind, which checks the edit text first, then the
 * card, and throws a NullPointerException naming the first id it cannot find; otherwise it returns
 * a binding with both fields set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of forgot_password.xml, looked up once. */
public final class ForgotPasswordBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final EditText foundRobotEditTextName;
    /**
     * The field name is camelCase while the layout id is next_card; callers use the field.
     */
    public final CardView nextCard;

    private ForgotPasswordBinding(LinearLayout rootView, EditText foundRobotEditTextName, CardView nextCard) {
        this.rootView = rootView;
        this.foundRobotEditTextName = foundRobotEditTextName;
        this.nextCard = nextCard;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ForgotPasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent for layout params without attaching, then adds the root itself only
     * when attachToParent is true; a null parent with true fails there.
     */
    public static ForgotPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.forgot_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ForgotPasswordBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.foundRobotEditTextName;
            EditText foundRobotEditTextName = ViewBindings.findChildViewById(rootView, id);
            if (foundRobotEditTextName == null) {
                break missingId;
            }
            id = R.id.next_card;
            CardView nextCard = ViewBindings.findChildViewById(rootView, id);
            if (nextCard == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws.
            return new ForgotPasswordBinding((LinearLayout) rootView, foundRobotEditTextName, nextCard);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
