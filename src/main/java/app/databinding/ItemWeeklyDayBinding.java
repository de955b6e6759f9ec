/*
 * Turns the item_weekly_day layout into a binding whose six final fields point at its child views,
 * found once when the binding is built. Both inflate overloads end in bind, which looks up each id
 * in a fixed order and either returns a complete binding or throws naming the first id that was
 * not found. The layout's root has to be a LinearLayout because bind casts it, and no field is
 * null after construction.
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

/** Holds the views of item_weekly_day.xml, looked up once. */
public final class ItemWeeklyDayBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView glvRtWeeklyDay;
    public final LinearLayout clRtWeeklyDayInfo;
    public final TextView tvRtWeeklySessions;
    public final TextView tvRtWeeklySessionLength;
    public final TextView tvRtWeeklySessionPoint;
    /**
     * Declared with the custom switch type, so the view with this id must be that class or a
     * subclass; otherwise the typed lookup in bind fails with a ClassCastException rather than
     * returning null.
     */
    public final CustomSwitchManageZones switchRtWeeklyDay;

    private ItemWeeklyDayBinding(LinearLayout rootView, TextView glvRtWeeklyDay, LinearLayout clRtWeeklyDayInfo, TextView tvRtWeeklySessions, TextView tvRtWeeklySessionLength, TextView tvRtWeeklySessionPoint, CustomSwitchManageZones switchRtWeeklyDay) {
        this.rootView = rootView;
        this.glvRtWeeklyDay = glvRtWeeklyDay;
        this.clRtWeeklyDayInfo = clRtWeeklyDayInfo;
        this.tvRtWeeklySessions = tvRtWeeklySessions;
        this.tvRtWeeklySessionLength = tvRtWeeklySessionLength;
        this.tvRtWeeklySessionPoint = tvRtWeeklySessionPoint;
        this.switchRtWeeklyDay = switchRtWeeklyDay;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemWeeklyDayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemWeeklyDayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent goes to the inflater only so the root gets layout params that fit it;
        // attaching happens in the next step through addView, so with attachToParent true a null
        // parent throws NullPointerException.
        View root = inflater.inflate(R.layout.item_weekly_day, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemWeeklyDayBinding bind(View rootView) {
        // Keeps the id of the lookup in progress; when one fails, the labelled block is left with
        // id still set, and the message below uses it.
        int id;
        missingId: {
            id = R.id.glvRtWeeklyDay;
            TextView glvRtWeeklyDay = ViewBindings.findChildViewById(rootView, id);
            if (glvRtWeeklyDay == null) {
                break missingId;
            }
            id = R.id.clRtWeeklyDayInfo;
            LinearLayout clRtWeeklyDayInfo = ViewBindings.findChildViewById(rootView, id);
            if (clRtWeeklyDayInfo == null) {
                break missingId;
            }
            id = R.id.tvRtWeeklySessions;
            TextView tvRtWeeklySessions = ViewBindings.findChildViewById(rootView, id);
            if (tvRtWeeklySessions == null) {
                break missingId;
            }
            id = R.id.tvRtWeeklySessionLength;
            TextView tvRtWeeklySessionLength = ViewBindings.findChildViewById(rootView, id);
            if (tvRtWeeklySessionLength == null) {
                break missingId;
            }
            id = R.id.tvRtWeeklySessionPoint;
            TextView tvRtWeeklySessionPoint = ViewBindings.findChildViewById(rootView, id);
            if (tvRtWeeklySessionPoint == null) {
                break missingId;
            }
            id = R.id.switchRtWeeklyDay;
            CustomSwitchManageZones switchRtWeeklyDay = ViewBindings.findChildViewById(rootView, id);
            if (switchRtWeeklyDay == null) {
                break missingId;
            }
            return new ItemWeeklyDayBinding((LinearLayout) rootView, glvRtWeeklyDay, clRtWeeklyDayInfo, tvRtWeeklySessions, tvRtWeeklySessionLength, tvRtWeeklySessionPoint, switchRtWeeklyDay);
        }
        // Example: if tvRtWeeklySessions is absent, the block breaks just after that lookup, the
        // three ids after it are never checked, and the message names R.id.tvRtWeeklySessions by
        // its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
