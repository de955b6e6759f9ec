/*
 * Binds zone_item_separated to typed fields. inflate builds the root, adds it to the parent only
 * when asked, and passes it to bind, which finds the toggle and the sub-text by id. If either view
 * cannot be found, bind throws a NullPointerException naming its id, so a layout without either
 * view fails at inflation rather than later.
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
import com.selrotro.selrotro.widgets.CustomSwitchManageZones;

/** Holds the views of zone_item_separated.xml, looked up once. */
public final class ZoneItemSeparatedBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final CustomSwitchManageZones separatedToggle;
    public final TextView separatedSubText;

    private ZoneItemSeparatedBinding(LinearLayout rootView, CustomSwitchManageZones separatedToggle, TextView separatedSubText) {
        this.rootView = rootView;
        this.separatedToggle = separatedToggle;
        this.separatedSubText = separatedSubText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ZoneItemSeparatedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ZoneItemSeparatedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so that the root itself is what bind receives; with
        // attachToParent true, a null parent makes addView throw.
        View root = inflater.inflate(R.layout.zone_item_separated, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ZoneItemSeparatedBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks to the shared error path below, and id still holds the id that
        // failed, which the message names by its resource name.
        missingId: {
            id = R.id.separatedToggle;
            CustomSwitchManageZones separatedToggle = ViewBindings.findChildViewById(rootView, id);
            if (separatedToggle == null) {
                break missingId;
            }
            id = R.id.separatedSubText;
            TextView separatedSubText = ViewBindings.findChildViewById(rootView, id);
            if (separatedSubText == null) {
                break missingId;
            }
            return new ZoneItemSeparatedBinding((LinearLayout) rootView, separatedToggle, separatedSubText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
