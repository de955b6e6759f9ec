package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;
import net.cachapa.expandablelayout.ExpandableLayout;

/** Holds the views of app_setting.xml, looked up once. */
public final class AppSettingBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout settingBackground;
    public final RelativeLayout settingItemParent;
    public final TextView settingTitle;
    public final TextView settingState;
    public final ImageView expansionIcon;
    public final ImageView btnEdit;
    public final ExpandableLayout expandableLayout;
    public final AppSettingChildBinding appSettingsChild;

    private AppSettingBinding(LinearLayout rootView, LinearLayout settingBackground, RelativeLayout settingItemParent, TextView settingTitle, TextView settingState, ImageView expansionIcon, ImageView btnEdit, ExpandableLayout expandableLayout, AppSettingChildBinding appSettingsChild) {
        this.rootView = rootView;
        this.settingBackground = settingBackground;
        this.settingItemParent = settingItemParent;
        this.settingTitle = settingTitle;
        this.settingState = settingState;
        this.expansionIcon = expansionIcon;
        this.btnEdit = btnEdit;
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
        View root = inflater.inflate(R.layout.app_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppSettingBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.settingBackground;
            LinearLayout settingBackground = ViewBindings.findChildViewById(rootView, id);
            if (settingBackground == null) {
                break missingId;
            }
            id = R.id.settingItemParent;
            RelativeLayout settingItemParent = ViewBindings.findChildViewById(rootView, id);
            if (settingItemParent == null) {
                break missingId;
            }
            id = R.id.settingTitle;
            TextView settingTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingTitle == null) {
                break missingId;
            }
            id = R.id.settingState;
            TextView settingState = ViewBindings.findChildViewById(rootView, id);
            if (settingState == null) {
                break missingId;
            }
            id = R.id.expansionIcon;
            ImageView expansionIcon = ViewBindings.findChildViewById(rootView, id);
            if (expansionIcon == null) {
                break missingId;
            }
            id = R.id.btnEdit;
            ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnEdit == null) {
                break missingId;
            }
            id = R.id.expandableLayout;
            ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
            if (expandableLayout == null) {
                break missingId;
            }
            id = R.id.appSettingsChild;
            View appSettingsChild_ = ViewBindings.findChildViewById(rootView, id);
            if (appSettingsChild_ == null) {
                break missingId;
            }
            AppSettingChildBinding appSettingsChild = AppSettingChildBinding.bind(appSettingsChild_);
            if (appSettingsChild == null) {
                break missingId;
            }
            return new AppSettingBinding((LinearLayout) rootView, settingBackground, settingItemParent, settingTitle, settingState, expansionIcon, btnEdit, expandableLayout, appSettingsChild);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
