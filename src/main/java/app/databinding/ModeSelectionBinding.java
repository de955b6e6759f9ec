/*
 * Inflates or wraps the mode selection layout, finds its image and counter views, and binds the
 * included button block through OtsButtonsBinding.bind so it is reachable as a nested binding.
 * bind throws a NullPointerException naming the first id it fails to find, and casts the root to
 * LinearLayout.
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

/** Holds the views of mode_selection.xml, looked up once. */
public final class ModeSelectionBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView subZoneImage;
    public final TextView subZoneCounter;
    /**
     * A nested binding built from the view under R.id.buttons, not a single widget.
     */
    public final OtsButtonsBinding buttons;

    private ModeSelectionBinding(LinearLayout rootView, ImageView subZoneImage, TextView subZoneCounter, OtsButtonsBinding buttons) {
        this.rootView = rootView;
        this.subZoneImage = subZoneImage;
        this.subZoneCounter = subZoneCounter;
        this.buttons = buttons;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ModeSelectionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ModeSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mode_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ModeSelectionBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks here with id still set to the view being sought, which becomes
        // the exception message; for example, a missing counter reports R.id.subZoneCounter.
        missingId: {
            id = R.id.subZoneImage;
            ImageView subZoneImage = ViewBindings.findChildViewById(rootView, id);
            if (subZoneImage == null) {
                break missingId;
            }
            id = R.id.subZoneCounter;
            TextView subZoneCounter = ViewBindings.findChildViewById(rootView, id);
            if (subZoneCounter == null) {
                break missingId;
            }
            id = R.id.buttons;
            View buttonsView = ViewBindings.findChildViewById(rootView, id);
            if (buttonsView == null) {
                break missingId;
            }
            // Runs only after the container was found; any exception thrown inside
            // OtsButtonsBinding.bind propagates from there rather than from this block.
            OtsButtonsBinding buttons = OtsButtonsBinding.bind(buttonsView);
            return new ModeSelectionBinding((LinearLayout) rootView, subZoneImage, subZoneCounter, buttons);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
