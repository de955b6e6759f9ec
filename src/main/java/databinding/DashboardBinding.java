/*
 * Wraps one inflated dashboard layout and exposes 25 of its descendant views as final public
 * fields, alongside the root frame. Callers either inflate the layout through one of the two
 * inflate methods, which both end in bind, or call bind directly on a view inflated elsewhere.
 * bind resolves each required view in a fixed order and stops at the first one it cannot find. It
 * then turns that view's ID into a resource name for the exception message. Once built, the
 * binding refers to the same view objects that live in the hierarchy and keeps no other state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.ArcMenu;
import com.selrotro.selrotro.widgets.CustomSwitch;
import com.selrotro.selrotro.widgets.FooterView;
import com.selrotro.selrotro.widgets.ShuntBanner;

/** Holds the views of dashboard.xml, looked up once. */
public final class DashboardBinding implements ViewBinding {
    /**
     * Kept private and returned through getRoot. bind casts the view it is given to FrameLayout,
     * so a root of any other type fails with ClassCastException before this is ever set.
     */
    private final FrameLayout rootView;

    /**
     * Each public field refers to a view found under the root by bind. None is null once
     * construction succeeds, because bind throws rather than passing a missing view through.
     */
    public final ConstraintLayout activityDashboard;
    public final LinearLayout dashboardContent;
    public final LinearLayout dashboardTopBar;
    public final ImageView dashboardBackButton;
    public final ImageView dashboardInfoButton;
    public final ImageView dashboardHelpButton;
    public final TextView dashboardToggleText;
    public final CustomSwitch dashboardToggle;
    public final LinearLayout dashboardStatusContainer;
    public final LottieAnimationView dashboardRobotStatus;
    public final TextView dashboardStatusText;
    public final LinearLayout nextOperationInfoContainer;
    public final ImageView dashboardStatusIcon;
    public final TextView dashboardNextOperationText;
    public final TextView dashboardNextOperationTextDay;
    public final TextView dashboardNextOperationTextTopDate;
    public final TextView dashboardNextOperationTextTopTime;
    public final ImageView infoIcon;
    public final FooterView dashboardFooterView;
    public final TextView dashboardPreviousOperationTextDay;
    public final TextView dashboardPreviousOperationTextTopDate;
    public final TextView dashboardPreviousOperationTextTopTime;
    public final ShuntBanner dashboardScheduleView;
    public final LottieAnimationView dashboardGoHomeButton;
    public final ArcMenu arc;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null. The references are stored as given, with no further validation.
     */
    private DashboardBinding(FrameLayout rootView, ConstraintLayout activityDashboard, LinearLayout dashboardContent, LinearLayout dashboardTopBar, ImageView dashboardBackButton, ImageView dashboardInfoButton, ImageView dashboardHelpButton, TextView dashboardToggleText, CustomSwitch dashboardToggle, LinearLayout dashboardStatusContainer, LottieAnimationView dashboardRobotStatus, TextView dashboardStatusText, LinearLayout nextOperationInfoContainer, ImageView dashboardStatusIcon, TextView dashboardNextOperationText, TextView dashboardNextOperationTextDay, TextView dashboardNextOperationTextTopDate, TextView dashboardNextOperationTextTopTime, ImageView infoIcon, FooterView dashboardFooterView, TextView dashboardPreviousOperationTextDay, TextView dashboardPreviousOperationTextTopDate, TextView dashboardPreviousOperationTextTopTime, ShuntBanner dashboardScheduleView, LottieAnimationView dashboardGoHomeButton, ArcMenu arc) {
        this.rootView = rootView;
        this.activityDashboard = activityDashboard;
        this.dashboardContent = dashboardContent;
        this.dashboardTopBar = dashboardTopBar;
        this.dashboardBackButton = dashboardBackButton;
        this.dashboardInfoButton = dashboardInfoButton;
        this.dashboardHelpButton = dashboardHelpButton;
        this.dashboardToggleText = dashboardToggleText;
        this.dashboardToggle = dashboardToggle;
        this.dashboardStatusContainer = dashboardStatusContainer;
        this.dashboardRobotStatus = dashboardRobotStatus;
        this.dashboardStatusText = dashboardStatusText;
        this.nextOperationInfoContainer = nextOperationInfoContainer;
        this.dashboardStatusIcon = dashboardStatusIcon;
        this.dashboardNextOperationText = dashboardNextOperationText;
        this.dashboardNextOperationTextDay = dashboardNextOperationTextDay;
        this.dashboardNextOperationTextTopDate = dashboardNextOperationTextTopDate;
        this.dashboardNextOperationTextTopTime = dashboardNextOperationTextTopTime;
        this.infoIcon = infoIcon;
        this.dashboardFooterView = dashboardFooterView;
        this.dashboardPreviousOperationTextDay = dashboardPreviousOperationTextDay;
        this.dashboardPreviousOperationTextTopDate = dashboardPreviousOperationTextTopDate;
        this.dashboardPreviousOperationTextTopTime = dashboardPreviousOperationTextTopTime;
        this.dashboardScheduleView = dashboardScheduleView;
        this.dashboardGoHomeButton = dashboardGoHomeButton;
        this.arc = arc;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is left
     * detached. The caller must add it somewhere, for example through setContentView.
     */
    public static DashboardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so the root takes layout parameters generated by
     * parent (when non-null) but stays detached until the explicit addView below. Passing
     * attachToParent true with a null parent throws NullPointerException at addView.
     */
    public static DashboardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional attachment, so if a view is missing the exception is thrown
        // while the root is already inside parent.
        return bind(root);
    }

