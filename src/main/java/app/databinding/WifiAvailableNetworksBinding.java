/*
 * Gathers the views of the wifi_available_networks layout: a title, a subtitle, a RecyclerView and
 * a nested cancel section wrapped in its own WifiCancelLayoutBinding. inflate creates the layout
 * and hands its root to bind, which checks each id in field order and stops at the first one that
 * is absent. The cancel section is found as a plain view first and then passed to
 * WifiCancelLayoutBinding.bind, so the nested object wraps views inside this root rather than
 * inflating new ones.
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
import com.selrotro.selrotro.R;

/** Holds the views of wifi_available_networks.xml, looked up once. */
public final class WifiAvailableNetworksBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView titleText;
    public final TextView subtitleText;
    public final RecyclerView recyclerView;
    /**
     * Its views live inside this binding's root, under the view with id cancelLayout.
     */
    public final WifiCancelLayoutBinding cancelLayout;

    private WifiAvailableNetworksBinding(LinearLayout rootView, TextView titleText, TextView subtitleText, RecyclerView recyclerView, WifiCancelLayoutBinding cancelLayout) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.recyclerView = recyclerView;
        this.cancelLayout = cancelLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiAvailableNetworksBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiAvailableNetworksBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wifi_available_networks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiAvailableNetworksBinding bind(View rootView) {
        int id;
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
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.cancelLayout;
            View cancelLayout_ = ViewBindings.findChildViewById(rootView, id);
            if (cancelLayout_ == null) { break missingId; }
            // The nested bind throws its own exception when cancelText or cancelButton is missing,
            // so in that case the message names that inner id, not cancelLayout.
            WifiCancelLayoutBinding cancelLayout = WifiCancelLayoutBinding.bind(cancelLayout_);
            if (cancelLayout == null) {
                break missingId;
            }
            // The cast requires the root to be a LinearLayout; any other root type throws
            // ClassCastException here, after all lookups have succeeded.
            return new WifiAvailableNetworksBinding((LinearLayout) rootView, titleText, subtitleText, recyclerView, cancelLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
