/*
 * Inflates or wraps the options2 layout, which holds two included sections, and binds each through
 * its own binding class so callers reach the toggle and action views as nested bindings. bind
 * finds the toggle container and binds it, then finds and binds the action container, and casts
 * the root to LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of options2.xml, looked up once. */
public final class OptionsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final OptionsToggleBinding toggleLayout;
    public final OptionsActionBinding actionLayout;

    private OptionsBinding(LinearLayout rootView, OptionsToggleBinding toggleLayout, OptionsActionBinding actionLayout) {
        this.rootView = rootView;
        this.toggleLayout = toggleLayout;
        this.actionLayout = actionLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.options2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OptionsBinding bind(View rootView) {
        int id;
        // A break here covers only the two container lookups; a missing view inside either section
        // makes that section's bind throw with its own id, and that exception passes through
        // unchanged.
        missingId: {
            id = R.id.toggleLayout;
            View toggleLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (toggleLayoutView == null) {
                break missingId;
            }
            // Bound before the action container is searched, so a failure inside the toggle
            // section is reported even when actionLayout is also missing.
            OptionsToggleBinding toggleLayout = OptionsToggleBinding.bind(toggleLayoutView);
            id = R.id.actionLayout;
            View actionLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (actionLayoutView == null) {
                break missingId;
            }
            OptionsActionBinding actionLayout = OptionsActionBinding.bind(actionLayoutView);
            return new OptionsBinding((LinearLayout) rootView, toggleLayout, actionLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
