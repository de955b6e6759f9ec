/*
 * Inflates or wraps the no updates layout and resolves its views into final fields, with three
 * pairs of fields each filled from a single id. bind throws a NullPointerException naming the
 * first id it cannot find, and casts the root to LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of no_updates.xml, looked up once: the no-updates notice (noUp, version, btnOk) and the bricked-robot notice (title, message, image, okButton) share its title, text and button. */
public final class NoUpdatesBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView title;
    /**
     * Found by R.id.title, the same lookup as title, so both fields hold the same TextView.
     */
    public final TextView noUp;
    public final ImageView image;
    public final TextView message;
    /**
     * Found by R.id.message, so it holds the same TextView as message.
     */
    public final TextView version;
    /**
     * Found by R.id.okButton, so btnOk and okButton are one Button; a click listener set through
     * one replaces a listener set through the other.
     */
    public final Button btnOk;
    public final Button okButton;

    private NoUpdatesBinding(LinearLayout rootView, TextView title, TextView noUp, ImageView image, TextView message, TextView version, Button btnOk, Button okButton) {
        this.rootView = rootView;
        this.title = title;
        this.noUp = noUp;
        this.image = image;
        this.message = message;
        this.version = version;
        this.btnOk = btnOk;
        this.okButton = okButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static NoUpdatesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NoUpdatesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.no_updates, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NoUpdatesBinding bind(View rootView) {
        int id;
        missingId: {
            // A missing title view breaks at this first lookup; the repeated lookup that follows
            // finds the same view, so it cannot fail once this one succeeds.
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.title;
            TextView noUp = ViewBindings.findChildViewById(rootView, id);
            if (noUp == null) {
                break missingId;
            }
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }
            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }
            id = R.id.message;
            TextView version = ViewBindings.findChildViewById(rootView, id);
            if (version == null) {
                break missingId;
            }
            id = R.id.okButton;
            Button btnOk = ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }
            id = R.id.okButton;
            Button okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }
            // Seven view references but only four distinct views: title and noUp, message and
            // version, btnOk and okButton each pass one view twice, plus image.
            return new NoUpdatesBinding((LinearLayout) rootView, title, noUp, image, message, version, btnOk, okButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
