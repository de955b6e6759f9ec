/*
 * Binds the wifi_button_layout layout, a LinearLayout root with a scan-again button and a help
 * button, to typed fields. Either inflate overload inflates the layout and delegates to bind,
 * which can also be used on a view inflated elsewhere.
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

/** Holds the views of wifi_button_layout.xml, looked up once. */
public final class WifiButtonLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button scanAgainButton;
    public final Button helpButton;

    private WifiButtonLayoutBinding(LinearLayout rootView, Button scanAgainButton, Button helpButton) {
        this.rootView = rootView;
        this.scanAgainButton = scanAgainButton;
        this.helpButton = helpButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiButtonLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The one-argument form passes a null parent and false, so nothing is attached. When a parent
     * is given, attaching is done by addView after inflation rather than by the inflater.
     */
    public static WifiButtonLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wifi_button_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiButtonLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.scanAgainButton;
            Button scanAgainButton = ViewBindings.findChildViewById(rootView, id);
            if (scanAgainButton == null) {
                break missingId;
            }
            id = R.id.helpButton;
            Button helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }
            return new WifiButtonLayoutBinding((LinearLayout) rootView, scanAgainButton, helpButton);
        }
        // Reached only by a break, when id is the first of scanAgainButton then helpButton that
        // could not be found. getResourceName turns it into the full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
