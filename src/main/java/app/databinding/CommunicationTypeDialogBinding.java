/*
 * Wraps the communication_type_dialog layout, whose LinearLayout root holds two Buttons. The
 * inflate methods create the tree and call bind, which finds firstTypeOption and then
 * secondTypeOption. bind throws a NullPointerException naming whichever of the two is absent
 * first.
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

/** Holds the views of communication_type_dialog.xml, looked up once. */
public final class CommunicationTypeDialogBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Both buttons are final and set once in the constructor; a binding never holds null for
     * either.
     */
    public final Button firstTypeOption;
    public final Button secondTypeOption;

    private CommunicationTypeDialogBinding(LinearLayout rootView, Button firstTypeOption, Button secondTypeOption) {
        this.rootView = rootView;
        this.firstTypeOption = firstTypeOption;
        this.secondTypeOption = secondTypeOption;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CommunicationTypeDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used for layout params during inflation and gets the root only through the
     * explicit addView, so it must be non-null when attachToParent is true.
     */
    public static CommunicationTypeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.communication_type_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A lookup returning null breaks out of the labelled block with id still set to that lookup's
     * id, so the error names the missing button rather than the last one declared.
     */
    public static CommunicationTypeDialogBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.firstTypeOption;
            Button firstTypeOption = ViewBindings.findChildViewById(rootView, id);
            if (firstTypeOption == null) {
                break missingId;
            }
            id = R.id.secondTypeOption;
            Button secondTypeOption = ViewBindings.findChildViewById(rootView, id);
            if (secondTypeOption == null) {
                break missingId;
            }
            return new CommunicationTypeDialogBinding((LinearLayout) rootView, firstTypeOption, secondTypeOption);
        }
        // Builds the error message from the resource name, not the raw integer, so the failing
        // view can be identified in a stack trace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
