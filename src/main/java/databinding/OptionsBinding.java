/*
 * Binds the options layout: an icon, title and subtitle, plus an included button group wrapped in
 * its own binding. bind looks up each of these under the root in turn. It then builds the nested
 * OptionsButtonsBinding from the included view before constructing this object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.databinding.OptionsButtonsBinding;
import com.selrotro.selrotro.R;

/** Holds the views of options.xml, looked up once. */
public final class OptionsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    /**
     * A nested binding rather than a view, built over the included view found under R.id.buttons.
     */
    public final OptionsButtonsBinding buttons;

    private OptionsBinding(LinearLayout rootView, ImageView icon, TextView title, TextView subtitle, OptionsButtonsBinding buttons) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.buttons = buttons;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires a LinearLayout root. Whichever of icon, title, subtitle or buttons is found missing
     * first is reported by resource name in a NullPointerException.
     */
    public static OptionsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = R.id.buttons;
            // Fetched as a plain View because only its presence is checked here. Its contents are
            // left to OptionsButtonsBinding.bind.
            View buttonsView = ViewBindings.findChildViewById(rootView, id);
            if (buttonsView == null) {
                break missingId;
            }
            // Runs only after all four lookups succeed, so the nested binding is never created
            // while an earlier view is still missing.
            OptionsButtonsBinding buttons = OptionsButtonsBinding.bind(buttonsView);
            return new OptionsBinding((LinearLayout) rootView, icon, title, subtitle, buttons);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
