/*
 * Binds one settings row: a header with title, state, expansion icon and edit button, two
 * expandable sections and an included child panel. bind checks the row's views in a fixed order
 * and throws a NullPointerException naming the first absent one. Only when every lookup succeeds
 * does it construct the binding, binding the included panel as a nested AppSettingsChildBinding.
 * The root view doubles as the settingBackground field, so both names refer to one LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.widgets.CustomImageView;
import com.selrotro.selrotro.widgets.LabelView;
import net.cachapa.expandablelayout.ExpandableLayout;

/** Holds the views of app_setting.xml, looked up once. */
public final class AppSettingBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Same object as rootView, not a separate child, so it has no lookup of its own.
     */
    public final LinearLayout settingBackground;
    public final LinearLayout appSettingsContainer;
    public final RelativeLayout settingItemParent;
    public final LabelView settingTitle;
    public final LabelView settingState;
    public final CustomImageView expansionIcon;
    public final ImageView btnEdit;
    public final ExpandableLayout appSettingsExpandedLayout;
    public final ExpandableLayout expandableLayout;
    /**
     * Nested binding for the included panel, so its views are reached through this field rather
     * than directly.
     */
    public final AppSettingsChildBinding appSettingsChild;

    private AppSettingBinding(LinearLayout rootView, LinearLayout settingBackground, LinearLayout appSettingsContainer, RelativeLayout settingItemParent, LabelView settingTitle, LabelView settingState, CustomImageView expansionIcon, ImageView btnEdit, ExpandableLayout appSettingsExpandedLayout, ExpandableLayout expandableLayout, AppSettingsChildBinding appSettingsChild) {
        this.rootView = rootView;
        this.settingBackground = settingBackground;
        this.appSettingsContainer = appSettingsContainer;
        this.settingItemParent = settingItemParent;
        this.settingTitle = settingTitle;
        this.settingState = settingState;
        this.expansionIcon = expansionIcon;
        this.btnEdit = btnEdit;
        this.appSettingsExpandedLayout = appSettingsExpandedLayout;
        this.expandableLayout = expandableLayout;
        this.appSettingsChild = appSettingsChild;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AppSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AppSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params here. The root is attached below when asked, which
        // keeps the return value the row itself.
        View root = inflater.inflate(R.layout.app_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppSettingBinding bind(View rootView) {
        // Set before each lookup so the error path can report which view was missing.
        int id;
        missingId: {
            id = R.id.appSettingsContainer;
            LinearLayout appSettingsContainer = ViewBindings.findChildViewById(rootView, id);
            if (appSettingsContainer == null) {
                break missingId;
            }
            id = R.id.settingItemParent;
            RelativeLayout settingItemParent = ViewBindings.findChildViewById(rootView, id);
            if (settingItemParent == null) {
                break missingId;
            }
            id = R.id.settingTitle;
            LabelView settingTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingTitle == null) {
                break missingId;
            }
            id = R.id.settingState;
            LabelView settingState = ViewBindings.findChildViewById(rootView, id);
            if (settingState == null) {
                break missingId;
            }
            id = R.id.expansionIcon;
            CustomImageView expansionIcon = ViewBindings.findChildViewById(rootView, id);
            if (expansionIcon == null) {
                break missingId;
            }
            id = R.id.btnEdit;
            ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnEdit == null) {
                break missingId;
            }
            // Checked before appSettingsExpandedLayout although declared after it, so if both are
            // absent this one is reported.
            id = R.id.expandableLayout;
            ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
            if (expandableLayout == null) {
                break missingId;
            }
            id = R.id.appSettingsExpandedLayout;
            ExpandableLayout appSettingsExpandedLayout = ViewBindings.findChildViewById(rootView, id);
            if (appSettingsExpandedLayout == null) {
                break missingId;
            }
            id = R.id.appSettingsChild;
            // Typed as plain View because the included layout is handed to its own binding, which
            // checks its children.
            View appSettingsChild = ViewBindings.findChildViewById(rootView, id);
            if (appSettingsChild == null) {
                break missingId;
            }
            // rootView is passed twice, filling both the root and settingBackground.
            // AppSettingsChildBinding.bind may still throw for a view missing inside the include,
            // with its own id in the message, after all checks here passed.
            return new AppSettingBinding((LinearLayout) rootView, (LinearLayout) rootView, appSettingsContainer, settingItemParent, settingTitle, settingState, expansionIcon, btnEdit, appSettingsExpandedLayout, expandableLayout, AppSettingsChildBinding.bind(appSettingsChild));
        }
        // Nothing is constructed when a lookup fails, so no partial binding escapes.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
