/*
 * Binds the title text, description text and OK button of the software_update_completion layout to
 * typed final fields under a LinearLayout root. Both inflate overloads end in bind, which looks up
 * the three ids in order, builds the binding only if all exist, and otherwise throws naming the
 * first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of software_update_completion.xml, looked up once. */
public final class SoftwareUpdateCompletionBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView titleText;
    public final TextView descriptionText;
    public final Button okButton;

    /**
     * Private, so every instance comes from bind with all three views already checked for null.
     */
    private SoftwareUpdateCompletionBinding(LinearLayout rootView, TextView titleText, TextView descriptionText, Button okButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.okButton = okButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SoftwareUpdateCompletionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching; addView alone attaches when attachToParent is true, and a null
     * parent then throws NullPointerException.
     */
    public static SoftwareUpdateCompletionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.software_update_completion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, or the cast in the return throws ClassCastException after
     * all three lookups pass.
     */
    public static SoftwareUpdateCompletionBinding bind(View rootView) {
        int id;
        // Example: if descriptionText is missing, the titleText lookup succeeds, id becomes
        // R.id.descriptionText, and the break skips both the okButton lookup and the return.
        missingId: {
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.descriptionText;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }
            id = R.id.okButton;
            Button okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }
            return new SoftwareUpdateCompletionBinding((LinearLayout) rootView, titleText, descriptionText, okButton);
        }
        // Converts the id from the failed lookup into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
