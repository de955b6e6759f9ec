/*
 * Inflates or wraps the starting_point layout and keeps seven of its children next to the
 * ConstraintLayout root: a LinearLayout, three TextViews, a FrameLayout and two Buttons. bind is
 * the only path to an instance. It looks the children up one at a time and stops at the first one
 * missing. Every field is final and set once, so the holder keeps the references found at bind
 * time.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of starting_point.xml, looked up once. */
public final class StartingPointBinding implements ViewBinding {
    /**
     * Returned by getRoot as a ConstraintLayout. bind casts the given view to that type, so a root
     * of any other class fails with ClassCastException.
     */
    private final ConstraintLayout rootView;

    public final LinearLayout startingPointAlertBackground;
    public final TextView startingPointAlertTitle;
    public final TextView startingPointAlertSubtitle;
    public final FrameLayout startingPointAlertContainer;
    public final TextView startingPointAlertWarning;
    public final Button startingPointAlertSaveBtn;
    public final Button startingPointAlertCancelBtn;

    /**
     * Several parameters share a type, three TextViews and two Buttons, so swapping two arguments
     * in the call from bind would still compile. Keep that argument order matched to this
     * parameter list.
     */
    private StartingPointBinding(ConstraintLayout rootView, LinearLayout startingPointAlertBackground, TextView startingPointAlertTitle, TextView startingPointAlertSubtitle, FrameLayout startingPointAlertContainer, TextView startingPointAlertWarning, Button startingPointAlertSaveBtn, Button startingPointAlertCancelBtn) {
        this.rootView = rootView;
        this.startingPointAlertBackground = startingPointAlertBackground;
        this.startingPointAlertTitle = startingPointAlertTitle;
        this.startingPointAlertSubtitle = startingPointAlertSubtitle;
        this.startingPointAlertContainer = startingPointAlertContainer;
        this.startingPointAlertWarning = startingPointAlertWarning;
        this.startingPointAlertSaveBtn = startingPointAlertSaveBtn;
        this.startingPointAlertCancelBtn = startingPointAlertCancelBtn;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static StartingPointBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When a parent is given, the inflater sizes the root with that parent's layout params even
     * though it does not attach it. addView runs only when attachToParent is true, and then parent
     * must be non-null.
     */
    public static StartingPointBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.starting_point, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static StartingPointBinding bind(View rootView) {
        int id;
        // Seven lookups run in field order, and the first null breaks out, so later children are
        // not checked. A layout lacking both the title and the save button reports the title,
        // because it is searched second.
        missingId: {
            id = R.id.startingPointAlertBackground;
            LinearLayout startingPointAlertBackground = ViewBindings.findChildViewById(rootView, id);
            if (startingPointAlertBackground == null) {
                break missingId;
            }
            id = R.id.startingPointAlertTitle;
            TextView startingPointAlertTitle = ViewBindings.findChildViewById(rootView, id);
            if (startingPointAlertTitle == null) {
                break missingId;
            }
            id = R.id.startingPointAlertSubtitle;
            TextView startingPointAlertSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (startingPointAlertSubtitle == null) {
                break missingId;
            }
            id = R.id.startingPointAlertContainer;
            FrameLayout startingPointAlertContainer = ViewBindings.findChildViewById(rootView, id);
            if (startingPointAlertContainer == null) {
                break missingId;
            }
            id = R.id.startingPointAlertWarning;
            TextView startingPointAlertWarning = ViewBindings.findChildViewById(rootView, id);
            if (startingPointAlertWarning == null) {
                break missingId;
            }
            id = R.id.startingPointAlertSaveBtn;
            Button startingPointAlertSaveBtn = ViewBindings.findChildViewById(rootView, id);
            if (startingPointAlertSaveBtn == null) {
                break missingId;
            }
            id = R.id.startingPointAlertCancelBtn;
            Button startingPointAlertCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (startingPointAlertCancelBtn == null) {
                break missingId;
            }
            return new StartingPointBinding((ConstraintLayout) rootView, startingPointAlertBackground, startingPointAlertTitle, startingPointAlertSubtitle, startingPointAlertContainer, startingPointAlertWarning, startingPointAlertSaveBtn, startingPointAlertCancelBtn);
        }
        // Reached only through a break. getResourceName turns the numeric ID left in id into its
        // resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
