/*
 * Binds manage_zones: a LinearLayout root holding an image, two text views, two buttons and a
 * RecyclerView, each kept in a final field. bind looks up the six ids in field order and builds
 * the binding only when every one is present; the first missing id ends the search with a
 * NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of manage_zones.xml, looked up once. */
public final class ManageZonesBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView backActionIcon;
    public final TextView backActionTitle;
    public final Button btnPairBle;
    public final RecyclerView zonesRecycler;
    public final TextView zoneFooter;
    /**
     * The field name is in camel case but its id is btn_add_new_zone, so the layout must use the
     * underscored id and error messages show that form.
     */
    public final Button btnAddNewZone;

    private ManageZonesBinding(LinearLayout rootView, ImageView backActionIcon, TextView backActionTitle, Button btnPairBle, RecyclerView zonesRecycler, TextView zoneFooter, Button btnAddNewZone) {
        this.rootView = rootView;
        this.backActionIcon = backActionIcon;
        this.backActionTitle = backActionTitle;
        this.btnPairBle = btnPairBle;
        this.zonesRecycler = zonesRecycler;
        this.zoneFooter = zoneFooter;
        this.btnAddNewZone = btnAddNewZone;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ManageZonesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ManageZonesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false here and attaching with addView below keeps attachment to one place; a
        // null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.manage_zones, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ManageZonesBinding bind(View rootView) {
        // Tracks the id being resolved so that, after a break, the thrown message can name it.
        int id;
        missingId: {
            id = R.id.backActionIcon;
            ImageView backActionIcon = ViewBindings.findChildViewById(rootView, id);
            if (backActionIcon == null) {
                break missingId;
            }
            id = R.id.backActionTitle;
            TextView backActionTitle = ViewBindings.findChildViewById(rootView, id);
            if (backActionTitle == null) {
                break missingId;
            }
            id = R.id.btnPairBle;
            Button btnPairBle = ViewBindings.findChildViewById(rootView, id);
            if (btnPairBle == null) {
                break missingId;
            }
            id = R.id.zonesRecycler;
            RecyclerView zonesRecycler = ViewBindings.findChildViewById(rootView, id);
            if (zonesRecycler == null) {
                break missingId;
            }
            id = R.id.zoneFooter;
            TextView zoneFooter = ViewBindings.findChildViewById(rootView, id);
            if (zoneFooter == null) {
                break missingId;
            }
            id = R.id.btn_add_new_zone;
            Button btnAddNewZone = ViewBindings.findChildViewById(rootView, id);
            if (btnAddNewZone == null) {
                break missingId;
            }
            // Only reached once all six views are found; a root that is not a LinearLayout makes
            // the cast throw ClassCastException.
            return new ManageZonesBinding((LinearLayout) rootView, backActionIcon, backActionTitle, btnPairBle, zonesRecycler, zoneFooter, btnAddNewZone);
        }
        // Example: if only the last button is absent, five lookups succeed, id is
        // R.id.btn_add_new_zone, and the message names btn_add_new_zone rather than btnAddNewZone.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
