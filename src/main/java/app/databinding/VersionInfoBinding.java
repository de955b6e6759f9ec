/*
 * Inflates or wraps the version_info layout and keeps four TextViews (title, message, details and
 * status) plus updateButton, alongside the LinearLayout root. bind checks the five IDs in that
 * order and builds the holder only when all of them are present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of version_info.xml, looked up once. */
public final class VersionInfoBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView title;
    public final TextView message;
    public final TextView details;
    public final TextView status;
    public final Button updateButton;

    /**
     * The first four view parameters are all TextView, so a swap in the call from bind would
     * compile and put a view in the wrong field. Keep the order matched.
     */
    private VersionInfoBinding(LinearLayout rootView, TextView title, TextView message, TextView details, TextView status, Button updateButton) {
        this.rootView = rootView;
        this.title = title;
        this.message = message;
        this.details = details;
        this.status = status;
        this.updateButton = updateButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static VersionInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies layout params for the root but is not attached by the inflater. addView
     * does that when attachToParent is true, which requires a non-null parent.
     */
    public static VersionInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.version_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VersionInfoBinding bind(View rootView) {
        int id;
        // Because id is reassigned before each search, a layout missing only status reports
        // status. A layout missing both message and status reports message, the earlier of the
        // two.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }
            id = R.id.details;
            TextView details = ViewBindings.findChildViewById(rootView, id);
            if (details == null) {
                break missingId;
            }
            id = R.id.status;
            TextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }
            id = R.id.updateButton;
            Button updateButton = ViewBindings.findChildViewById(rootView, id);
            if (updateButton == null) {
                break missingId;
            }
            return new VersionInfoBinding((LinearLayout) rootView, title, message, details, status, updateButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
