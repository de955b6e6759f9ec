/*
 * Binds the item_progress layout to a LinearLayout root, three directly typed child views and one
 * nested binding built from a subtree. inflate always forwards to bind. bind resolves the four ids
 * in order and throws naming the first missing one. Only after every id is found does it pass the
 * view under id c to ProgressSegmentsBinding.bind.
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

/** Holds the views of item_progress.xml, looked up once. */
public final class ItemProgressBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView d;
    public final TextView e;
    public final ProgressSegmentsBinding c;
    public final TextView f;

    private ItemProgressBinding(LinearLayout rootView, ImageView d, TextView e, ProgressSegmentsBinding c, TextView f) {
        this.rootView = rootView;
        this.d = d;
        this.e = e;
        this.c = c;
        this.f = f;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemProgressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent false the parent only shapes the root's layout params; with true it must
     * be non-null, since the root is added to it after inflation.
     */
    public static ItemProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is this layout's root rather than the parent.
        View root = inflater.inflate(R.layout.item_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout whose descendants carry all four ids; the root's own id is
     * not searched.
     */
    public static ItemProgressBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.d;
            ImageView d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            id = R.id.e;
            TextView e = ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }
            id = R.id.c;
            // Taken as a plain View because it is only checked for presence here and wrapped
            // later.
            View cView = ViewBindings.findChildViewById(rootView, id);
            if (cView == null) {
                break missingId;
            }
            id = R.id.f;
            TextView f = ViewBindings.findChildViewById(rootView, id);
            if (f == null) {
                break missingId;
            }
            // ProgressSegmentsBinding.bind runs last, after every lookup in this method has
            // passed, so a missing f is reported before that nested binding is built.
            return new ItemProgressBinding((LinearLayout) rootView, d, e, ProgressSegmentsBinding.bind(cView), f);
        }
        // Turns the id left from the failed lookup into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
