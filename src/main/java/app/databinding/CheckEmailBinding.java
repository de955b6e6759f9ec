/*
 * Wraps the check_email layout: a LinearLayout root with four TextViews. inflate builds the tree
 * and delegates to bind. bind resolves the ids in the order titleText, messageText, infoText,
 * emailsText. It either returns a binding holding all four or throws a NullPointerException naming
 * the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of check_email.xml, looked up once. */
public final class CheckEmailBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView titleText;
    public final TextView messageText;
    public final TextView infoText;
    public final TextView emailsText;

    private CheckEmailBinding(LinearLayout rootView, TextView titleText, TextView messageText, TextView infoText, TextView emailsText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.infoText = infoText;
        this.emailsText = emailsText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CheckEmailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is passed to the inflater only so the root gets matching layout params. Attaching is
     * left to the explicit addView, so the value handed to bind is always the inflated root.
     */
    public static CheckEmailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.check_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CheckEmailBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.titleText;
            // findChildViewById is generic, so this assignment casts the found view. If the view
            // with this id is not a TextView, it throws ClassCastException rather than taking the
            // missing-id path.
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = R.id.infoText;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }
            id = R.id.emailsText;
            TextView emailsText = ViewBindings.findChildViewById(rootView, id);
            if (emailsText == null) {
                break missingId;
            }
            return new CheckEmailBinding((LinearLayout) rootView, titleText, messageText, infoText, emailsText);
        }
        // Handles an id that exists in resources but not in this tree. For example, a tree lacking
        // emailsText produces a message ending in that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
