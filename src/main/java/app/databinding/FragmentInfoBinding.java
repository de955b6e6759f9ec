/*
 * Wraps the info layout, which combines a map, a details list, message and error banners and
 * several header icons and texts. bind looks up 19 children in a fixed order under a LinearLayout
 * root. It builds the instance only when every one is found, and otherwise throws naming the
 * missing ID. The inflate overloads create the view tree and then delegate to bind, so both paths
 * share the same checks.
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
import com.google.android.gms.maps.MapView;
import com.selrotro.selrotro.R;

/** Holds the views of fragment_info.xml, looked up once. */
public final class FragmentInfoBinding implements ViewBinding {
    /**
     * Returned by getRoot and typed LinearLayout, matching the cast in bind.
     */
    private final LinearLayout rootView;

    public final ImageView ivBack;
    public final TextView titleText;
    public final ImageView ivEditInfo;
    public final TextView navItem2;
    public final TextView navItem5;
    /**
     * Google Maps MapView; the binding only locates it, so any lifecycle calls the map view needs
     * must come from the host.
     */
    public final MapView mapView;
    /**
     * Declared as LinearLayout; if the layout changes this view to another type, the assignment in
     * bind throws ClassCastException.
     */
    public final LinearLayout rlInfoMapUnavailable;
    public final ImageView errorIcon;
    public final TextView errorText;
    public final ImageView homeView;
    public final TextView updatedText;
    /**
     * Filled from the view with ID action_edit_btn, not an ID matching the field name.
     */
    public final Button sharebtninfo;
    /**
     * Filled from the view with ID action_edit_btn_icon.
     */
    public final ImageView shareiconinfo;
    public final LinearLayout messageBanner;
    public final ImageView messageIcon;
    public final TextView messageText;
    public final TextView messageAction;
    /**
     * Kept as a plain View, so any view type under this ID passes bind, and callers get only View
     * methods without a cast.
     */
    public final View errorBanner;
    /**
     * No adapter or layout manager is set here; the host must provide both.
     */
    public final RecyclerView detailsList;

    /**
     * Private, so bind is the only way to create an instance. Several parameters share a type,
     * such as the ImageView and TextView runs, so swapping two arguments of the same type still
     * compiles and silently binds the wrong views.
     */
    private FragmentInfoBinding(LinearLayout rootView, ImageView ivBack, TextView titleText, ImageView ivEditInfo, TextView navItem2, TextView navItem5, MapView mapView, LinearLayout rlInfoMapUnavailable, ImageView errorIcon, TextView errorText, ImageView homeView, TextView updatedText, Button sharebtninfo, ImageView shareiconinfo, LinearLayout messageBanner, ImageView messageIcon, TextView messageText, TextView messageAction, View errorBanner, RecyclerView detailsList) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.titleText = titleText;
        this.ivEditInfo = ivEditInfo;
        this.navItem2 = navItem2;
        this.navItem5 = navItem5;
        this.mapView = mapView;
        this.rlInfoMapUnavailable = rlInfoMapUnavailable;
        this.errorIcon = errorIcon;
        this.errorText = errorText;
        this.homeView = homeView;
        this.updatedText = updatedText;
        this.sharebtninfo = sharebtninfo;
        this.shareiconinfo = shareiconinfo;
        this.messageBanner = messageBanner;
        this.messageIcon = messageIcon;
        this.messageText = messageText;
        this.messageAction = messageAction;
        this.errorBanner = errorBanner;
        this.detailsList = detailsList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot false makes inflate return the layout root, not parent. addView then attaches
     * it only when attachToParent is true, which requires a non-null parent.
     */
    public static FragmentInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentInfoBinding bind(View rootView) {
        int id;
        // Each of the 19 lookups sets id before searching, so a break leaves the failing ID in id.
        // If mapView is missing, the five header lookups before it succeed and the message names
        // mapView. Lookups after the missing one are never tried.
        missingId: {
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.iv_edit_info;
            ImageView ivEditInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivEditInfo == null) {
                break missingId;
            }
            id = R.id.nav_item2;
            TextView navItem2 = ViewBindings.findChildViewById(rootView, id);
            if (navItem2 == null) {
                break missingId;
            }
            id = R.id.nav_item5;
            TextView navItem5 = ViewBindings.findChildViewById(rootView, id);
            if (navItem5 == null) {
                break missingId;
            }
            id = R.id.mapView;
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }
            id = R.id.rlInfoMapUnavailable;
            LinearLayout rlInfoMapUnavailable = ViewBindings.findChildViewById(rootView, id);
            if (rlInfoMapUnavailable == null) {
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
            id = R.id.homeView;
            ImageView homeView = ViewBindings.findChildViewById(rootView, id);
            if (homeView == null) {
                break missingId;
            }
            id = R.id.updatedText;
            TextView updatedText = ViewBindings.findChildViewById(rootView, id);
            if (updatedText == null) {
                break missingId;
            }
            // This lookup stores the action_edit_btn view into sharebtninfo, and the next one
            // stores action_edit_btn_icon into shareiconinfo.
            id = R.id.action_edit_btn;
            Button sharebtninfo = ViewBindings.findChildViewById(rootView, id);
            if (sharebtninfo == null) {
                break missingId;
            }
            id = R.id.action_edit_btn_icon;
            ImageView shareiconinfo = ViewBindings.findChildViewById(rootView, id);
            if (shareiconinfo == null) {
                break missingId;
            }
            id = R.id.messageBanner;
            LinearLayout messageBanner = ViewBindings.findChildViewById(rootView, id);
            if (messageBanner == null) {
                break missingId;
            }
            id = R.id.messageIcon;
            ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
            if (messageIcon == null) {
                break missingId;
            }
            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = R.id.messageAction;
            TextView messageAction = ViewBindings.findChildViewById(rootView, id);
            if (messageAction == null) {
                break missingId;
            }
            id = R.id.errorBanner;
            // Only presence is checked here, because the target type is View.
            View errorBanner = ViewBindings.findChildViewById(rootView, id);
            if (errorBanner == null) {
                break missingId;
            }
            id = R.id.detailsList;
            RecyclerView detailsList = ViewBindings.findChildViewById(rootView, id);
            if (detailsList == null) {
                break missingId;
            }
            // The root must be a LinearLayout or the cast throws ClassCastException.
            return new FragmentInfoBinding((LinearLayout) rootView, ivBack, titleText, ivEditInfo, navItem2, navItem5, mapView, rlInfoMapUnavailable, errorIcon, errorText, homeView, updatedText, sharebtninfo, shareiconinfo, messageBanner, messageIcon, messageText, messageAction, errorBanner, detailsList);
        }
        // getResourceName turns the numeric ID into its package-qualified resource name so the
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
