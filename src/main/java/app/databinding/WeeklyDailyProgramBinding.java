/*
 * Inflates or wraps the weekly_daily_program layout and keeps twelve children with its
 * LinearLayout root: an ImageView, eight TextViews and three LinearLayouts. bind looks each one up
 * by ID in a fixed order. A missing child stops the search and raises NullPointerException naming
 * its ID, so a holder exists only when all twelve were found. The views are stored as given, and
 * the class changes none of them.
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

/** Holds the views of weekly_daily_program.xml, looked up once. */
public final class WeeklyDailyProgramBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Found under the back_button ID. This and the other snake_case IDs map to camelCase field
     * names, so a renamed ID in the layout must be matched in bind.
     */
    public final ImageView backButton;
    public final TextView dayLabel;
    /**
     * The four session fields, the base field and the two point fields are all TextView. Each is
     * bound to the ID with the same suffix.
     */
    public final TextView tvRtWeeklyDailyProgramSession1;
    public final TextView tvRtWeeklyDailyProgramSession2;
    public final TextView tvRtWeeklyDailyProgramSession3;
    public final TextView tvRtWeeklyDailyProgramSession4;
    public final TextView tvRtWeeklyDailyProgramBase;
    public final TextView tvRtWeeklyDailyProgramPoint1;
    public final TextView tvRtWeeklyDailyProgramPoint2;
    /**
     * Typed as LinearLayout, and bind casts each of the three lookups to that type.
     */
    public final LinearLayout llRtWeeklyDailyProgramDuration1;
    public final LinearLayout llRtWeeklyDailyProgramDuration2;
    public final LinearLayout llRtWeeklyDailyProgramDuration3;

    /**
     * Eight TextView parameters in a row follow backButton, then three LinearLayouts, so swapping
     * two arguments of one type compiles silently. The call in bind must follow this order.
     */
    private WeeklyDailyProgramBinding(LinearLayout rootView, ImageView backButton, TextView dayLabel, TextView tvRtWeeklyDailyProgramSession1, TextView tvRtWeeklyDailyProgramSession2, TextView tvRtWeeklyDailyProgramSession3, TextView tvRtWeeklyDailyProgramSession4, TextView tvRtWeeklyDailyProgramBase, TextView tvRtWeeklyDailyProgramPoint1, TextView tvRtWeeklyDailyProgramPoint2, LinearLayout llRtWeeklyDailyProgramDuration1, LinearLayout llRtWeeklyDailyProgramDuration2, LinearLayout llRtWeeklyDailyProgramDuration3) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.dayLabel = dayLabel;
        this.tvRtWeeklyDailyProgramSession1 = tvRtWeeklyDailyProgramSession1;
        this.tvRtWeeklyDailyProgramSession2 = tvRtWeeklyDailyProgramSession2;
        this.tvRtWeeklyDailyProgramSession3 = tvRtWeeklyDailyProgramSession3;
        this.tvRtWeeklyDailyProgramSession4 = tvRtWeeklyDailyProgramSession4;
        this.tvRtWeeklyDailyProgramBase = tvRtWeeklyDailyProgramBase;
        this.tvRtWeeklyDailyProgramPoint1 = tvRtWeeklyDailyProgramPoint1;
        this.tvRtWeeklyDailyProgramPoint2 = tvRtWeeklyDailyProgramPoint2;
        this.llRtWeeklyDailyProgramDuration1 = llRtWeeklyDailyProgramDuration1;
        this.llRtWeeklyDailyProgramDuration2 = llRtWeeklyDailyProgramDuration2;
        this.llRtWeeklyDailyProgramDuration3 = llRtWeeklyDailyProgramDuration3;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WeeklyDailyProgramBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent gives the root its layout params without the inflater attaching it. addView
     * attaches only when attachToParent is true, and then parent must not be null.
     */
    public static WeeklyDailyProgramBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weekly_daily_program, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WeeklyDailyProgramBinding bind(View rootView) {
        int id;
        // Twelve lookups run in field order, and the first null breaks out so the rest are
        // skipped. For example, with session3 and duration2 both absent, id still holds the
        // session3 ID when the block is left, and that ID is reported.
        missingId: {
            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.dayLabel;
            TextView dayLabel = ViewBindings.findChildViewById(rootView, id);
            if (dayLabel == null) {
                break missingId;
            }
            id = R.id.tv_rt_weekly_daily_program_session1;
            TextView tvRtWeeklyDailyProgramSession1 = ViewBindings.findChildViewById(rootView, id);
            if (tvRtWeeklyDailyProgramSession1 == null) {
                break missingId;
            }
            id = R.id.tv_rt_weekly_daily_program_session2;
            TextView tvRtWeeklyDailyProgramSession2 = ViewBindings.findChildViewById(rootView, id);
            if (tvRtWeeklyDailyProgramSession2 == null) {
                break missingId;
            }
            id = R.id.tv_rt_weekly_daily_program_session3;
            TextView tvRtWeeklyDailyProgramSession3 = ViewBindings.findChildViewById(rootView, id);
            if (tvRtWeeklyDailyProgramSession3 == null) {
                break missingId;
            }
            id = R.id.tv_rt_weekly_daily_program_session4;
            TextView tvRtWeeklyDailyProgramSession4 = ViewBindings.findChildViewById(rootView, id);
            if (tvRtWeeklyDailyProgramSession4 == null) {
                break missingId;
            }
            id = R.id.tv_rt_weekly_daily_program_base;
            TextView tvRtWeeklyDailyProgramBase = ViewBindings.findChildViewById(rootView, id);
            if (tvRtWeeklyDailyProgramBase == null) {
                break missingId;
            }
            id = R.id.tv_rt_weekly_daily_program_point1;
            TextView tvRtWeeklyDailyProgramPoint1 = ViewBindings.findChildViewById(rootView, id);
            if (tvRtWeeklyDailyProgramPoint1 == null) {
                break missingId;
            }
            id = R.id.tv_rt_weekly_daily_program_point2;
            TextView tvRtWeeklyDailyProgramPoint2 = ViewBindings.findChildViewById(rootView, id);
            if (tvRtWeeklyDailyProgramPoint2 == null) {
                break missingId;
            }
            // findChildViewById returns a generic type. A view under this ID that is not a
            // LinearLayout fails here with ClassCastException rather than reaching the null check.
            id = R.id.ll_rt_weekly_daily_program_duration1;
            LinearLayout llRtWeeklyDailyProgramDuration1 = ViewBindings.findChildViewById(rootView, id);
            if (llRtWeeklyDailyProgramDuration1 == null) {
                break missingId;
            }
            id = R.id.ll_rt_weekly_daily_program_duration2;
            LinearLayout llRtWeeklyDailyProgramDuration2 = ViewBindings.findChildViewById(rootView, id);
            if (llRtWeeklyDailyProgramDuration2 == null) {
                break missingId;
            }
            id = R.id.ll_rt_weekly_daily_program_duration3;
            LinearLayout llRtWeeklyDailyProgramDuration3 = ViewBindings.findChildViewById(rootView, id);
            if (llRtWeeklyDailyProgramDuration3 == null) {
                break missingId;
            }
            // Reached only when all twelve views were found. The root itself must be a
            // LinearLayout for the cast.
            return new WeeklyDailyProgramBinding((LinearLayout) rootView, backButton, dayLabel, tvRtWeeklyDailyProgramSession1, tvRtWeeklyDailyProgramSession2, tvRtWeeklyDailyProgramSession3, tvRtWeeklyDailyProgramSession4, tvRtWeeklyDailyProgramBase, tvRtWeeklyDailyProgramPoint1, tvRtWeeklyDailyProgramPoint2, llRtWeeklyDailyProgramDuration1, llRtWeeklyDailyProgramDuration2, llRtWeeklyDailyProgramDuration3);
        }
        // Only a break reaches this line. getResourceName turns the numeric ID left in id into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
