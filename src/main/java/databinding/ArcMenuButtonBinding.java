/*
 * Wraps the inflated arc_menu_button layout, exposing its root LinearLayout, a CustomImageView
 * icon and a LabelView label as fields. inflate builds the view tree and hands it to bind, which
 * looks up both children by id once and throws if either is absent, so users of the binding never
 * see a null view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.CustomImageView;
import com.selrotro.selrotro.widgets.LabelView;

/** Holds the views of arc_menu_button.xml, looked up once. */
public final class ArcMenuButtonBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final CustomImageView icon;
    public final LabelView label;

    private ArcMenuButtonBinding(LinearLayout rootView, CustomImageView icon, LabelView label) {
        this.rootView = rootView;
        this.icon = icon;
        this.label = label;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ArcMenuButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ArcMenuButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.arc_menu_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ArcMenuButtonBinding bind(View rootView) {
        int id;
        // id is reassigned before each lookup, so a break leaves it holding the first missing id:
        // if the icon is missing, the label is never looked up and the error names
        // arc_button_icon.
        missingId: {
            id = R.id.arc_button_icon;
            CustomImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.arc_button_label;
            LabelView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            // The cast needs the layout's top view to be a LinearLayout, else a ClassCastException
            // is thrown.
            return new ArcMenuButtonBinding((LinearLayout) rootView, icon, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
