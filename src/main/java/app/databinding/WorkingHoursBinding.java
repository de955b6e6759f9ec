/*
 * Binds the working_hours layout: a back image, info and time text views, a CustomTimeRangePicker
 * and a LockableScrollView. The inflate overloads build the tree and pass it to bind. bind looks
 * the seven views up in a fixed order and throws a NullPointerException naming the first id it
 * cannot find. The fields are typed as the layout's own widget classes, so a view declared with a
 * different class for one of these ids fails at bind time with a ClassCastException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.CustomTimeRangePicker;
import com.selrotro.selrotro.widgets.LockableScrollView;

/** Holds the views of working_hours.xml, looked up once. */
public final class WorkingHoursBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The resource id is btn_back, so an error for this view names btn_back, not btnBack.
     */
    public final ImageView btnBack;
    public final TextView lvRtWeeklyWorkingHoursInfo;
    public final CustomTimeRangePicker trpRtWeeklyWorkingHours;
    public final TextView tvStartTime;
    public final TextView tvEndTime;
    public final TextView tvTotalTime;
    public final LockableScrollView scrollView;

    private WorkingHoursBinding(LinearLayout rootView, ImageView btnBack, TextView lvRtWeeklyWorkingHoursInfo, CustomTimeRangePicker trpRtWeeklyWorkingHours, TextView tvStartTime, TextView tvEndTime, TextView tvTotalTime, LockableScrollView scrollView) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.lvRtWeeklyWorkingHoursInfo = lvRtWeeklyWorkingHoursInfo;
        this.trpRtWeeklyWorkingHours = trpRtWeeklyWorkingHours;
        this.tvStartTime = tvStartTime;
        this.tvEndTime = tvEndTime;
        this.tvTotalTime = tvTotalTime;
        this.scrollView = scrollView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WorkingHoursBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches; addView does so on request, which requires a non-null parent, and
     * the returned root is always the layout's own root.
     */
    public static WorkingHoursBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.working_hours, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WorkingHoursBinding bind(View rootView) {
        int id;
        missingId: {
            // Each id assignment sits before its lookup so the exception reports the right view;
            // if tvEndTime is missing, the four lookups before it succeed and the message names
            // tvEndTime.
            id = R.id.btn_back;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.lvRtWeeklyWorkingHoursInfo;
            TextView lvRtWeeklyWorkingHoursInfo = ViewBindings.findChildViewById(rootView, id);
            if (lvRtWeeklyWorkingHoursInfo == null) {
                break missingId;
            }
            id = R.id.trpRtWeeklyWorkingHours;
            CustomTimeRangePicker trpRtWeeklyWorkingHours = ViewBindings.findChildViewById(rootView, id);
            if (trpRtWeeklyWorkingHours == null) {
                break missingId;
            }
            id = R.id.tvStartTime;
            TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
            if (tvStartTime == null) {
                break missingId;
            }
            id = R.id.tvEndTime;
            TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
            if (tvEndTime == null) {
                break missingId;
            }
            id = R.id.tvTotalTime;
            TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalTime == null) {
                break missingId;
            }
            id = R.id.scrollView;
            LockableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            // The cast requires the layout root to be a LinearLayout; getRoot then returns it with
            // that type.
            return new WorkingHoursBinding((LinearLayout) rootView, btnBack, lvRtWeeklyWorkingHoursInfo, trpRtWeeklyWorkingHours, tvStartTime, tvEndTime, tvTotalTime, scrollView);
        }
        // getResourceName gives the package:type/entry form of the id used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
