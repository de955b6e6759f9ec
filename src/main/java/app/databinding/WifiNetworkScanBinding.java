/*
 * Maps the wifi_network_scan layout's views to typed fields. Either inflate overload creates the
 * view tree and hands it to bind. bind finds the five direct views in a fixed order, then wraps
 * the three included layouts with their own binding classes before building the object. The first
 * view that cannot be found stops the lookup, and a NullPointerException reports it by resource
 * name, so a layout edit that drops or renames an id fails at bind time rather than on first use.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.selrotro.selrotro.R;

/** Holds the views of wifi_network_scan.xml, looked up once. */
public final class WifiNetworkScanBinding implements ViewBinding {
    /**
     * Private; callers reach it only through getRoot, which returns it typed as LinearLayout.
     */
    private final LinearLayout rootView;

    public final TextView titleText;
    public final TextView subtitleText;
    public final LottieAnimationView scanAnimation;
    public final TextView statusText;
    public final RecyclerView networkList;
    /**
     * Nested binding over the included retry layout; its own fields expose that layout's text and
     * button.
     */
    public final WifiRetryLayoutBinding retryLayout;
    public final WifiSettingsLayoutBinding settingsLayout;
    public final WifiCancelLayoutBinding cancelLayout;

    private WifiNetworkScanBinding(LinearLayout rootView, TextView titleText, TextView subtitleText, LottieAnimationView scanAnimation, TextView statusText, RecyclerView networkList, WifiRetryLayoutBinding retryLayout, WifiSettingsLayoutBinding settingsLayout, WifiCancelLayoutBinding cancelLayout) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.scanAnimation = scanAnimation;
        this.statusText = statusText;
        this.networkList = networkList;
        this.retryLayout = retryLayout;
        this.settingsLayout = settingsLayout;
        this.cancelLayout = cancelLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root is returned detached and gets no layout params from a container
     * until the caller adds it somewhere.
     */
    public static WifiNetworkScanBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiNetworkScanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates without attaching and adds the view afterwards, so the returned root is
        // the layout's own LinearLayout rather than the parent; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.wifi_network_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiNetworkScanBinding bind(View rootView) {
        int id;
        // id is assigned before each lookup, so on a break it still holds the id of the first view
        // found missing; if only statusText is absent, titleText through scanAnimation succeed and
        // the error names statusText.
        missingId: {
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
            id = R.id.scanAnimation;
            LottieAnimationView scanAnimation = ViewBindings.findChildViewById(rootView, id);
            if (scanAnimation == null) {
                break missingId;
            }
            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            id = R.id.networkList;
            RecyclerView networkList = ViewBindings.findChildViewById(rootView, id);
            if (networkList == null) {
                break missingId;
            }
            id = R.id.retryLayout;
            View retryLayout_ = ViewBindings.findChildViewById(rootView, id);
            if (retryLayout_ == null) { break missingId; }
            // WifiRetryLayoutBinding.bind throws on its own missing child, so a fault inside the
            // included layout is reported with that child's id rather than retryLayout.
            WifiRetryLayoutBinding retryLayout = WifiRetryLayoutBinding.bind(retryLayout_);
            if (retryLayout == null) {
                break missingId;
            }
            id = R.id.settingsLayout;
            View settingsLayout_ = ViewBindings.findChildViewById(rootView, id);
            if (settingsLayout_ == null) { break missingId; }
            WifiSettingsLayoutBinding settingsLayout = WifiSettingsLayoutBinding.bind(settingsLayout_);
            if (settingsLayout == null) {
                break missingId;
            }
            id = R.id.cancelLayout;
            View cancelLayout_ = ViewBindings.findChildViewById(rootView, id);
            if (cancelLayout_ == null) { break missingId; }
            WifiCancelLayoutBinding cancelLayout = WifiCancelLayoutBinding.bind(cancelLayout_);
            if (cancelLayout == null) {
                break missingId;
            }
            // The cast needs the layout root to be a LinearLayout; any other root type fails here
            // with a ClassCastException.
            return new WifiNetworkScanBinding((LinearLayout) rootView, titleText, subtitleText, scanAnimation, statusText, networkList, retryLayout, settingsLayout, cancelLayout);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
