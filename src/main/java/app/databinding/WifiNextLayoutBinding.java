/*
 * Gives typed access to the single button of the wifi_next_layout layout, either by inflating the
 * layout or by binding a view tree built elsewhere. Both inflate paths end in bind, which throws a
 * NullPointerException naming nextButton when that id is absent below the root.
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

/** Holds the views of wifi_next_layout.xml, looked up once. */
public final class WifiNextLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button nextButton;

    private WifiNextLayoutBinding(LinearLayout rootView, Button nextButton) {
        this.rootView = rootView;
        this.nextButton = nextButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiNextLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiNextLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the root afterwards, so the returned view is the
        // layout root; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.wifi_next_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiNextLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.nextButton;
            Button nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            // Fails with ClassCastException if the bound view is not a LinearLayout.
            return new WifiNextLayoutBinding((LinearLayout) rootView, nextButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
