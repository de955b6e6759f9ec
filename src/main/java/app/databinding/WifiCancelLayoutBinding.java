/*
 * Binds the wifi_cancel_layout layout's LinearLayout root, cancel text and cancel button. It is
 * used standalone through inflate, and also as the nested cancelLayout section of
 * WifiAvailableNetworksBinding and WifiEnterPasswordBinding, whose bind methods pass it the
 * included view they found. Lookups run cancelText first, then cancelButton.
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

/** Holds the views of wifi_cancel_layout.xml, looked up once. */
public final class WifiCancelLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView cancelText;
    public final Button cancelButton;

    private WifiCancelLayoutBinding(LinearLayout rootView, TextView cancelText, Button cancelButton) {
        this.rootView = rootView;
        this.cancelText = cancelText;
        this.cancelButton = cancelButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiCancelLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiCancelLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wifi_cancel_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException rather than returning null. When called from an enclosing
     * binding, a missing child therefore aborts that whole bind, with this class's id in the
     * message.
     */
    public static WifiCancelLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.cancelText;
            TextView cancelText = ViewBindings.findChildViewById(rootView, id);
            if (cancelText == null) {
                break missingId;
            }
            id = R.id.cancelButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            // The cast also applies to included copies, so each view used as a cancel section must
            // be a LinearLayout.
            return new WifiCancelLayoutBinding((LinearLayout) rootView, cancelText, cancelButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
