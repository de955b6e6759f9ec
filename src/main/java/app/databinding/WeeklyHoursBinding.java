/*
 * Inflates or wraps the weekly_hours layout and keeps forty-eight of its descendants with the
 * LinearLayout root. These include seven day checkboxes, two CustomTimeRangePicker views, two
 * LockableScrollView views, two custom switches, several groups of time-range text views and the
 * action buttons. bind searches them one by one in field order. The first missing ID ends the
 * search and raises NullPointerException naming it, so every child field of an instance is
 * non-null. Many fields carry names that differ from their layout IDs, and the ID used for each
 * one appears only in bind. The class holds no other state and runs no logic on the views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.CustomSwitch;
import com.selrotro.selrotro.widgets.CustomSwitchManageZones;
import com.selrotro.selrotro.widgets.CustomTimeRangePicker;
import com.selrotro.selrotro.widgets.LockableScrollView;

/** Holds the views of weekly_hours.xml, looked up once. */
public final class WeeklyHoursBinding implements ViewBinding {
    /**
     * The root returned by getRoot. bind requires the given view to be a LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * Bound to the close ID, not to an ID matching the field name.
     */
    public final ImageView ivRkWeeklyClose;
    /**
     * A CustomSwitchManageZones, a separate class from the CustomSwitch held in switch24h. The
     * view under the switchWeeklySchedule ID must be of this class, or bind fails with
     * ClassCastException.
     */
    public final CustomSwitchManageZones switchWeeklySchedule;
    /**
     * One of two LockableScrollView fields. This one and svWeeklyHours use distinct IDs, and the
     * layout must contain both for bind to succeed.
     */
    public final LockableScrollView svRkWeeklyContent;
    /**
     * The two containers have different types, LinearLayout and ConstraintLayout, and bind casts
     * each lookup to its declared type.
     */
    public final LinearLayout clRkWeeklyDays;
    public final ConstraintLayout clRkWeeklyDayCheckboxes;
    /**
     * The seven day checkboxes, Monday through Sunday, come from the IDs mondayCheckBox to
     * sundayCheckBox rather than from IDs matching these field names.
     */
    public final AppCompatCheckBox ivRkWeeklyMon;
    public final AppCompatCheckBox ivRkWeeklyTue;
    public final AppCompatCheckBox ivRkWeeklyWed;
    public final AppCompatCheckBox ivRkWeeklyThu;
    public final AppCompatCheckBox ivRkWeeklyFri;
    public final AppCompatCheckBox ivRkWeeklySat;
    public final AppCompatCheckBox ivRkWeeklySun;
    /**
     * trpRkWeeklyHoursView and trpRkWeeklyHours are two separate CustomTimeRangePicker fields with
     * their own IDs, and both must be present.
     */
    public final CustomTimeRangePicker trpRkWeeklyHoursView;
    public final LinearLayout clRkWeeklyHoursInfo;
    public final TextView lvRkWeeklyHoursInfo;
    public final TextView tvRkWeeklyDailyHours;
    public final TextView tvRkWeeklyTotalHours;
    /**
     * tvRkWeeklyContinuous and ivRkWeeklyContinuous share a suffix but differ in type, TextView
     * and ImageView, and come from separate IDs.
     */
    public final TextView tvRkWeeklyContinuous;
    public final ImageView ivRkWeeklyContinuous;
    public final TextView tvRkWeeklyActiveHours;
    /**
     * Found under the warningBulletIcon ID.
     */
    public final ImageView ivRkWeeklyWarning;
    public final ConstraintLayout clRkWeeklyHours;
    /**
     * The first range's start and end views come from start1PickerTextView and end1PickerTextView.
     * The second range's views, in tvRkWeeklyStart2 and tvRkWeeklyEnd2, come from
     * start2PickerTextView and end2PickerTextView.
     */
    public final TextView tvRkWeeklyStart1;
    public final TextView tvRkWeeklyEnd1;
    public final LinearLayout clRkWeeklySecondRange;
    public final TextView tvRkWeeklyStart2;
    public final TextView tvRkWeeklyEnd2;
    /**
     * Found under the controlRange ID.
     */
    public final TextView tvRkWeeklyRangeToggle;
    /**
     * Typed as LinearLayout though found under the btnGoDVD ID, and clRkWeeklyAdvanced likewise
     * comes from the advancedButton ID. The view under each of those IDs must be a LinearLayout,
     * or bind throws ClassCastException.
     */
    public final LinearLayout clRkWeeklySelectHours;
    public final LinearLayout clRkWeeklyAdvanced;
    /**
     * Found under the resetRK ID, and btnRkWeeklySave comes from the buttonSave ID.
     */
    public final Button btnRkWeeklyRestore;
    public final Button btnRkWeeklySave;
    public final ImageView ivBack;
    public final TextView tvTitle;
    public final CustomSwitch switch24h;
    public final LockableScrollView svWeeklyHours;
    public final CustomTimeRangePicker trpRkWeeklyHours;
    public final TextView tvNoDaysSelected;
    /**
     * clWeeklyHours and clRkWeeklyHours are separate ConstraintLayout fields with distinct IDs,
     * and both are required.
     */
    public final ConstraintLayout clWeeklyHours;
    public final LinearLayout llTimeRanges;
    /**
     * tvFromOne, tvToOne, tvFromTwo and tvToTwo are a second set of range text views, separate
     * from the tvRkWeekly start and end fields. All eight are required.
     */
    public final TextView tvFromOne;
    public final TextView tvToOne;
    public final TextView tvFromTwo;
    public final TextView tvToTwo;
    /**
     * A ConstraintLayout Group is a View subclass, so findChildViewById returns it like any other
     * child.
     */
    public final Group groupSecondRange;
    public final TextView tvAddTime;
    /**
     * tvDailyHours and tvTotalHours are different views from tvRkWeeklyDailyHours and
     * tvRkWeeklyTotalHours, found under their own IDs. bind needs both pairs.
     */
    public final TextView tvDailyHours;
    public final TextView tvTotalHours;