    /**
     * Requires rootView to be a FrameLayout whose descendants include every ID below. The lookups
     * run in declaration order and the first miss ends the search, so if two views are missing
     * only the earlier one is reported.
     */
    public static DashboardBinding bind(View rootView) {
        // Updated before every lookup, so after a break it still holds the ID of the view that
        // failed.
        int id;
        // A labeled block serves as the single failure exit. Each break jumps straight to the
        // error path below, while full success returns from inside the block.
        missingId: {
            id = R.id.activityDashboard;
            // findChildViewById searches the descendants of rootView and takes its target type
            // from the variable. A view with this ID but a different class therefore fails with
            // ClassCastException rather than returning null and taking the break.
            ConstraintLayout activityDashboard = ViewBindings.findChildViewById(rootView, id);
            if (activityDashboard == null) {
                break missingId;
            }
            id = R.id.dashboardContent;
            LinearLayout dashboardContent = ViewBindings.findChildViewById(rootView, id);
            if (dashboardContent == null) {
                break missingId;
            }
            id = R.id.dashboardTopBar;
            LinearLayout dashboardTopBar = ViewBindings.findChildViewById(rootView, id);
            if (dashboardTopBar == null) {
                break missingId;
            }
            id = R.id.dashboardBackButton;
            ImageView dashboardBackButton = ViewBindings.findChildViewById(rootView, id);
            if (dashboardBackButton == null) {
                break missingId;
            }
            id = R.id.dashboardInfoButton;
            ImageView dashboardInfoButton = ViewBindings.findChildViewById(rootView, id);
            if (dashboardInfoButton == null) {
                break missingId;
            }
            id = R.id.dashboardHelpButton;
            ImageView dashboardHelpButton = ViewBindings.findChildViewById(rootView, id);
            if (dashboardHelpButton == null) {
                break missingId;
            }
            id = R.id.dashboardToggleText;
            TextView dashboardToggleText = ViewBindings.findChildViewById(rootView, id);
            if (dashboardToggleText == null) {
                break missingId;
            }
            // Unlike most IDs here, this one is snake_case, so renaming it in the layout means
            // changing this reference, not the field name.
            id = R.id.dashboard_toggle;
            CustomSwitch dashboardToggle = ViewBindings.findChildViewById(rootView, id);
            if (dashboardToggle == null) {
                break missingId;
            }
            id = R.id.dashboard_status_container;
            LinearLayout dashboardStatusContainer = ViewBindings.findChildViewById(rootView, id);
            if (dashboardStatusContainer == null) {
                break missingId;
            }
            id = R.id.dashboardRobotStatus;
            LottieAnimationView dashboardRobotStatus = ViewBindings.findChildViewById(rootView, id);
            if (dashboardRobotStatus == null) {
                break missingId;
            }
            id = R.id.dashboardStatusText;
            TextView dashboardStatusText = ViewBindings.findChildViewById(rootView, id);
            if (dashboardStatusText == null) {
                break missingId;
            }
            id = R.id.nextOperationInfoContainer;
            LinearLayout nextOperationInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (nextOperationInfoContainer == null) {
                break missingId;
            }
            id = R.id.dashboardStatusIcon;
            ImageView dashboardStatusIcon = ViewBindings.findChildViewById(rootView, id);
            if (dashboardStatusIcon == null) {
                break missingId;
            }
            id = R.id.dashboardNextOperationText;
            TextView dashboardNextOperationText = ViewBindings.findChildViewById(rootView, id);
            if (dashboardNextOperationText == null) {
                break missingId;
            }
            id = R.id.dashboardNextOperationTextDay;
            TextView dashboardNextOperationTextDay = ViewBindings.findChildViewById(rootView, id);
            if (dashboardNextOperationTextDay == null) {
                break missingId;
            }
            id = R.id.dashboardNextOperationTextTopDate;
            TextView dashboardNextOperationTextTopDate = ViewBindings.findChildViewById(rootView, id);
            if (dashboardNextOperationTextTopDate == null) {
                break missingId;
            }
            id = R.id.dashboardNextOperationTextTopTime;
            TextView dashboardNextOperationTextTopTime = ViewBindings.findChildViewById(rootView, id);
            if (dashboardNextOperationTextTopTime == null) {
                break missingId;
            }
            id = R.id.info_icon;
            ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
            if (infoIcon == null) {
                break missingId;
            }
            id = R.id.dashboardFooterView;
            FooterView dashboardFooterView = ViewBindings.findChildViewById(rootView, id);
            if (dashboardFooterView == null) {
                break missingId;
            }
            id = R.id.dashboardPreviousOperationTextDay;
            TextView dashboardPreviousOperationTextDay = ViewBindings.findChildViewById(rootView, id);
            if (dashboardPreviousOperationTextDay == null) {
                break missingId;
            }
            id = R.id.dashboardPreviousOperationTextTopDate;
            TextView dashboardPreviousOperationTextTopDate = ViewBindings.findChildViewById(rootView, id);
            if (dashboardPreviousOperationTextTopDate == null) {
                break missingId;
            }
            id = R.id.dashboardPreviousOperationTextTopTime;
            TextView dashboardPreviousOperationTextTopTime = ViewBindings.findChildViewById(rootView, id);
            if (dashboardPreviousOperationTextTopTime == null) {
                break missingId;
            }
            id = R.id.dashboardScheduleView;
            ShuntBanner dashboardScheduleView = ViewBindings.findChildViewById(rootView, id);
            if (dashboardScheduleView == null) {
                break missingId;
            }
            id = R.id.dashboard_go_home_button;
            LottieAnimationView dashboardGoHomeButton = ViewBindings.findChildViewById(rootView, id);
            if (dashboardGoHomeButton == null) {
                break missingId;
            }
            id = R.id.arc;
            ArcMenu arc = ViewBindings.findChildViewById(rootView, id);
            if (arc == null) {
                break missingId;
            }
            // Reached only when all 25 lookups succeed. The arguments must stay in constructor
            // order: several neighbouring parameters share a type (TextView, ImageView), so a swap
            // would still compile but bind the wrong widget.
            return new DashboardBinding((FrameLayout) rootView, activityDashboard, dashboardContent, dashboardTopBar, dashboardBackButton, dashboardInfoButton, dashboardHelpButton, dashboardToggleText, dashboardToggle, dashboardStatusContainer, dashboardRobotStatus, dashboardStatusText, nextOperationInfoContainer, dashboardStatusIcon, dashboardNextOperationText, dashboardNextOperationTextDay, dashboardNextOperationTextTopDate, dashboardNextOperationTextTopTime, infoIcon, dashboardFooterView, dashboardPreviousOperationTextDay, dashboardPreviousOperationTextTopDate, dashboardPreviousOperationTextTopTime, dashboardScheduleView, dashboardGoHomeButton, arc);
        }
        // getResourceName expands the int ID into its full package:type/entry name. For example, a
        // missing toggle is reported with an entry of id/dashboard_toggle. An ID absent from the
        // resources would instead throw Resources.NotFoundException here.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so neither bind nor the inflate methods declare it, and the failure
        // propagates to whoever inflated or bound the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
