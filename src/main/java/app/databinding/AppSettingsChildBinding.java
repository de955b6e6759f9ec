/*
 * Binds the panel included in each settings row: three label views, a container, three option
 * texts and a description. AppSettingBinding.bind calls bind here with the included view, so a
 * failure in this panel surfaces while binding the whole row. Every field must be present. The
 * lookups run in field order, and the first miss throws a NullPointerException with that view's
 * resource name.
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
import com.selrotro.selrotro.widgets.LabelView;

/** Holds the views of app_settings_child.xml, looked up once. */
public final class AppSettingsChildBinding implements ViewBinding {
    /**
     * The included panel's root, which must be a LinearLayout for bind to succeed.
     */
    private final LinearLayout rootView;

    public final LabelView appSettingsFirstTV;
    public final LabelView appSettingsSecondTV;
    public final LabelView appSettingsTextTV;
    /**
     * Each option text is searched from the panel root, not from within this container.
     */
    public final LinearLayout container;
    public final TextView optionA;
    public final TextView optionB;
    public final TextView optionC;
    public final TextView description;

    private AppSettingsChildBinding(LinearLayout rootView, LabelView appSettingsFirstTV, LabelView appSettingsSecondTV, LabelView appSettingsTextTV, LinearLayout container, TextView optionA, TextView optionB, TextView optionC, TextView description) {
        this.rootView = rootView;
        this.appSettingsFirstTV = appSettingsFirstTV;
        this.appSettingsSecondTV = appSettingsSecondTV;
        this.appSettingsTextTV = appSettingsTextTV;
        this.container = container;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.description = description;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AppSettingsChildBinding inflate(LayoutInflater inflater) {
        // Null parent and no attach: XML root layout params are dropped and the view stays
        // detached.
        return inflate(inflater, null, false);
    }

    public static AppSettingsChildBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. Attaching is done separately so the panel root,
        // not the parent, is bound.
        View root = inflater.inflate(R.layout.app_settings_child, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppSettingsChildBinding bind(View rootView) {
        int id;
        // Each failed check breaks out here with id still set to the view it was looking for.
        missingId: {
            id = R.id.appSettingsFirstTV;
            LabelView appSettingsFirstTV = ViewBindings.findChildViewById(rootView, id);
            if (appSettingsFirstTV == null) {
                break missingId;
            }
            id = R.id.appSettingsSecondTV;
            LabelView appSettingsSecondTV = ViewBindings.findChildViewById(rootView, id);
            if (appSettingsSecondTV == null) {
                break missingId;
            }
            id = R.id.appSettingsTextTV;
            LabelView appSettingsTextTV = ViewBindings.findChildViewById(rootView, id);
            if (appSettingsTextTV == null) {
                break missingId;
            }
            id = R.id.container;
            // findChildViewById looks below the root only, so the root itself could never satisfy
            // one of these ids.
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.optionA;
            TextView optionA = ViewBindings.findChildViewById(rootView, id);
            if (optionA == null) {
                break missingId;
            }
            id = R.id.optionB;
            TextView optionB = ViewBindings.findChildViewById(rootView, id);
            if (optionB == null) {
                break missingId;
            }
            id = R.id.optionC;
            TextView optionC = ViewBindings.findChildViewById(rootView, id);
            if (optionC == null) {
                break missingId;
            }
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            // Reached only after all eight lookups succeed, and the root cast fails for any other
            // root type.
            return new AppSettingsChildBinding((LinearLayout) rootView, appSettingsFirstTV, appSettingsSecondTV, appSettingsTextTV, container, optionA, optionB, optionC, description);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, so callers see the same exception type whether the
        // panel is inflated alone or through a settings row.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