    /**
     * Forty-nine parameters, many of the same type, so a swapped pair in the call from bind
     * compiles silently and stores the wrong view. The argument list there must follow this order
     * exactly.
     */
    private WeeklyHoursBinding(LinearLayout rootView, ImageView ivRkWeeklyClose, CustomSwitchManageZones switchWeeklySchedule, LockableScrollView svRkWeeklyContent, LinearLayout clRkWeeklyDays, ConstraintLayout clRkWeeklyDayCheckboxes, AppCompatCheckBox ivRkWeeklyMon, AppCompatCheckBox ivRkWeeklyTue, AppCompatCheckBox ivRkWeeklyWed, AppCompatCheckBox ivRkWeeklyThu, AppCompatCheckBox ivRkWeeklyFri, AppCompatCheckBox ivRkWeeklySat, AppCompatCheckBox ivRkWeeklySun, CustomTimeRangePicker trpRkWeeklyHoursView, LinearLayout clRkWeeklyHoursInfo, TextView lvRkWeeklyHoursInfo, TextView tvRkWeeklyDailyHours, TextView tvRkWeeklyTotalHours, TextView tvRkWeeklyContinuous, ImageView ivRkWeeklyContinuous, TextView tvRkWeeklyActiveHours, ImageView ivRkWeeklyWarning, ConstraintLayout clRkWeeklyHours, TextView tvRkWeeklyStart1, TextView tvRkWeeklyEnd1, LinearLayout clRkWeeklySecondRange, TextView tvRkWeeklyStart2, TextView tvRkWeeklyEnd2, TextView tvRkWeeklyRangeToggle, LinearLayout clRkWeeklySelectHours, LinearLayout clRkWeeklyAdvanced, Button btnRkWeeklyRestore, Button btnRkWeeklySave, ImageView ivBack, TextView tvTitle, CustomSwitch switch24h, LockableScrollView svWeeklyHours, CustomTimeRangePicker trpRkWeeklyHours, TextView tvNoDaysSelected, ConstraintLayout clWeeklyHours, LinearLayout llTimeRanges, TextView tvFromOne, TextView tvToOne, TextView tvFromTwo, TextView tvToTwo, Group groupSecondRange, TextView tvAddTime, TextView tvDailyHours, TextView tvTotalHours) {
        this.rootView = rootView;
        this.ivRkWeeklyClose = ivRkWeeklyClose;
        this.switchWeeklySchedule = switchWeeklySchedule;
        this.svRkWeeklyContent = svRkWeeklyContent;
        this.clRkWeeklyDays = clRkWeeklyDays;
        this.clRkWeeklyDayCheckboxes = clRkWeeklyDayCheckboxes;
        this.ivRkWeeklyMon = ivRkWeeklyMon;
        this.ivRkWeeklyTue = ivRkWeeklyTue;
        this.ivRkWeeklyWed = ivRkWeeklyWed;
        this.ivRkWeeklyThu = ivRkWeeklyThu;
        this.ivRkWeeklyFri = ivRkWeeklyFri;
        this.ivRkWeeklySat = ivRkWeeklySat;
        this.ivRkWeeklySun = ivRkWeeklySun;
        this.trpRkWeeklyHoursView = trpRkWeeklyHoursView;
        this.clRkWeeklyHoursInfo = clRkWeeklyHoursInfo;
        this.lvRkWeeklyHoursInfo = lvRkWeeklyHoursInfo;
        this.tvRkWeeklyDailyHours = tvRkWeeklyDailyHours;
        this.tvRkWeeklyTotalHours = tvRkWeeklyTotalHours;
        this.tvRkWeeklyContinuous = tvRkWeeklyContinuous;
        this.ivRkWeeklyContinuous = ivRkWeeklyContinuous;
        this.tvRkWeeklyActiveHours = tvRkWeeklyActiveHours;
        this.ivRkWeeklyWarning = ivRkWeeklyWarning;
        this.clRkWeeklyHours = clRkWeeklyHours;
        this.tvRkWeeklyStart1 = tvRkWeeklyStart1;
        this.tvRkWeeklyEnd1 = tvRkWeeklyEnd1;
        this.clRkWeeklySecondRange = clRkWeeklySecondRange;
        this.tvRkWeeklyStart2 = tvRkWeeklyStart2;
        this.tvRkWeeklyEnd2 = tvRkWeeklyEnd2;
        this.tvRkWeeklyRangeToggle = tvRkWeeklyRangeToggle;
        this.clRkWeeklySelectHours = clRkWeeklySelectHours;
        this.clRkWeeklyAdvanced = clRkWeeklyAdvanced;
        this.btnRkWeeklyRestore = btnRkWeeklyRestore;
        this.btnRkWeeklySave = btnRkWeeklySave;
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
        this.switch24h = switch24h;
        this.svWeeklyHours = svWeeklyHours;
        this.trpRkWeeklyHours = trpRkWeeklyHours;
        this.tvNoDaysSelected = tvNoDaysSelected;
        this.clWeeklyHours = clWeeklyHours;
        this.llTimeRanges = llTimeRanges;
        this.tvFromOne = tvFromOne;
        this.tvToOne = tvToOne;
        this.tvFromTwo = tvFromTwo;
        this.tvToTwo = tvToTwo;
        this.groupSecondRange = groupSecondRange;
        this.tvAddTime = tvAddTime;
        this.tvDailyHours = tvDailyHours;
        this.tvTotalHours = tvTotalHours;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the root gets no parent layout params and nothing is
     * attached.
     */
    public static WeeklyHoursBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only for the root's layout params during inflation. Attaching happens
     * through addView when attachToParent is true, which then needs a non-null parent.
     */
    public static WeeklyHoursBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weekly_hours, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WeeklyHoursBinding bind(View rootView) {
        int id;
        // Forty-eight lookups run in field order, and each one assigns id before its search. The
        // first null leaves id on the missing view and the remaining lookups are skipped. A layout
        // missing both tvNoDaysSelected and tvTotalHours reports only tvNoDaysSelected.
        missingId: {
            // The first lookup, so a missing close ID is the one reported even if many other views
            // are absent too.
            id = R.id.close;
            ImageView ivRkWeeklyClose = ViewBindings.findChildViewById(rootView, id);
            if (ivRkWeeklyClose == null) {
                break missingId;
            }
            id = R.id.switchWeeklySchedule;
            CustomSwitchManageZones switchWeeklySchedule = ViewBindings.findChildViewById(rootView, id);
            if (switchWeeklySchedule == null) {
                break missingId;
            }
            id = R.id.svRkWeeklyContent;
            LockableScrollView svRkWeeklyContent = ViewBindings.findChildViewById(rootView, id);
            if (svRkWeeklyContent == null) {
                break missingId;
            }
            id = R.id.clRkWeeklyDays;
            LinearLayout clRkWeeklyDays = ViewBindings.findChildViewById(rootView, id);
            if (clRkWeeklyDays == null) {
                break missingId;
            }
            // Lookups are not scoped to a container. Each one searches down from rootView, so the
            // checkboxes are found at any depth, wherever they sit relative to
            // clRkWeeklyDayCheckboxes.
            id = R.id.clRkWeeklyDayCheckboxes;
            ConstraintLayout clRkWeeklyDayCheckboxes = ViewBindings.findChildViewById(rootView, id);
            if (clRkWeeklyDayCheckboxes == null) {
                break missingId;
            }
            // The checkboxes are searched Monday first, so if several day IDs are absent, the
            // exception names the earliest one in the week.
            id = R.id.mondayCheckBox;
            AppCompatCheckBox ivRkWeeklyMon = ViewBindings.findChildViewById(rootView, id);
            if (ivRkWeeklyMon == null) {
                break missingId;
            }
            id = R.id.tuesdayCheckBox;
            AppCompatCheckBox ivRkWeeklyTue = ViewBindings.findChildViewById(rootView, id);
            if (ivRkWeeklyTue == null) {
                break missingId;
            }
            id = R.id.wednesdayCheckBox;
            AppCompatCheckBox ivRkWeeklyWed = ViewBindings.findChildViewById(rootView, id);
            if (ivRkWeeklyWed == null) {
                break missingId;
            }
            id = R.id.thursdayCheckBox;
            AppCompatCheckBox ivRkWeeklyThu = ViewBindings.findChildViewById(rootView, id);
            if (ivRkWeeklyThu == null) {
                break missingId;
            }
            id = R.id.fridayCheckBox;
            AppCompatCheckBox ivRkWeeklyFri = ViewBindings.findChildViewById(rootView, id);
            if (ivRkWeeklyFri == null) {
                break missingId;
            }
            id = R.id.saturdayCheckBox;
            AppCompatCheckBox ivRkWeeklySat = ViewBindings.findChildViewById(rootView, id);
            if (ivRkWeeklySat == null) {
                break missingId;
            }
            id = R.id.sundayCheckBox;
            AppCompatCheckBox ivRkWeeklySun = ViewBindings.findChildViewById(rootView, id);
            if (ivRkWeeklySun == null) {
                break missingId;
            }
            // The generic result is cast on assignment. A view under this ID that is not a
            // CustomTimeRangePicker throws ClassCastException here instead of reaching the null
            // check.
            id = R.id.trpRkWeeklyHoursView;
            CustomTimeRangePicker trpRkWeeklyHoursView = ViewBindings.findChildViewById(rootView, id);
            if (trpRkWeeklyHoursView == null) {
                break missingId;
            }
            id = R.id.clRkWeeklyHoursInfo;
            LinearLayout clRkWeeklyHoursInfo = ViewBindings.findChildViewById(rootView, id);
            if (clRkWeeklyHoursInfo == null) {
                break missingId;
            }
            id = R.id.lvRkWeeklyHoursInfo;
            TextView lvRkWeeklyHoursInfo = ViewBindings.findChildViewById(rootView, id);
            if (lvRkWeeklyHoursInfo == null) {
                break missingId;
            }
            id = R.id.tvRkWeeklyDailyHours;
            TextView tvRkWeeklyDailyHours = ViewBindings.findChildViewById(rootView, id);
            if (tvRkWeeklyDailyHours == null) {
                break missingId;
            }
            id = R.id.tvRkWeeklyTotalHours;
            TextView tvRkWeeklyTotalHours = ViewBindings.findChildViewById(rootView, id);
            if (tvRkWeeklyTotalHours == null) {
                break missingId;
            }
            id = R.id.tvRkWeeklyContinuous;
            TextView tvRkWeeklyContinuous = ViewBindings.findChildViewById(rootView, id);
            if (tvRkWeeklyContinuous == null) {
                break missingId;
            }
            id = R.id.ivRkWeeklyContinuous;
            ImageView ivRkWeeklyContinuous = ViewBindings.findChildViewById(rootView, id);
            if (ivRkWeeklyContinuous == null) {
                break missingId;
            }
            id = R.id.tvRkWeeklyActiveHours;
            TextView tvRkWeeklyActiveHours = ViewBindings.findChildViewById(rootView, id);
            if (tvRkWeeklyActiveHours == null) {
                break missingId;
            }
            id = R.id.warningBulletIcon;
            ImageView ivRkWeeklyWarning = ViewBindings.findChildViewById(rootView, id);
            if (ivRkWeeklyWarning == null) {
                break missingId;
            }
            id = R.id.clRkWeeklyHours;
            ConstraintLayout clRkWeeklyHours = ViewBindings.findChildViewById(rootView, id);
            if (clRkWeeklyHours == null) {
                break missingId;
            }
            id = R.id.start1PickerTextView;
            TextView tvRkWeeklyStart1 = ViewBindings.findChildViewById(rootView, id);
            if (tvRkWeeklyStart1 == null) {
                break missingId;
            }
            id = R.id.end1PickerTextView;
            TextView tvRkWeeklyEnd1 = ViewBindings.findChildViewById(rootView, id);
            if (tvRkWeeklyEnd1 == null) {
                break missingId;
            }
            id = R.id.clRkWeeklySecondRange;
            LinearLayout clRkWeeklySecondRange = ViewBindings.findChildViewById(rootView, id);
            if (clRkWeeklySecondRange == null) {
                break missingId;
            }
            id = R.id.start2PickerTextView;
            TextView tvRkWeeklyStart2 = ViewBindings.findChildViewById(rootView, id);
            if (tvRkWeeklyStart2 == null) {
                break missingId;
            }
            id = R.id.end2PickerTextView;
            TextView tvRkWeeklyEnd2 = ViewBindings.findChildViewById(rootView, id);
            if (tvRkWeeklyEnd2 == null) {
                break missingId;
            }
            // The cast is to TextView, so any TextView subclass under the controlRange ID, Button
            // included, satisfies this lookup.
            id = R.id.controlRange;
            TextView tvRkWeeklyRangeToggle = ViewBindings.findChildViewById(rootView, id);
            if (tvRkWeeklyRangeToggle == null) {
                break missingId;
            }
            id = R.id.btnGoDVD;
            LinearLayout clRkWeeklySelectHours = ViewBindings.findChildViewById(rootView, id);
            if (clRkWeeklySelectHours == null) {
                break missingId;
            }
            id = R.id.advancedButton;
            LinearLayout clRkWeeklyAdvanced = ViewBindings.findChildViewById(rootView, id);
            if (clRkWeeklyAdvanced == null) {
                break missingId;
            }
            id = R.id.resetRK;
            Button btnRkWeeklyRestore = ViewBindings.findChildViewById(rootView, id);
            if (btnRkWeeklyRestore == null) {
                break missingId;
            }
            id = R.id.buttonSave;
            Button btnRkWeeklySave = ViewBindings.findChildViewById(rootView, id);
            if (btnRkWeeklySave == null) {
                break missingId;
            }
            // ivBack, tvTitle and switch24h are searched after the save button, so their absence
            // is reported only when all thirty-three earlier views exist.
            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.switch24h;
            CustomSwitch switch24h = ViewBindings.findChildViewById(rootView, id);
            if (switch24h == null) {
                break missingId;
            }
            id = R.id.svWeeklyHours;
            LockableScrollView svWeeklyHours = ViewBindings.findChildViewById(rootView, id);
            if (svWeeklyHours == null) {
                break missingId;
            }
            // The second CustomTimeRangePicker lookup, separate from trpRkWeeklyHoursView found
            // earlier. The two IDs must name different views, since each field keeps what its own
            // ID returned.
            id = R.id.trpRkWeeklyHours;
            CustomTimeRangePicker trpRkWeeklyHours = ViewBindings.findChildViewById(rootView, id);
            if (trpRkWeeklyHours == null) {
                break missingId;
            }
            id = R.id.tvNoDaysSelected;
            TextView tvNoDaysSelected = ViewBindings.findChildViewById(rootView, id);
            if (tvNoDaysSelected == null) {
                break missingId;
            }
            id = R.id.clWeeklyHours;
            ConstraintLayout clWeeklyHours = ViewBindings.findChildViewById(rootView, id);
            if (clWeeklyHours == null) {
                break missingId;
            }
            id = R.id.llTimeRanges;
            LinearLayout llTimeRanges = ViewBindings.findChildViewById(rootView, id);
            if (llTimeRanges == null) {
                break missingId;
            }
            id = R.id.tvFromOne;
            TextView tvFromOne = ViewBindings.findChildViewById(rootView, id);
            if (tvFromOne == null) {
                break missingId;
            }
            id = R.id.tvToOne;
            TextView tvToOne = ViewBindings.findChildViewById(rootView, id);
            if (tvToOne == null) {
                break missingId;
            }
            // bind checks presence only. A view that is in the tree but hidden still satisfies its
            // lookup.
            id = R.id.tvFromTwo;
            TextView tvFromTwo = ViewBindings.findChildViewById(rootView, id);
            if (tvFromTwo == null) {
                break missingId;
            }
            id = R.id.tvToTwo;
            TextView tvToTwo = ViewBindings.findChildViewById(rootView, id);
            if (tvToTwo == null) {
                break missingId;
            }
            // A Group passes through the same null check as the other views, so a missing
            // groupSecondRange ID aborts bind in the same way.
            id = R.id.groupSecondRange;
            Group groupSecondRange = ViewBindings.findChildViewById(rootView, id);
            if (groupSecondRange == null) {
                break missingId;
            }
            id = R.id.tvAddTime;
            TextView tvAddTime = ViewBindings.findChildViewById(rootView, id);
            if (tvAddTime == null) {
                break missingId;
            }
            // The last two lookups. A layout lacking only these reaches this point after forty-six
            // successful searches and reports tvDailyHours.
            id = R.id.tvDailyHours;
            TextView tvDailyHours = ViewBindings.findChildViewById(rootView, id);
            if (tvDailyHours == null) {
                break missingId;
            }
            id = R.id.tvTotalHours;
            TextView tvTotalHours = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalHours == null) {
                break missingId;
            }
            // Reached only when all forty-eight lookups found a view. The arguments are passed by
            // position in the constructor's order, and the root is cast to LinearLayout.
            return new WeeklyHoursBinding((LinearLayout) rootView, ivRkWeeklyClose, switchWeeklySchedule, svRkWeeklyContent, clRkWeeklyDays, clRkWeeklyDayCheckboxes, ivRkWeeklyMon, ivRkWeeklyTue, ivRkWeeklyWed, ivRkWeeklyThu, ivRkWeeklyFri, ivRkWeeklySat, ivRkWeeklySun, trpRkWeeklyHoursView, clRkWeeklyHoursInfo, lvRkWeeklyHoursInfo, tvRkWeeklyDailyHours, tvRkWeeklyTotalHours, tvRkWeeklyContinuous, ivRkWeeklyContinuous, tvRkWeeklyActiveHours, ivRkWeeklyWarning, clRkWeeklyHours, tvRkWeeklyStart1, tvRkWeeklyEnd1, clRkWeeklySecondRange, tvRkWeeklyStart2, tvRkWeeklyEnd2, tvRkWeeklyRangeToggle, clRkWeeklySelectHours, clRkWeeklyAdvanced, btnRkWeeklyRestore, btnRkWeeklySave, ivBack, tvTitle, switch24h, svWeeklyHours, trpRkWeeklyHours, tvNoDaysSelected, clWeeklyHours, llTimeRanges, tvFromOne, tvToOne, tvFromTwo, tvToTwo, groupSecondRange, tvAddTime, tvDailyHours, tvTotalHours);
        }
        // Only a break reaches this line. getResourceName turns the int in id into the resource's
        // full name, so the message shows which of the forty-eight views was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
