/*
 * Binds the wifi_enter_password2 layout, which, unlike WifiEnterPasswordBinding, has an editable
 * SSID field, a password error text, and nested button and skip-row sections. inflate inflates the
 * layout and calls bind. bind resolves the title, SSID input, password input and error text, then
 * the buttons and skip-row containers, each handed to its own binding's bind. The first missing id
 * ends the process with a NullPointerException naming it; otherwise the LinearLayout root and all
 * found views go to the private constructor.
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

/** Holds the views of wifi_enter_password2.xml, looked up once. */
public final class WifiEnterPasswordBinding2 implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView titleText;
    public final EditText ssidInput;
    public final EditText passwordInput;
    public final TextView passwordErrorText;
    /**
     * Wraps the view with id buttons; its connectButton field is the connect button of this
     * screen.
     */
    public final WifiButtonsBinding buttons;
    public final WifiSkipRowBinding skipRow;

    private WifiEnterPasswordBinding2(LinearLayout rootView, TextView titleText, EditText ssidInput, EditText passwordInput, TextView passwordErrorText, WifiButtonsBinding buttons, WifiSkipRowBinding skipRow) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.ssidInput = ssidInput;
        this.passwordInput = passwordInput;
        this.passwordErrorText = passwordErrorText;
        this.buttons = buttons;
        this.skipRow = skipRow;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiEnterPasswordBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiEnterPasswordBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against parent without attaching, so the root gets its layout parameters from
        // parent but is added only if attachToParent is true. A null parent with true throws at
        // addView.
        View root = inflater.inflate(R.layout.wifi_enter_password2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiEnterPasswordBinding2 bind(View rootView) {
        int id;
        missingId: {
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.ssidInput;
            EditText ssidInput = ViewBindings.findChildViewById(rootView, id);
            if (ssidInput == null) {
                break missingId;
            }
            id = R.id.passwordInput;
            EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }
            id = R.id.passwordErrorText;
            TextView passwordErrorText = ViewBindings.findChildViewById(rootView, id);
            if (passwordErrorText == null) {
                break missingId;
            }
            id = R.id.buttons;
            View buttons_ = ViewBindings.findChildViewById(rootView, id);
            if (buttons_ == null) { break missingId; }
            // WifiButtonsBinding.bind throws its own NullPointerException naming connectButton
            // when that button is missing, so that message, not one naming buttons, reaches the
            // caller.
            WifiButtonsBinding buttons = WifiButtonsBinding.bind(buttons_);
            if (buttons == null) {
                break missingId;
            }
            id = R.id.skipRow;
            View skipRow_ = ViewBindings.findChildViewById(rootView, id);
            if (skipRow_ == null) { break missingId; }
            // Built from the skipRow container after the buttons section, so a failure in the
            // buttons section is reported before skipRow is examined.
            WifiSkipRowBinding skipRow = WifiSkipRowBinding.bind(skipRow_);
            if (skipRow == null) {
                break missingId;
            }
            return new WifiEnterPasswordBinding2((LinearLayout) rootView, titleText, ssidInput, passwordInput, passwordErrorText, buttons, skipRow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
