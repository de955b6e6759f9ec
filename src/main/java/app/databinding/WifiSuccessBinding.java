/*
 * Binds the wifi_success layout: an icon and two text views under a LinearLayout root. Both
 * inflate overloads create the tree and delegate to bind. bind finds icon, titleText and
 * messageText in that order and throws a NullPointerException with the resource name of the first
 * missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of wifi_success.xml, looked up once. */
public final class WifiSuccessBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView icon;
    public final TextView titleText;
    public final TextView messageText;

    private WifiSuccessBinding(LinearLayout rootView, ImageView icon, TextView titleText, TextView messageText) {
        this.rootView = rootView;
        this.icon = icon;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Produces a tree with no parent, so the root is returned detached and the caller adds it
     * where needed.
     */
    public static WifiSuccessBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate from returning the parent; the root is attached below only
        // on request, which requires a non-null parent.
        View root = inflater.inflate(R.layout.wifi_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiSuccessBinding bind(View rootView) {
        int id;
        // id is assigned before every lookup, so after a break it names the view that failed; with
        // titleText missing, icon is found and the message names titleText.
        missingId: {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            return new WifiSuccessBinding((LinearLayout) rootView, icon, titleText, messageText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
