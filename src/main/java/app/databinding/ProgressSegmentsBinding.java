/*
 * Wraps an inflated progress_segments layout whose root is a LinearLayout and keeps four child
 * views found under that root. Both inflate methods build the view tree and hand its root to bind.
 * bind looks up each child by id in a fixed order. It either returns a binding with every field
 * filled or throws, naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of progress_segments.xml, looked up once. */
public final class ProgressSegmentsBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; callers add it to a parent or set it as
     * content when they did not ask inflate to attach it.
     */
    private final LinearLayout rootView;

    public final View b;
    public final View c;
    public final View d;
    public final View e;

    private ProgressSegmentsBinding(LinearLayout rootView, View b, View c, View d, View e) {
        this.rootView = rootView;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProgressSegmentsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the root is added to it here.
     * Passing false to the inflater keeps the returned view the layout's own root rather than the
     * parent, and bind needs that root.
     */
    public static ProgressSegmentsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.progress_segments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProgressSegmentsBinding bind(View rootView) {
        int id;
        // Each lookup sets id before it searches, so breaking out of this block leaves id holding
        // the resource that was missing. For example, if the first two lookups succeed and the
        // third returns null, the exception names the third id and the fourth is never searched.
        missingId: {
            id = R.id.b;
            View b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.c;
            View c = ViewBindings.findChildViewById(rootView, id);
            if (c == null) {
                break missingId;
            }
            id = R.id.d;
            View d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            id = R.id.e;
            View e = ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }
            // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
            return new ProgressSegmentsBinding((LinearLayout) rootView, b, c, d, e);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
