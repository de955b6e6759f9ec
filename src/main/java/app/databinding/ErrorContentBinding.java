/*
 * Binds an error content block made of an icon and a message text under a LinearLayout root.
 * Callers inflate it or bind an existing root; bind looks up the icon first, then the message, and
 * throws naming whichever is missing first. ErrorViewBinding reuses this bind for its content
 * child.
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

/** Holds the views of error_content.xml, looked up once. */
public final class ErrorContentBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView icon;
    public final TextView message;

    private ErrorContentBinding(LinearLayout rootView, ImageView icon, TextView message) {
        this.rootView = rootView;
        this.icon = icon;
        this.message = message;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ErrorContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated against parent without attaching so its layout params come from
     * parent, and only then added when attachToParent is true.
     */
    public static ErrorContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.error_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ErrorContentBinding bind(View rootView) {
        int id;
        // The label lets either failed lookup jump straight to the shared throw below with id
        // already pointing at the missing view.
        missingId: {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }
            // Throws ClassCastException instead of the missing-view error if the root is not a
            // LinearLayout.
            return new ErrorContentBinding((LinearLayout) rootView, icon, message);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
