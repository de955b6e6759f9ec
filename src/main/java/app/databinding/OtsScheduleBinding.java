/*
 * Wraps the inflated schedule screen, which has a lockable scroll container, a header, weekday
 * labels, a time-range picker and several value and mode labels, so callers use typed fields
 * instead of repeated lookups. Both inflate overloads load the layout and pass its root to bind.
 * bind resolves every required child in a fixed order and also builds the nested header binding
 * from the view found under its ID. The first missing ID stops the walk and is reported by
 * resource name in a NullPointerException. Every field of a successfully built instance is
 * therefore non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.CustomTimeRangePicker;
import com.selrotro.selrotro.widgets.LockableScrollView;

/** Holds the views of ots_schedule.xml, looked up once. */
public final class OtsScheduleBinding implements ViewBinding {
    /**
     * The layout's root, cast to FrameLayout in bind, which requires the inflated root to be of
     * that type.
     */
    private final FrameLayout rootView;

    public final LockableScrollView scrollContainer;
    public final LinearLayout content;
    /**
     * A nested binding rather than a raw view. bind builds it by handing the view found under
     * R.id.header to ScheduleHeaderBinding.bind.
     */
    public final ScheduleHeaderBinding header;
    public final TextView titleTv;
    public final TextView emptyView;
    public final LinearLayout daysContainer;
    /**
     * Seven weekday labels from Monday to Sunday, each found by its own required lookup in that
     * order.
     */
    public final TextView mondayTv;
    public final TextView tuesdayTv;
    public final TextView wednesdayTv;
    public final TextView thursdayTv;
    public final TextView fridayTv;
    public final TextView saturdayTv;
    public final TextView sundayTv;
    /**
     * findChildViewById returns whatever type the assignment asks for. If a view with this ID is
     * not a CustomTimeRangePicker, the unchecked cast throws a ClassCastException instead of the
     * missing-view exception.
     */
    public final CustomTimeRangePicker timePicker;
    public final ImageView iconImage;
    public final TextView summaryTv;
    public final TextView rangeLabelTv;
    public final TextView startValueTv;
    public final TextView endValueTv;
    public final TextView hour12Tv;
    public final TextView hour24Tv;
    public final TextView splitMergeTv;
    public final TextView mergeTv;

