/*
 * Binds the wifi_nothing_found layout: a message text plus an included button layout wrapped in
 * WifiButtonLayoutBinding. The inflate overloads create the tree and pass it to bind. bind checks
 * messageText first and then the include, throwing a NullPointerException that names the first id
 * it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of wifi_nothing_found.xml, looked up once. */
public final class WifiNothingFoundBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView messageText;
    public final WifiButtonLayoutBinding buttonLayout;

    private WifiNothingFoundBinding(LinearLayout rootView, TextView messageText, WifiButtonLayoutBinding buttonLayout) {
        this.rootView = rootView;
        this.messageText = messageText;
        this.buttonLayout = buttonLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiNothingFoundBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiNothingFoundBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here; when attachToParent is true the root is added to parent
        // afterwards, so parent must then be non-null.
        View root = inflater.inflate(R.layout.wifi_nothing_found, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiNothingFoundBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            // The included layout is first found as a plain View by its include id, and then its
            // own binding class binds the views inside it.
            id = R.id.buttonLayout;
            View buttonLayout_ = ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout_ == null) { break missingId; }
            WifiButtonLayoutBinding buttonLayout = WifiButtonLayoutBinding.bind(buttonLayout_);
            if (buttonLayout == null) {
                break missingId;
            }
            // Requires the root to be a LinearLayout; otherwise the cast throws
            // ClassCastException.
            return new WifiNothingFoundBinding((LinearLayout) rootView, messageText, buttonLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
