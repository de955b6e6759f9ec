/*
 * Binds the advanced weekly settings layout: a back button, info and mowing mode labels,
 * remaining-days and intensity labels, layout groups, decrease, increase and reset buttons, a
 * details header with its arrow and expandable section, a zone list, and an included intensive
 * mowing layout. Both inflate methods finish in bind, which finds the sixteen required views in
 * order under a LinearLayout root. bind wraps the included layout in its own binding as the last
 * step and throws a NullPointerException naming the first ID that is missing.
 */
package databinding;

import app.databinding.LayoutIntensiveMowingBinding;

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
import net.cachapa.expandablelayout.ExpandableLayout;

/** Holds the views of rk_weekly_advanced.xml, looked up once. */
public final class RkWeeklyAdvancedBinding implements ViewBinding {
    /**
     * Cast from bind's argument, so the layout root must be a LinearLayout or bind fails with
     * ClassCastException.
     */
    private final LinearLayout rootView;

    public final ImageView btnBack;
    /**
     * Declared as TextView despite the lv prefix. bind casts to the declared type, so the view
     * under this ID must be a TextView.
     */
    public final TextView lvRkWeeklyAdvancedInfo;
    public final TextView tvMowingMode;
    public final TextView tvRemainingDays;
    public final LinearLayout layoutExtraTime;
    public final TextView tvIntensityValue;
    public final LinearLayout layoutAdjustButtons;
    public final Button btnDecrease;
    public final Button btnIncrease;
    public final Button btnReset;
    public final TextView tvShowDetails;
    public final LinearLayout layoutDetailsHeader;
    public final ImageView ivDetailsArrow;
    /**
     * Nothing in this class expands or collapses it. Callers drive it through this field.
     */
    public final ExpandableLayout expandableDetails;
    /**
     * bind attaches no adapter, so the list shows nothing until the caller sets one.
     */
    public final RecyclerView rvZones;
    /**
     * A nested binding over the included layout, created from the plain View found under
     * R.id.layoutIntensiveMowing.
     */
    public final LayoutIntensiveMowingBinding layoutIntensiveMowing;

