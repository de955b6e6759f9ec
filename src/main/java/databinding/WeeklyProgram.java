/*
 * Gives typed access to an inflated geofence layout with these parts: a close button and a switch,
 * a map with an unavailable-map panel and error views, radius texts with up and down arrows, base
 * point texts with a menu, reset and share buttons, and two custom geofence views. inflate builds
 * the layout unattached, optionally adds it to the parent, then calls bind. bind looks up all
 * twenty child views in field order and returns the binding only if every one exists. The first
 * absent ID ends the lookup and goes into the NullPointerException message, so the error names one
 * view even when several are missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.gms.maps.MapView;
import com.selrotro.selrotro.R;
import geofence.GeofenceHint;
import geofence.ImOnItBar;

/** Holds the views of geofence.xml, looked up once. */
public final class WeeklyProgram implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Several fields are named differently from their IDs: closeButton is geofence_close,
     * geofenceSwitch is geofence_switch, downArrow and upArrow are geofence_down_arrow and
     * geofence_up_arrow, basePointMenu is geofence_base_menu, resetBaseButton is
     * geofence_reset_base and btnShareLocation is geofence_share. Search the layout by ID, not by
     * field name.
     */
    public final ImageView closeButton;
    public final Switch geofenceSwitch;
    public final LinearLayout rlGeofenceMapUnavailable;
    public final ImageView errorIcon;
    public final TextView errorText;
    /**
     * The binding only holds this Google Maps view and forwards none of its lifecycle calls, so
     * the code using this binding has to pass them on.
     */
    public final MapView mapView;
    public final TextView lastUpdated;
    public final GeofenceHint geofenceHint;
    public final TextView geofenceRadiusTitle;
    public final TextView geofenceRadiusDes;
    public final ImageView downArrow;
    public final TextView meterLabel;
    public final ImageView upArrow;
    public final TextView basePoint;
    public final TextView basePointDes;
    public final ImageView basePointMenu;
    public final Button resetBaseButton;
    public final Button btnShareLocation;
    public final ImageView shareicon;
    public final ImOnItBar imOnItBar;

    /**
     * Private, so instances come only from bind, which passes no null argument. The parameter
     * order matches both the field order and the order of lookups in bind.
     */
    private WeeklyProgram(LinearLayout rootView, ImageView closeButton, Switch geofenceSwitch, LinearLayout rlGeofenceMapUnavailable, ImageView errorIcon, TextView errorText, MapView mapView, TextView lastUpdated, GeofenceHint geofenceHint, TextView geofenceRadiusTitle, TextView geofenceRadiusDes, ImageView downArrow, TextView meterLabel, ImageView upArrow, TextView basePoint, TextView basePointDes, ImageView basePointMenu, Button resetBaseButton, Button btnShareLocation, ImageView shareicon, ImOnItBar imOnItBar) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.geofenceSwitch = geofenceSwitch;
        this.rlGeofenceMapUnavailable = rlGeofenceMapUnavailable;
        this.errorIcon = errorIcon;
        this.errorText = errorText;
        this.mapView = mapView;
        this.lastUpdated = lastUpdated;
        this.geofenceHint = geofenceHint;
        this.geofenceRadiusTitle = geofenceRadiusTitle;
        this.geofenceRadiusDes = geofenceRadiusDes;
        this.downArrow = downArrow;
        this.meterLabel = meterLabel;
        this.upArrow = upArrow;
        this.basePoint = basePoint;
        this.basePointDes = basePointDes;
        this.basePointMenu = basePointMenu;
        this.resetBaseButton = resetBaseButton;
        this.btnShareLocation = btnShareLocation;
        this.shareicon = shareicon;
        this.imOnItBar = imOnItBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WeeklyProgram inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WeeklyProgram inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.geofence, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup searches the views below rootView, so rootView itself never matches one of these
     * IDs. The order of the blocks decides which ID is reported when more than one is missing:
     * with both mapView and imOnItBar absent, the search stops at mapView and imOnItBar is never
     * looked up.
     */
    public static WeeklyProgram bind(View rootView) {
        int id;
        // A break out of this labeled block skips the constructor and lands on the error code
        // after it, with id still set to the lookup that failed.
        missingId: {
            id = R.id.geofence_close;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.geofence_switch;
            Switch geofenceSwitch = ViewBindings.findChildViewById(rootView, id);
            if (geofenceSwitch == null) {
                break missingId;
            }
            id = R.id.rlGeofenceMapUnavailable;
            LinearLayout rlGeofenceMapUnavailable = ViewBindings.findChildViewById(rootView, id);
            if (rlGeofenceMapUnavailable == null) {
                break missingId;
            }
            id = R.id.errorIcon;
            ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
            if (errorIcon == null) {
                break missingId;
            }
            id = R.id.errorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            id = R.id.mapView;
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }
            id = R.id.lastUpdated;
            TextView lastUpdated = ViewBindings.findChildViewById(rootView, id);
            if (lastUpdated == null) {
                break missingId;
            }
            // The lookup's type comes from the local variable, so a view with this ID but of
            // another class fails at run time with a ClassCastException instead of returning null;
            // the same holds for ImOnItBar at the end.
            id = R.id.geofenceHint;
            GeofenceHint geofenceHint = ViewBindings.findChildViewById(rootView, id);
            if (geofenceHint == null) {
                break missingId;
            }
            id = R.id.geofenceRadiusTitle;
            TextView geofenceRadiusTitle = ViewBindings.findChildViewById(rootView, id);
            if (geofenceRadiusTitle == null) {
                break missingId;
            }
            id = R.id.geofenceRadiusDes;
            TextView geofenceRadiusDes = ViewBindings.findChildViewById(rootView, id);
            if (geofenceRadiusDes == null) {
                break missingId;
            }
            id = R.id.geofence_down_arrow;
            ImageView downArrow = ViewBindings.findChildViewById(rootView, id);
            if (downArrow == null) {
                break missingId;
            }
            id = R.id.meterLabel;
            TextView meterLabel = ViewBindings.findChildViewById(rootView, id);
            if (meterLabel == null) {
                break missingId;
            }
            id = R.id.geofence_up_arrow;
            ImageView upArrow = ViewBindings.findChildViewById(rootView, id);
            if (upArrow == null) {
                break missingId;
            }
            id = R.id.basePoint;
            TextView basePoint = ViewBindings.findChildViewById(rootView, id);
            if (basePoint == null) {
                break missingId;
            }
            id = R.id.basePointDes;
            TextView basePointDes = ViewBindings.findChildViewById(rootView, id);
            if (basePointDes == null) {
                break missingId;
            }
            id = R.id.geofence_base_menu;
            ImageView basePointMenu = ViewBindings.findChildViewById(rootView, id);
            if (basePointMenu == null) {
                break missingId;
            }
            id = R.id.geofence_reset_base;
            Button resetBaseButton = ViewBindings.findChildViewById(rootView, id);
            if (resetBaseButton == null) {
                break missingId;
            }
            id = R.id.geofence_share;
            Button btnShareLocation = ViewBindings.findChildViewById(rootView, id);
            if (btnShareLocation == null) {
                break missingId;
            }
            id = R.id.shareicon;
            ImageView shareicon = ViewBindings.findChildViewById(rootView, id);
            if (shareicon == null) {
                break missingId;
            }
            id = R.id.imOnItBar;
            ImOnItBar imOnItBar = ViewBindings.findChildViewById(rootView, id);
            if (imOnItBar == null) {
                break missingId;
            }
            // The root cast needs the layout's top view to be a LinearLayout. The arguments must
            // follow the constructor's order, since neighbouring parameters often share a type and
            // a swap would still compile.
            return new WeeklyProgram((LinearLayout) rootView, closeButton, geofenceSwitch, rlGeofenceMapUnavailable, errorIcon, errorText, mapView, lastUpdated, geofenceHint, geofenceRadiusTitle, geofenceRadiusDes, downArrow, meterLabel, upArrow, basePoint, basePointDes, basePointMenu, resetBaseButton, btnShareLocation, shareicon, imOnItBar);
        }
        // getResourceName gives the full name in package:type/entry form, for example one ending
        // in id/mapView when the map is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
