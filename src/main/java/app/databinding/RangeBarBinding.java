/*
 * Binds range_bar, a ConstraintLayout holding a track view and two thumb views. inflate creates
 * the tree and passes its root to bind. bind looks up track, left_thumb and right_thumb in that
 * order and returns a binding only when all three exist. The first missing id is reported by
 * resource name in a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of range_bar.xml, looked up once. */
public final class RangeBarBinding implements ViewBinding {
    /**
     * The root is a ConstraintLayout, so getRoot returns that type rather than a LinearLayout as
     * the other bindings here do.
     */
    private final ConstraintLayout rootView;

    public final View track;
    public final View leftThumb;
    public final View rightThumb;

    private RangeBarBinding(ConstraintLayout rootView, View track, View leftThumb, View rightThumb) {
        this.rootView = rootView;
        this.track = track;
        this.leftThumb = leftThumb;
        this.rightThumb = rightThumb;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RangeBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent for addView. Inflating without attaching keeps
     * the returned view the ConstraintLayout root that bind casts.
     */
    public static RangeBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.range_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RangeBarBinding bind(View rootView) {
        int id;
        // id tracks the lookup in progress. If left_thumb is absent, id equals R.id.left_thumb at
        // the break, and right_thumb is never searched.
        missingId: {
            id = R.id.track;
            View track = ViewBindings.findChildViewById(rootView, id);
            if (track == null) {
                break missingId;
            }
            id = R.id.left_thumb;
            View leftThumb = ViewBindings.findChildViewById(rootView, id);
            if (leftThumb == null) {
                break missingId;
            }
            id = R.id.right_thumb;
            View rightThumb = ViewBindings.findChildViewById(rootView, id);
            if (rightThumb == null) {
                break missingId;
            }
            // The cast fails with ClassCastException if the given root is not a ConstraintLayout.
            return new RangeBarBinding((ConstraintLayout) rootView, track, leftThumb, rightThumb);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
