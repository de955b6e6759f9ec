/*
 * Binds layout_intensive_mowing, a LinearLayout with four text views, into one final field per
 * text view. inflate produces the root and bind looks up the four ids in declaration order,
 * returning the binding only when all of them exist and otherwise throwing with the first missing
 * id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of layout_intensive_mowing.xml, looked up once. */
public final class LayoutIntensiveMowingBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * All four fields are plain TextView; bind accepts any TextView subclass under these ids, and
     * any other view type fails the typed assignment.
     */
    public final TextView tvIntensiveMowing;
    public final TextView tvIntensiveDescription;
    public final TextView tvMowingPlan;
    public final TextView tvSwitchDescription;

    private LayoutIntensiveMowingBinding(LinearLayout rootView, TextView tvIntensiveMowing, TextView tvIntensiveDescription, TextView tvMowingPlan, TextView tvSwitchDescription) {
        this.rootView = rootView;
        this.tvIntensiveMowing = tvIntensiveMowing;
        this.tvIntensiveDescription = tvIntensiveDescription;
        this.tvMowingPlan = tvMowingPlan;
        this.tvSwitchDescription = tvSwitchDescription;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutIntensiveMowingBinding inflate(LayoutInflater inflater) {
        // Same as calling the three-argument form with a null parent and no attach, so the root
        // lacks parent-derived layout params.
        return inflate(inflater, null, false);
    }

    public static LayoutIntensiveMowingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_intensive_mowing, parent, false);
        // addView runs after inflation, so a null parent with attachToParent true throws
        // NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutIntensiveMowingBinding bind(View rootView) {
        // Set before each lookup; after a failed lookup it is the only record of which view was
        // missing.
        int id;
        missingId: {
            id = R.id.tvIntensiveMowing;
            TextView tvIntensiveMowing = ViewBindings.findChildViewById(rootView, id);
            if (tvIntensiveMowing == null) {
                break missingId;
            }
            id = R.id.tvIntensiveDescription;
            TextView tvIntensiveDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvIntensiveDescription == null) {
                break missingId;
            }
            id = R.id.tvMowingPlan;
            TextView tvMowingPlan = ViewBindings.findChildViewById(rootView, id);
            if (tvMowingPlan == null) {
                break missingId;
            }
            id = R.id.tvSwitchDescription;
            TextView tvSwitchDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvSwitchDescription == null) {
                break missingId;
            }
            return new LayoutIntensiveMowingBinding((LinearLayout) rootView, tvIntensiveMowing, tvIntensiveDescription, tvMowingPlan, tvSwitchDescription);
        }
        // Example: a layout lacking tvMowingPlan stops at the third lookup, tvSwitchDescription is
        // not checked, and the message names tvMowingPlan.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
