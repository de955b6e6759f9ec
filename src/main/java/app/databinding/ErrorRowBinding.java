/*
 * Binds a single error row: an icon beside a text, held under a LinearLayout root. Both inflate
 * overloads finish in bind, which checks errorIcon then errorText and throws a
 * NullPointerException naming the first one missing, so any instance it returns has both fields
 * set.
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

/** Holds the views of error_row.xml, looked up once. */
public final class ErrorRowBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView errorIcon;
    public final TextView errorText;

    private ErrorRowBinding(LinearLayout rootView, ImageView errorIcon, TextView errorText) {
        this.rootView = rootView;
        this.errorIcon = errorIcon;
        this.errorText = errorText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Produces a detached row; the caller must add getRoot to a container itself.
     */
    public static ErrorRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ErrorRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.error_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ErrorRowBinding bind(View rootView) {
        int id;
        missingId: {
            // Setting id before each search is what lets the message below name the right view;
            // reordering these pairs changes which id is reported when both are missing.
            id = R.id.errorIcon;
            ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
            if (errorIcon == null) {
                break missingId;
            }
            id = R.id.errorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            return new ErrorRowBinding((LinearLayout) rootView, errorIcon, errorText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
