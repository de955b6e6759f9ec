/*
 * Wraps the authentication_toolbar layout, exposing an ImageView and a TextView found under a
 * LinearLayout root. bind checks the two ids in that order and throws a NullPointerException
 * naming the first one missing.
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

/** Holds the views of authentication_toolbar.xml, looked up once. */
public final class AuthenticationToolbarBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView ivClose;
    public final TextView tvTitle;

    private AuthenticationToolbarBinding(LinearLayout rootView, ImageView ivClose, TextView tvTitle) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no parent-derived layout params and is attached
     * nowhere.
     */
    public static AuthenticationToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AuthenticationToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.authentication_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The labelled block gives failed lookups a single exit. A break skips the constructor call
     * and falls through to the error path, with id set to the view that was not found.
     */
    public static AuthenticationToolbarBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            return new AuthenticationToolbarBinding((LinearLayout) rootView, ivClose, tvTitle);
        }
        // getResourceName turns the numeric id into its package-qualified resource name for the
        // error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
