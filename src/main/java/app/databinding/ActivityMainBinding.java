/*
 * Gives typed access to the main activity layout: a toolbar, the mower name, status and battery
 * texts, and the fragment container. inflate builds the view tree and then bind looks up each
 * required view by id, so a binding exists only when all five are present. The first missing view
 * aborts with a NullPointerException naming its resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of activity_main.xml, looked up once. */
public final class ActivityMainBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout toolbar;
    public final TextView tvMowerName;
    public final TextView statusText;
    public final TextView batteryText;
    /**
     * This view is looked up under the main_fragment id, not an id matching this field's name.
     */
    public final FrameLayout fragmentContainer;

    private ActivityMainBinding(LinearLayout rootView, LinearLayout toolbar, TextView tvMowerName, TextView statusText, TextView batteryText, FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.tvMowerName = tvMowerName;
        this.statusText = statusText;
        this.batteryText = batteryText;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the returned view the layout's own root. The parent
        // still supplies layout params, and when attachToParent is true the root is added by hand,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // Holds the id being checked, so after a break it names exactly the view that was absent.
        int id;
        missingId: {
            id = R.id.toolbar;
            LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.tvMowerName;
            TextView tvMowerName = ViewBindings.findChildViewById(rootView, id);
            if (tvMowerName == null) {
                break missingId;
            }
            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            id = R.id.batteryText;
            TextView batteryText = ViewBindings.findChildViewById(rootView, id);
            if (batteryText == null) {
                break missingId;
            }
            id = R.id.main_fragment;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }
            // The root must be a LinearLayout or this cast throws.
            return new ActivityMainBinding((LinearLayout) rootView, toolbar, tvMowerName, statusText, batteryText, fragmentContainer);
        }
        // The resource name here is the full package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
