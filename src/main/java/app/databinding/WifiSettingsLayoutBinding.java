/*
 * Binds the wifi_settings_layout layout, whose one required view is settingsButton; other bindings
 * also call bind on an included copy of it. bind either returns a new binding or throws a
 * NullPointerException naming settingsButton, so it does not return null.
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

/** Holds the views of wifi_settings_layout.xml, looked up once. */
public final class WifiSettingsLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button settingsButton;

    private WifiSettingsLayoutBinding(LinearLayout rootView, Button settingsButton) {
        this.rootView = rootView;
        this.settingsButton = settingsButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiSettingsLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiSettingsLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the root to parent only when attachToParent is true, so
        // parent may be null only in the detached case.
        View root = inflater.inflate(R.layout.wifi_settings_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiSettingsLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.settingsButton;
            // Searches rootView's children and their descendants for the button's id.
            Button settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new WifiSettingsLayoutBinding((LinearLayout) rootView, settingsButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
