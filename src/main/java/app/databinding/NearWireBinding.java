/*
 * Inflates or wraps the near wire layout and resolves its switch, the range bar container, the two
 * value labels and the range bar itself into final fields. bind searches them in the order the
 * fields are declared and throws a NullPointerException naming the first id not found; both the
 * container and the root must be LinearLayouts.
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
import com.selrotro.selrotro.widgets.CustomRangeBar;
import com.selrotro.selrotro.widgets.CustomSwitchManageZones;

/** Holds the views of near_wire.xml, looked up once. */
public final class NearWireBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final CustomSwitchManageZones nearWireSwitch;
    /**
     * The LinearLayout under R.id.nearWireClRangeBar; a separate field from nearWireRangeBar,
     * which holds the CustomRangeBar.
     */
    public final LinearLayout nearWireClRangeBar;
    public final TextView minValueText;
    public final CustomRangeBar nearWireRangeBar;
    public final TextView maxValueText;

    private NearWireBinding(LinearLayout rootView, CustomSwitchManageZones nearWireSwitch, LinearLayout nearWireClRangeBar, TextView minValueText, CustomRangeBar nearWireRangeBar, TextView maxValueText) {
        this.rootView = rootView;
        this.nearWireSwitch = nearWireSwitch;
        this.nearWireClRangeBar = nearWireClRangeBar;
        this.minValueText = minValueText;
        this.nearWireRangeBar = nearWireRangeBar;
        this.maxValueText = maxValueText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static NearWireBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NearWireBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.near_wire, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NearWireBinding bind(View rootView) {
        int id;
        // The first null lookup breaks here with id unchanged; if minValueText is absent the
        // message names R.id.minValueText, and the range bar and max label are not searched.
        missingId: {
            id = R.id.nearWireSwitch;
            CustomSwitchManageZones nearWireSwitch = ViewBindings.findChildViewById(rootView, id);
            if (nearWireSwitch == null) {
                break missingId;
            }
            id = R.id.nearWireClRangeBar;
            // findChildViewById is generic, so a view of another class under this id fails with
            // ClassCastException at this assignment instead of taking the null path.
            LinearLayout nearWireClRangeBar = ViewBindings.findChildViewById(rootView, id);
            if (nearWireClRangeBar == null) {
                break missingId;
            }
            id = R.id.minValueText;
            TextView minValueText = ViewBindings.findChildViewById(rootView, id);
            if (minValueText == null) {
                break missingId;
            }
            id = R.id.nearWireRangeBar;
            CustomRangeBar nearWireRangeBar = ViewBindings.findChildViewById(rootView, id);
            if (nearWireRangeBar == null) {
                break missingId;
            }
            id = R.id.maxValueText;
            TextView maxValueText = ViewBindings.findChildViewById(rootView, id);
            if (maxValueText == null) {
                break missingId;
            }
            // Built only after all five views were found, so every public field is non-null.
            return new NearWireBinding((LinearLayout) rootView, nearWireSwitch, nearWireClRangeBar, minValueText, nearWireRangeBar, maxValueText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
