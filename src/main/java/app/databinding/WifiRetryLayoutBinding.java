/*
 * Binds the wifi_retry_layout layout, a text and a button, and other bindings here also use it to
 * wrap an included copy of that layout. bind looks up retryText and then retryButton, and throws a
 * NullPointerException naming the first one absent, so it never returns null to a caller.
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

/** Holds the views of wifi_retry_layout.xml, looked up once. */
public final class WifiRetryLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView retryText;
    public final Button retryButton;

    private WifiRetryLayoutBinding(LinearLayout rootView, TextView retryText, Button retryButton) {
        this.rootView = rootView;
        this.retryText = retryText;
        this.retryButton = retryButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiRetryLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiRetryLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so it returns the layout root; addView then attaches
        // it when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.wifi_retry_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiRetryLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.retryText;
            TextView retryText = ViewBindings.findChildViewById(rootView, id);
            if (retryText == null) {
                break missingId;
            }
            id = R.id.retryButton;
            Button retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }
            // When called on an included layout, rootView is the include's root, which must be a
            // LinearLayout for this cast to succeed.
            return new WifiRetryLayoutBinding((LinearLayout) rootView, retryText, retryButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
