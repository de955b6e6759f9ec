/*
 * Wraps the inflated arc_menu layout: its root RelativeLayout plus nine required child views,
 * among them two nested RelativeLayouts, the ArcProgressView, the mow Button and the start and
 * timer texts. inflate creates the view tree and passes it to bind, which looks each child up once
 * by id and stores it in a final field, so callers read the views directly. A layout lacking any
 * of the nine ids fails at bind time rather than at first use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.ArcProgressView;

/** Holds the views of arc_menu.xml, looked up once. */
public final class ArcMenuBinding implements ViewBinding {
    private final RelativeLayout rootView;

    /**
     * Bound from R.id.arcMenuCircle, not from an id named menu.
     */
    public final RelativeLayout menu;
    public final RelativeLayout arcLayout;
    public final ImageView circleBackground;
    public final ArcProgressView progressBar;
    public final View circleProgress;
    public final Button mowButton;
    public final TextView dashboardStartButtonText;
    public final TextView timerText;
    public final ImageView backButton;

    private ArcMenuBinding(RelativeLayout rootView, RelativeLayout menu, RelativeLayout arcLayout, ImageView circleBackground, ArcProgressView progressBar, View circleProgress, Button mowButton, TextView dashboardStartButtonText, TextView timerText, ImageView backButton) {
        this.rootView = rootView;
        this.menu = menu;
        this.arcLayout = arcLayout;
        this.circleBackground = circleBackground;
        this.progressBar = progressBar;
        this.circleProgress = circleProgress;
        this.mowButton = mowButton;
        this.dashboardStartButtonText = dashboardStartButtonText;
        this.timerText = timerText;
        this.backButton = backButton;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ArcMenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater and adds the view itself, so the tree is attached at most once;
     * with attachToParent true the parent must be non-null.
     */
    public static ArcMenuBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.arc_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ArcMenuBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so when a break leaves this block it still holds the id of
        // the first view not found, and later views are never checked. For example, if the first
        // five views exist but arcMowButton does not, id equals R.id.arcMowButton at the break.
        missingId: {
            id = R.id.arcMenuCircle;
            RelativeLayout menu = ViewBindings.findChildViewById(rootView, id);
            if (menu == null) {
                break missingId;
            }
            id = R.id.arcLayout;
            RelativeLayout arcLayout = ViewBindings.findChildViewById(rootView, id);
            if (arcLayout == null) {
                break missingId;
            }
            id = R.id.arcCircleBackground;
            ImageView circleBackground = ViewBindings.findChildViewById(rootView, id);
            if (circleBackground == null) {
                break missingId;
            }
            id = R.id.arcProgressBar;
            ArcProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.arcCircleProgress;
            View circleProgress = ViewBindings.findChildViewById(rootView, id);
            if (circleProgress == null) {
                break missingId;
            }
            id = R.id.arcMowButton;
            Button mowButton = ViewBindings.findChildViewById(rootView, id);
            if (mowButton == null) {
                break missingId;
            }
            id = R.id.dashboardStartButtonText;
            TextView dashboardStartButtonText = ViewBindings.findChildViewById(rootView, id);
            if (dashboardStartButtonText == null) {
                break missingId;
            }
            id = R.id.arcTimerText;
            TextView timerText = ViewBindings.findChildViewById(rootView, id);
            if (timerText == null) {
                break missingId;
            }
            id = R.id.arc_back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            // Reached only when all nine lookups succeeded; the cast needs the layout's root to be
            // a RelativeLayout, else a ClassCastException is thrown.
            return new ArcMenuBinding((RelativeLayout) rootView, menu, arcLayout, circleBackground, progressBar, circleProgress, mowButton, dashboardStartButtonText, timerText, backButton);
        }
        // getResourceName gives the full name in package:type/entry form, so the message names the
        // missing view rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
