/*
 * Binds the wifi_no_internet layout: an icon, two text views and two included layouts, each
 * include wrapped in its own binding class. Both inflate overloads hand the inflated root to bind.
 * bind looks views up in the order icon, title, subtitle, retry, cancel and stops at the first one
 * missing, throwing a NullPointerException with that view's resource name. The fields are final,
 * so a binding always refers to the view tree it was created from.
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

/** Holds the views of wifi_no_internet.xml, looked up once. */
public final class WifiNoInternetBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView iconImage;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * Built by WifiRetryLayoutBinding.bind from the view whose id is retryLayout.
     */
    public final WifiRetryLayoutBinding retryLayout;
    public final WifiCancelLayoutBinding cancelLayout;

    private WifiNoInternetBinding(LinearLayout rootView, ImageView iconImage, TextView titleText, TextView subtitleText, WifiRetryLayoutBinding retryLayout, WifiCancelLayoutBinding cancelLayout) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.retryLayout = retryLayout;
        this.cancelLayout = cancelLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is neither attached nor given layout params from a
     * container.
     */
    public static WifiNoInternetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiNoInternetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The false flag keeps inflate from returning the parent; attaching is done by hand below,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.wifi_no_internet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiNoInternetBinding bind(View rootView) {
        int id;
        // Each id assignment comes before its lookup, so a break leaves id pointing at the missing
        // view; if only subtitleText is absent, iconImage and titleText are found first and the
        // message names subtitleText.
        missingId: {
            id = R.id.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.retryLayout;
            View retryLayout_ = ViewBindings.findChildViewById(rootView, id);
            if (retryLayout_ == null) { break missingId; }
            // A missing child inside the retry layout makes this call throw with that child's id
            // rather than retryLayout.
            WifiRetryLayoutBinding retryLayout = WifiRetryLayoutBinding.bind(retryLayout_);
            if (retryLayout == null) {
                break missingId;
            }
            id = R.id.cancelLayout;
            View cancelLayout_ = ViewBindings.findChildViewById(rootView, id);
            if (cancelLayout_ == null) { break missingId; }
            WifiCancelLayoutBinding cancelLayout = WifiCancelLayoutBinding.bind(cancelLayout_);
            if (cancelLayout == null) {
                break missingId;
            }
            return new WifiNoInternetBinding((LinearLayout) rootView, iconImage, titleText, subtitleText, retryLayout, cancelLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
