/*
 * Wraps the wifi_buttons layout, whose LinearLayout root holds a single connect button. bind looks
 * that button up by id and throws a NullPointerException naming connectButton if it is absent; the
 * inflate overloads inflate the layout and then call bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of wifi_buttons.xml, looked up once. */
public final class WifiButtonsBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Non-null for every instance, since bind constructs the binding only after finding this view.
     */
    public final Button connectButton;

    private WifiButtonsBinding(LinearLayout rootView, Button connectButton) {
        this.rootView = rootView;
        this.connectButton = connectButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiButtonsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wifi_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiButtonsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.connectButton;
            Button connectButton = ViewBindings.findChildViewById(rootView, id);
            if (connectButton == null) {
                break missingId;
            }
            // WifiEnterPasswordBinding2 also reaches this through its own bind on the view with id
            // buttons, so that view must be a LinearLayout containing connectButton.
            return new WifiButtonsBinding((LinearLayout) rootView, connectButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
