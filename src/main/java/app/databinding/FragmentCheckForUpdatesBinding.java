/*
 * Wraps the check-for-updates layout and keeps direct references to its root, a message text view,
 * a spacer and a nested arc menu binding. Both inflate overloads end in bind. bind looks up each
 * required child by ID in a fixed order and builds the instance only when all three are found.
 * Otherwise it throws, naming the first ID that could not be found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of fragment_check_for_updates.xml, looked up once. */
public final class FragmentCheckForUpdatesBinding implements ViewBinding {
    /**
     * Root of the layout, cast to ConstraintLayout in bind and handed back by getRoot so a host
     * can display it.
     */
    private final ConstraintLayout rootView;

    public final TextView tvMessage;
    /**
     * Built by passing the found child view to ArcMenuLeftPartBinding.bind, which runs only after
     * all three lookups have succeeded.
     */
    public final ArcMenuLeftPartBinding viewMenuArcLeftPart;
    public final Space fcuSpacer;

    private FragmentCheckForUpdatesBinding(ConstraintLayout rootView, TextView tvMessage, ArcMenuLeftPartBinding viewMenuArcLeftPart, Space fcuSpacer) {
        this.rootView = rootView;
        this.tvMessage = tvMessage;
        this.viewMenuArcLeftPart = viewMenuArcLeftPart;
        this.fcuSpacer = fcuSpacer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentCheckForUpdatesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated with attachToRoot false so the call returns the layout root rather
     * than parent, while parent still supplies layout parameters. When attachToParent is true,
     * parent must not be null or addView throws.
     */
    public static FragmentCheckForUpdatesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_check_for_updates, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentCheckForUpdatesBinding bind(View rootView) {
        int id;
        // id always holds the ID tried last, so a break leaves it naming the missing view. For
        // example, if tvMessage is found but viewMenuArcLeftPart is not, the message ends with the
        // package-qualified name ending in id/viewMenuArcLeftPart.
        missingId: {
            id = R.id.tvMessage;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }
            id = R.id.viewMenuArcLeftPart;
            View viewMenuArcLeftPart = ViewBindings.findChildViewById(rootView, id);
            if (viewMenuArcLeftPart == null) {
                break missingId;
            }
            id = R.id.fcuSpacer;
            Space fcuSpacer = ViewBindings.findChildViewById(rootView, id);
            if (fcuSpacer == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the root passed in is not a ConstraintLayout.
            return new FragmentCheckForUpdatesBinding((ConstraintLayout) rootView, tvMessage, ArcMenuLeftPartBinding.bind(viewMenuArcLeftPart), fcuSpacer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
