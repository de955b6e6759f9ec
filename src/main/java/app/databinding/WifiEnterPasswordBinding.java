/*
 * Holds the views of the wifi_enter_password layout: the SSID label, the password field, an error
 * text, and two nested sections, the next layout and the cancel layout, each bound by its own
 * binding class. inflate produces the view tree, and bind checks the direct lookups first and the
 * nested sections last, in field order. Any missing view ends bind with a NullPointerException, so
 * a returned instance has every field non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of wifi_enter_password.xml, looked up once. */
public final class WifiEnterPasswordBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView ssidText;
    public final EditText passwordInput;
    public final TextView errorText;
    /**
     * Built by WifiNextLayoutBinding.bind from the view with id nextLayout inside this root.
     */
    public final WifiNextLayoutBinding nextLayout;
    public final WifiCancelLayoutBinding cancelLayout;

    private WifiEnterPasswordBinding(LinearLayout rootView, TextView ssidText, EditText passwordInput, TextView errorText, WifiNextLayoutBinding nextLayout, WifiCancelLayoutBinding cancelLayout) {
        this.rootView = rootView;
        this.ssidText = ssidText;
        this.passwordInput = passwordInput;
        this.errorText = errorText;
        this.nextLayout = nextLayout;
        this.cancelLayout = cancelLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiEnterPasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiEnterPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wifi_enter_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiEnterPasswordBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.ssidText;
            TextView ssidText = ViewBindings.findChildViewById(rootView, id);
            if (ssidText == null) {
                break missingId;
            }
            id = R.id.passwordInput;
            EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }
            id = R.id.errorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            id = R.id.nextLayout;
            View nextLayout_ = ViewBindings.findChildViewById(rootView, id);
            if (nextLayout_ == null) { break missingId; }
            WifiNextLayoutBinding nextLayout = WifiNextLayoutBinding.bind(nextLayout_);
            if (nextLayout == null) {
                break missingId;
            }
            id = R.id.cancelLayout;
            // The cancel section is found as a container first and then passed to
            // WifiCancelLayoutBinding.bind, which throws on a missing cancelText or cancelButton
            // before this method can report cancelLayout.
            View cancelLayout_ = ViewBindings.findChildViewById(rootView, id);
            if (cancelLayout_ == null) { break missingId; }
            WifiCancelLayoutBinding cancelLayout = WifiCancelLayoutBinding.bind(cancelLayout_);
            if (cancelLayout == null) {
                break missingId;
            }
            return new WifiEnterPasswordBinding((LinearLayout) rootView, ssidText, passwordInput, errorText, nextLayout, cancelLayout);
        }
        // id still holds the last id tried, so a missing errorText yields a message naming
        // errorText even though ssidText and passwordInput were found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
