/*
 * Binds the one GradientLabelView of the setting_header layout, found under id tvMenuItem, to a
 * typed field next to its LinearLayout root. Both inflate overloads end in bind, which throws with
 * the resource name if that view is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.GradientLabelView;

/** Holds the views of setting_header.xml, looked up once. */
public final class SettingHeaderBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final GradientLabelView tvMenuItem;

    private SettingHeaderBinding(LinearLayout rootView, GradientLabelView tvMenuItem) {
        this.rootView = rootView;
        this.tvMenuItem = tvMenuItem;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching and adds the root to parent only when asked, so passing true with
     * a null parent throws NullPointerException at addView.
     */
    public static SettingHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.setting_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout containing a GradientLabelView with id tvMenuItem. A missing
     * view throws NullPointerException naming the id, and a root of any other type throws
     * ClassCastException at the cast.
     */
    public static SettingHeaderBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.tvMenuItem;
            GradientLabelView tvMenuItem = ViewBindings.findChildViewById(rootView, id);
            if (tvMenuItem == null) {
                break missingId;
            }
            return new SettingHeaderBinding((LinearLayout) rootView, tvMenuItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
