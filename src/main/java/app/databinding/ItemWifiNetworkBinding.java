/*
 * Inflates or wraps the item_wifi_network layout and keeps its two images and one text view in
 * final fields. inflate feeds bind, which checks the three ids in field order and builds the
 * binding only when every one is found; otherwise it throws naming the missing id.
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

/** Holds the views of item_wifi_network.xml, looked up once. */
public final class ItemWifiNetworkBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView ivWifiIcon;
    public final TextView tvNetworkName;
    public final ImageView ivConnectedIcon;

    private ItemWifiNetworkBinding(LinearLayout rootView, ImageView ivWifiIcon, TextView tvNetworkName, ImageView ivConnectedIcon) {
        this.rootView = rootView;
        this.ivWifiIcon = ivWifiIcon;
        this.tvNetworkName = tvNetworkName;
        this.ivConnectedIcon = ivConnectedIcon;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemWifiNetworkBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    public static ItemWifiNetworkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_wifi_network, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemWifiNetworkBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.ivWifiIcon;
            ImageView ivWifiIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivWifiIcon == null) {
                break missingId;
            }
            id = R.id.tvNetworkName;
            TextView tvNetworkName = ViewBindings.findChildViewById(rootView, id);
            if (tvNetworkName == null) {
                break missingId;
            }
            id = R.id.ivConnectedIcon;
            ImageView ivConnectedIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivConnectedIcon == null) {
                break missingId;
            }
            // Reached only when all three lookups returned views; the cast fails with
            // ClassCastException if the layout's root is not a LinearLayout.
            return new ItemWifiNetworkBinding((LinearLayout) rootView, ivWifiIcon, tvNetworkName, ivConnectedIcon);
        }
        // Example: a layout without ivConnectedIcon passes the first two checks, breaks at the
        // third, and the exception message ends with the resource name of R.id.ivConnectedIcon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