    /**
     * Private, so instances come only from bind, which has found every argument before calling it.
     */
    private OtsScheduleBinding(FrameLayout rootView, LockableScrollView scrollContainer, LinearLayout content, ScheduleHeaderBinding header, TextView titleTv, TextView emptyView, LinearLayout daysContainer, TextView mondayTv, TextView tuesdayTv, TextView wednesdayTv, TextView thursdayTv, TextView fridayTv, TextView saturdayTv, TextView sundayTv, CustomTimeRangePicker timePicker, ImageView iconImage, TextView summaryTv, TextView rangeLabelTv, TextView startValueTv, TextView endValueTv, TextView hour12Tv, TextView hour24Tv, TextView splitMergeTv, TextView mergeTv) {
        this.rootView = rootView;
        this.scrollContainer = scrollContainer;
        this.content = content;
        this.header = header;
        this.titleTv = titleTv;
        this.emptyView = emptyView;
        this.daysContainer = daysContainer;
        this.mondayTv = mondayTv;
        this.tuesdayTv = tuesdayTv;
        this.wednesdayTv = wednesdayTv;
        this.thursdayTv = thursdayTv;
        this.fridayTv = fridayTv;
        this.saturdayTv = saturdayTv;
        this.sundayTv = sundayTv;
        this.timePicker = timePicker;
        this.iconImage = iconImage;
        this.summaryTv = summaryTv;
        this.rangeLabelTv = rangeLabelTv;
        this.startValueTv = startValueTv;
        this.endValueTv = endValueTv;
        this.hour12Tv = hour12Tv;
        this.hour24Tv = hour24Tv;
        this.splitMergeTv = splitMergeTv;
        this.mergeTv = mergeTv;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static OtsScheduleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only to resolve layout parameters during inflation. Attaching is done
     * separately by addView, so attachToParent true with a null parent throws a
     * NullPointerException.
     */
    public static OtsScheduleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ots_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup sets id before searching and breaks out of the labelled block on a null result.
     * Only the first missing view in this order is reported, even when several are absent. The
     * order starts at scrollContainer, content and header and ends at mergeTv.
     */
    public static OtsScheduleBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.scrollContainer;
            LockableScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
            if (scrollContainer == null) {
                break missingId;
            }
            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }
            id = R.id.header;
            // Fetched as a plain View because it is passed on to the nested binding instead of
            // being stored directly.
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            // Runs at once, before the remaining lookups. Anything ScheduleHeaderBinding.bind
            // throws leaves this method directly and never reaches the missing-ID handler below.
            ScheduleHeaderBinding header = ScheduleHeaderBinding.bind(headerView);
            id = R.id.titleTv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }
            id = R.id.emptyView;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            id = R.id.daysContainer;
            LinearLayout daysContainer = ViewBindings.findChildViewById(rootView, id);
            if (daysContainer == null) {
                break missingId;
            }
            id = R.id.mondayTv;
            TextView mondayTv = ViewBindings.findChildViewById(rootView, id);
            if (mondayTv == null) {
                break missingId;
            }
            id = R.id.tuesdayTv;
            TextView tuesdayTv = ViewBindings.findChildViewById(rootView, id);
            if (tuesdayTv == null) {
                break missingId;
            }
            id = R.id.wednesdayTv;
            TextView wednesdayTv = ViewBindings.findChildViewById(rootView, id);
            if (wednesdayTv == null) {
                break missingId;
            }
            id = R.id.thursdayTv;
            TextView thursdayTv = ViewBindings.findChildViewById(rootView, id);
            if (thursdayTv == null) {
                break missingId;
            }
            id = R.id.fridayTv;
            TextView fridayTv = ViewBindings.findChildViewById(rootView, id);
            if (fridayTv == null) {
                break missingId;
            }
            id = R.id.saturdayTv;
            TextView saturdayTv = ViewBindings.findChildViewById(rootView, id);
            if (saturdayTv == null) {
                break missingId;
            }
            id = R.id.sundayTv;
            TextView sundayTv = ViewBindings.findChildViewById(rootView, id);
            if (sundayTv == null) {
                break missingId;
            }
            id = R.id.timePicker;
            CustomTimeRangePicker timePicker = ViewBindings.findChildViewById(rootView, id);
            if (timePicker == null) {
                break missingId;
            }
            id = R.id.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.summaryTv;
            TextView summaryTv = ViewBindings.findChildViewById(rootView, id);
            if (summaryTv == null) {
                break missingId;
            }
            id = R.id.rangeLabelTv;
            TextView rangeLabelTv = ViewBindings.findChildViewById(rootView, id);
            if (rangeLabelTv == null) {
                break missingId;
            }
            id = R.id.startValueTv;
            TextView startValueTv = ViewBindings.findChildViewById(rootView, id);
            if (startValueTv == null) {
                break missingId;
            }
            id = R.id.endValueTv;
            TextView endValueTv = ViewBindings.findChildViewById(rootView, id);
            if (endValueTv == null) {
                break missingId;
            }
            id = R.id.hour12Tv;
            TextView hour12Tv = ViewBindings.findChildViewById(rootView, id);
            if (hour12Tv == null) {
                break missingId;
            }
            id = R.id.hour24Tv;
            TextView hour24Tv = ViewBindings.findChildViewById(rootView, id);
            if (hour24Tv == null) {
                break missingId;
            }
            id = R.id.splitMergeTv;
            TextView splitMergeTv = ViewBindings.findChildViewById(rootView, id);
            if (splitMergeTv == null) {
                break missingId;
            }
            id = R.id.mergeTv;
            TextView mergeTv = ViewBindings.findChildViewById(rootView, id);
            if (mergeTv == null) {
                break missingId;
            }
            // Reached only when all twenty-three lookups have succeeded. The root cast requires
            // the inflated root to be a FrameLayout.
            return new OtsScheduleBinding((FrameLayout) rootView, scrollContainer, content, header, titleTv, emptyView, daysContainer, mondayTv, tuesdayTv, wednesdayTv, thursdayTv, fridayTv, saturdayTv, sundayTv, timePicker, iconImage, summaryTv, rangeLabelTv, startValueTv, endValueTv, hour12Tv, hour24Tv, splitMergeTv, mergeTv);
        }
        // Converts the stored integer ID into its resource name for the message. For example, if
        // mondayTv were absent, id would still hold R.id.mondayTv, and the message would end with
        // that ID's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