    /**
     * Private and called only from bind once every lookup has succeeded, so no field is null.
     */
    private RkWeeklyAdvancedBinding(LinearLayout rootView, ImageView btnBack, TextView lvRkWeeklyAdvancedInfo, TextView tvMowingMode, TextView tvRemainingDays, LinearLayout layoutExtraTime, TextView tvIntensityValue, LinearLayout layoutAdjustButtons, Button btnDecrease, Button btnIncrease, Button btnReset, TextView tvShowDetails, LinearLayout layoutDetailsHeader, ImageView ivDetailsArrow, ExpandableLayout expandableDetails, RecyclerView rvZones, LayoutIntensiveMowingBinding layoutIntensiveMowing) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.lvRkWeeklyAdvancedInfo = lvRkWeeklyAdvancedInfo;
        this.tvMowingMode = tvMowingMode;
        this.tvRemainingDays = tvRemainingDays;
        this.layoutExtraTime = layoutExtraTime;
        this.tvIntensityValue = tvIntensityValue;
        this.layoutAdjustButtons = layoutAdjustButtons;
        this.btnDecrease = btnDecrease;
        this.btnIncrease = btnIncrease;
        this.btnReset = btnReset;
        this.tvShowDetails = tvShowDetails;
        this.layoutDetailsHeader = layoutDetailsHeader;
        this.ivDetailsArrow = ivDetailsArrow;
        this.expandableDetails = expandableDetails;
        this.rvZones = rvZones;
        this.layoutIntensiveMowing = layoutIntensiveMowing;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RkWeeklyAdvancedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached, letting parent supply layout parameters, then attaches through addView
     * only when asked. attachToParent true with a null parent throws NullPointerException.
     */
    public static RkWeeklyAdvancedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rk_weekly_advanced, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RkWeeklyAdvancedBinding bind(View rootView) {
        // Assigned before each lookup, so the error path can report which ID failed.
        int id;
        missingId: {
            id = R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.lvRkWeeklyAdvancedInfo;
            TextView lvRkWeeklyAdvancedInfo = ViewBindings.findChildViewById(rootView, id);
            if (lvRkWeeklyAdvancedInfo == null) {
                break missingId;
            }
            id = R.id.tvMowingMode;
            TextView tvMowingMode = ViewBindings.findChildViewById(rootView, id);
            if (tvMowingMode == null) {
                break missingId;
            }
            id = R.id.tvRemainingDays;
            TextView tvRemainingDays = ViewBindings.findChildViewById(rootView, id);
            if (tvRemainingDays == null) {
                break missingId;
            }
            id = R.id.layoutExtraTime;
            LinearLayout layoutExtraTime = ViewBindings.findChildViewById(rootView, id);
            if (layoutExtraTime == null) {
                break missingId;
            }
            id = R.id.tvIntensityValue;
            TextView tvIntensityValue = ViewBindings.findChildViewById(rootView, id);
            if (tvIntensityValue == null) {
                break missingId;
            }
            id = R.id.layoutAdjustButtons;
            LinearLayout layoutAdjustButtons = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdjustButtons == null) {
                break missingId;
            }
            id = R.id.btnDecrease;
            // btnDecrease, btnIncrease and btnReset are all typed Button. A view of an unrelated
            // class under one of these IDs throws ClassCastException instead of taking the
            // missing-view path.
            Button btnDecrease = ViewBindings.findChildViewById(rootView, id);
            if (btnDecrease == null) {
                break missingId;
            }
            id = R.id.btnIncrease;
            Button btnIncrease = ViewBindings.findChildViewById(rootView, id);
            if (btnIncrease == null) {
                break missingId;
            }
            id = R.id.btnReset;
            Button btnReset = ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) {
                break missingId;
            }
            id = R.id.tvShowDetails;
            TextView tvShowDetails = ViewBindings.findChildViewById(rootView, id);
            if (tvShowDetails == null) {
                break missingId;
            }
            id = R.id.layoutDetailsHeader;
            LinearLayout layoutDetailsHeader = ViewBindings.findChildViewById(rootView, id);
            if (layoutDetailsHeader == null) {
                break missingId;
            }
            id = R.id.ivDetailsArrow;
            ImageView ivDetailsArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivDetailsArrow == null) {
                break missingId;
            }
            id = R.id.expandableDetails;
            // The lookup ignores visibility, so this view is found even if the layout starts it
            // collapsed or hidden.
            ExpandableLayout expandableDetails = ViewBindings.findChildViewById(rootView, id);
            if (expandableDetails == null) {
                break missingId;
            }
            id = R.id.rvZones;
            RecyclerView rvZones = ViewBindings.findChildViewById(rootView, id);
            if (rvZones == null) {
                break missingId;
            }
            id = R.id.layoutIntensiveMowing;
            // Only its presence is checked here, as a plain View. Its contents are left to
            // LayoutIntensiveMowingBinding.bind.
            View layoutIntensiveMowingView = ViewBindings.findChildViewById(rootView, id);
            if (layoutIntensiveMowingView == null) {
                break missingId;
            }
            // The last step before construction, so the nested binding is created only once all
            // fifteen other views are present.
            LayoutIntensiveMowingBinding layoutIntensiveMowing = LayoutIntensiveMowingBinding.bind(layoutIntensiveMowingView);
            // Seventeen arguments with many repeated types (TextView, LinearLayout, Button). The
            // order must mirror the constructor, since a swap between same-typed views would
            // compile and bind the wrong widget.
            return new RkWeeklyAdvancedBinding((LinearLayout) rootView, btnBack, lvRkWeeklyAdvancedInfo, tvMowingMode, tvRemainingDays, layoutExtraTime, tvIntensityValue, layoutAdjustButtons, btnDecrease, btnIncrease, btnReset, tvShowDetails, layoutDetailsHeader, ivDetailsArrow, expandableDetails, rvZones, layoutIntensiveMowing);
        }
        // Reached only through a break. getResourceName expands the int ID into its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
