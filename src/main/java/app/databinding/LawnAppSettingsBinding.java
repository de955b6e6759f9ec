/*
 * Binds the lawn_app_settings layout: a LinearLayout root with a title TextView and a
 * RecyclerView, each kept in a final field. bind checks title first and then the list, so a layout
 * missing both reports title.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of lawn_app_settings.xml, looked up once. */
public final class LawnAppSettingsBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The id title is also used by LawnTypeCardBinding; the lookup in bind only searches under
     * this root, so views with the same id elsewhere are not picked up.
     */
    public final TextView title;
    public final RecyclerView recyclerView;

    private LawnAppSettingsBinding(LinearLayout rootView, TextView title, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.title = title;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LawnAppSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LawnAppSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.lawn_app_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LawnAppSettingsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // Both lookups succeeded; the cast expects the root of lawn_app_settings to be a
            // LinearLayout.
            return new LawnAppSettingsBinding((LinearLayout) rootView, title, recyclerView);
        }
        // Example: title present and recyclerView missing gives a message with the recyclerView
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
