/*
 * Binds the item_status layout to a LinearLayout root and four child views held in final fields.
 * inflate always delegates to bind, which resolves the ids b, c, e and d in that order. It returns
 * an instance only when all four are present, and otherwise throws with the name of the first
 * missing id.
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

/** Holds the views of item_status.xml, looked up once. */
public final class ItemStatusBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Typed as plain View, so any view class under this id passes bind; only its absence causes
     * failure.
     */
    public final View b;
    public final ImageView c;
    public final TextView e;
    public final TextView d;

    /**
     * The parameter order puts e before d, matching the lookup order in bind rather than
     * alphabetical order.
     */
    private ItemStatusBinding(LinearLayout rootView, View b, ImageView c, TextView e, TextView d) {
        this.rootView = rootView;
        this.b = b;
        this.c = c;
        this.e = e;
        this.d = d;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemStatusBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemStatusBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the item root is returned; attaching happens afterwards only on
        // request and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout root of this layout, with the four ids on its descendants.
     */
    public static ItemStatusBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.b;
            View b = ViewBindings.findChildViewById(rootView, id);
            if (b == null) {
                break missingId;
            }
            id = R.id.c;
            ImageView c = ViewBindings.findChildViewById(rootView, id);
            if (c == null) {
                break missingId;
            }
            id = R.id.e;
            TextView e = ViewBindings.findChildViewById(rootView, id);
            if (e == null) {
                break missingId;
            }
            // Checked last, so if both e and d are missing, the error names e.
            id = R.id.d;
            TextView d = ViewBindings.findChildViewById(rootView, id);
            if (d == null) {
                break missingId;
            }
            // Every lookup succeeded; the root is cast to LinearLayout without a check.
            return new ItemStatusBinding((LinearLayout) rootView, b, c, e, d);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
