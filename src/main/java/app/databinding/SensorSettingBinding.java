/*
 * Binds sensor_setting, a LinearLayout row with an inner background layout, a header made of a
 * title, a state text and an expansion icon, and an ExpandableLayout with an included child
 * layout. inflate builds the tree and calls bind with its root. bind finds the six direct views by
 * id in order, then the included view, and hands that view to SensorSettingChildBinding.bind. A
 * missing id among these is reported by resource name in a NullPointerException, so a returned
 * binding has every field filled.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import net.cachapa.expandablelayout.ExpandableLayout;

/** Holds the views of sensor_setting.xml, looked up once. */
public final class SensorSettingBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * A LinearLayout child found by id, separate from rootView even though both are LinearLayouts.
     */
    public final LinearLayout background;
    public final RelativeLayout settingItemParent;
    public final TextView settingTitle;
    public final TextView settingState;
    public final ImageView expansionIcon;
    /**
     * ExpandableLayout comes from the net.cachapa expandablelayout library. Only the lookup by id
     * is done here; its expanded state is left to callers.
     */
    public final ExpandableLayout expandableLayout;
    /**
     * Nested binding built from the included view found under R.id.sensorChild, not from this
     * layout's root.
     */
    public final SensorSettingChildBinding sensorChild;

    private SensorSettingBinding(LinearLayout rootView, LinearLayout background, RelativeLayout settingItemParent, TextView settingTitle, TextView settingState, ImageView expansionIcon, ExpandableLayout expandableLayout, SensorSettingChildBinding sensorChild) {
        this.rootView = rootView;
        this.background = background;
        this.settingItemParent = settingItemParent;
        this.settingTitle = settingTitle;
        this.settingState = settingState;
        this.expansionIcon = expansionIcon;
        this.expandableLayout = expandableLayout;
        this.sensorChild = sensorChild;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SensorSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. Inflating without attaching keeps the
     * returned view the row root that bind casts.
     */
    public static SensorSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sensor_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SensorSettingBinding bind(View rootView) {
        int id;
        // Each lookup sets id first, so a break leaves the missing id in place. If expansionIcon
        // is absent, the message names it and expandableLayout and sensorChild are never searched.
        missingId: {
            id = R.id.background;
            LinearLayout background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }
            id = R.id.settingItemParent;
            RelativeLayout settingItemParent = ViewBindings.findChildViewById(rootView, id);
            if (settingItemParent == null) {
                break missingId;
            }
            id = R.id.settingTitle;
            TextView settingTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingTitle == null) {
                break missingId;
            }
            id = R.id.settingState;
            TextView settingState = ViewBindings.findChildViewById(rootView, id);
            if (settingState == null) {
                break missingId;
            }
            id = R.id.expansionIcon;
            ImageView expansionIcon = ViewBindings.findChildViewById(rootView, id);
            if (expansionIcon == null) {
                break missingId;
            }
            id = R.id.expandableLayout;
            ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
            if (expandableLayout == null) {
                break missingId;
            }
            id = R.id.sensorChild;
            // Found as a plain View because from this layout only the included root's id is
            // visible.
            View sensorChild_ = ViewBindings.findChildViewById(rootView, id);
            if (sensorChild_ == null) {
                break missingId;
            }
            // Lookup of the included layout's own children is delegated to
            // SensorSettingChildBinding.bind, and it runs only after the six direct views have
            // been found.
            SensorSettingChildBinding sensorChild = SensorSettingChildBinding.bind(sensorChild_);
            if (sensorChild == null) {
                break missingId;
            }
            return new SensorSettingBinding((LinearLayout) rootView, background, settingItemParent, settingTitle, settingState, expansionIcon, expandableLayout, sensorChild);
        }
        // getResourceName turns whichever id was missing, including sensorChild, into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
