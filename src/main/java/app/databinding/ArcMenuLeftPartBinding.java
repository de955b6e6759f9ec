/*
 * Wraps the view tree of the arc_menu_left_part layout and exposes three of its children as final
 * fields: a RelativeLayout, a CircleProgressBar and a Button. Both inflate methods build the tree
 * and pass its root to bind. bind looks up each child by id, in declaration order, just once. It
 * either returns a binding whose fields are all non-null or throws a NullPointerException naming
 * the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.circleProgress.CircleProgressBar;

/** Holds the views of arc_menu_left_part.xml, looked up once. */
public final class ArcMenuLeftPartBinding implements ViewBinding {
    /**
     * Root handed to bind and returned by getRoot; the cast in bind makes a ConstraintLayout root
     * a precondition.
     */
    private final ConstraintLayout rootView;

    public final RelativeLayout rlArcMenuLeftPart;
    public final CircleProgressBar cpbArcMenuLeftPart;
    public final Button btnArcMenuLeftPart;

    private ArcMenuLeftPartBinding(ConstraintLayout rootView, RelativeLayout rlArcMenuLeftPart, CircleProgressBar cpbArcMenuLeftPart, Button btnArcMenuLeftPart) {
        this.rootView = rootView;
        this.rlArcMenuLeftPart = rlArcMenuLeftPart;
        this.cpbArcMenuLeftPart = cpbArcMenuLeftPart;
        this.btnArcMenuLeftPart = btnArcMenuLeftPart;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ArcMenuLeftPartBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is given to the inflater with attach set to false, so the new root can take
     * layout params from it but is not added yet. Called with true, the inflater would return the
     * parent instead of the new root. Adding the root by hand afterwards keeps bind working on the
     * inflated root. parent must be non-null whenever attachToParent is true.
     */
    public static ArcMenuLeftPartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.arc_menu_left_part, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ArcMenuLeftPartBinding bind(View rootView) {
        int id;
        // Each id is stored before its lookup, so a break out of this labelled block leaves id
        // holding the first view that was not found, which the code after the block reports.
        missingId: {
            id = R.id.rlArcMenuLeftPart;
            RelativeLayout rlArcMenuLeftPart = ViewBindings.findChildViewById(rootView, id);
            if (rlArcMenuLeftPart == null) {
                break missingId;
            }
            id = R.id.cpbArcMenuLeftPart;
            CircleProgressBar cpbArcMenuLeftPart = ViewBindings.findChildViewById(rootView, id);
            if (cpbArcMenuLeftPart == null) {
                break missingId;
            }
            id = R.id.btnArcMenuLeftPart;
            Button btnArcMenuLeftPart = ViewBindings.findChildViewById(rootView, id);
            if (btnArcMenuLeftPart == null) {
                break missingId;
            }
            // Reached only when all three lookups succeed; throws ClassCastException if the root
            // is not a ConstraintLayout.
            return new ArcMenuLeftPartBinding((ConstraintLayout) rootView, rlArcMenuLeftPart, cpbArcMenuLeftPart, btnArcMenuLeftPart);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
