/*
 * Wraps the profile layout. The scrolling content is split into an upper part for the name fields
 * and a save button, and a lower part holding a settings label, a change-password section and a
 * delete-account section. bind resolves 25 children in a fixed order under a LinearLayout root. It
 * builds the two included password helper bindings only once every lookup has succeeded. A missing
 * child stops bind with a NullPointerException naming its resource ID. The inflate overloads
 * create the view tree and then delegate to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrotro.selrotro.R;

/** Holds the views of fragment_profile.xml, looked up once. */
public final class FragmentProfileBinding implements ViewBinding {
    /**
     * Returned by getRoot and typed LinearLayout, matching the cast at the end of bind.
     */
    private final LinearLayout rootView;

    public final ImageView imageBackTop;
    /**
     * The scroll container; fields under it are still searched from the root, so they are found at
     * any depth.
     */
    public final ScrollView scrollViewProfile;
    public final LinearLayout profileContent;
    /**
     * Upper section container, holding the name inputs and the save row.
     */
    public final LinearLayout profilePartUp;
    /**
     * Full-name input; the binding applies no text or input rules.
     */
    public final EditText etProfileFullName;
    public final LinearLayout profileMowersNameContainer;
    /**
     * Input for the name shown in profileMowersNameContainer.
     */
    public final EditText etProfileMowersName;
    /**
     * Row around saveChanges, held so the host can toggle its visibility separately from the
     * button.
     */
    public final LinearLayout confirmSaveChanges;
    public final Button saveChanges;
    /**
     * Lower section container, holding the settings label, the password section and the
     * delete-account section.
     */
    public final LinearLayout profilePartDown;
    public final TextView settingsTxt;
    /**
     * Arrow icon next to the change-password row; the binding only holds it, and any rotation or
     * toggling is left to the host.
     */
    public final ImageView changePasswordArrow;
    /**
     * Container for the current, new and repeated password inputs and their helper views.
     */
    public final LinearLayout profileChangePassword;
    public final EditText etProfilePasswordCurrent;
    public final EditText etProfilePasswordNew;
    /**
     * Binding for the included view with ID password_requirements, created inside the constructor
     * call at the end of bind.
     */
    public final PasswordRequirementsBinding passwordRequirements;
    public final EditText etProfilePasswordAgain;
    /**
     * Binding for the included view with ID password_mismatch, also created at the end of bind.
     */
    public final PasswordMismatchBinding passwordMismatch;
    public final LinearLayout savePasswordLayout;
    /**
     * A TextView, not a Button, so the host attaches any click handling to the text view itself.
     */
    public final TextView savePassword;
    /**
     * Container for the delete-account row, found by ID delete_account.
     */
    public final LinearLayout deleteAccount;
    public final TextView deleteAccountTxt;
    public final ImageView deleteAccountArrow;
    /**
     * Bottom part of the delete-account section, which holds deleteAccountConfirm.
     */
    public final LinearLayout profileDeleteAccountBottom;
    public final Button deleteAccountConfirm;

    /**
     * Private constructor with 26 parameters. Long runs of LinearLayout and EditText arguments
     * mean swapping two of the same type compiles and binds the wrong views, so the order must
     * match the call in bind.
     */
    private FragmentProfileBinding(LinearLayout rootView, ImageView imageBackTop, ScrollView scrollViewProfile, LinearLayout profileContent, LinearLayout profilePartUp, EditText etProfileFullName, LinearLayout profileMowersNameContainer, EditText etProfileMowersName, LinearLayout confirmSaveChanges, Button saveChanges, LinearLayout profilePartDown, TextView settingsTxt, ImageView changePasswordArrow, LinearLayout profileChangePassword, EditText etProfilePasswordCurrent, EditText etProfilePasswordNew, PasswordRequirementsBinding passwordRequirements, EditText etProfilePasswordAgain, PasswordMismatchBinding passwordMismatch, LinearLayout savePasswordLayout, TextView savePassword, LinearLayout deleteAccount, TextView deleteAccountTxt, ImageView deleteAccountArrow, LinearLayout profileDeleteAccountBottom, Button deleteAccountConfirm) {
        this.rootView = rootView;
        this.imageBackTop = imageBackTop;
        this.scrollViewProfile = scrollViewProfile;
        this.profileContent = profileContent;
        this.profilePartUp = profilePartUp;
        this.etProfileFullName = etProfileFullName;
        this.profileMowersNameContainer = profileMowersNameContainer;
        this.etProfileMowersName = etProfileMowersName;
        this.confirmSaveChanges = confirmSaveChanges;
        this.saveChanges = saveChanges;
        this.profilePartDown = profilePartDown;
        this.settingsTxt = settingsTxt;
        this.changePasswordArrow = changePasswordArrow;
        this.profileChangePassword = profileChangePassword;
        this.etProfilePasswordCurrent = etProfilePasswordCurrent;
        this.etProfilePasswordNew = etProfilePasswordNew;
        this.passwordRequirements = passwordRequirements;
        this.etProfilePasswordAgain = etProfilePasswordAgain;
        this.passwordMismatch = passwordMismatch;
        this.savePasswordLayout = savePasswordLayout;
        this.savePassword = savePassword;
        this.deleteAccount = deleteAccount;
        this.deleteAccountTxt = deleteAccountTxt;
        this.deleteAccountArrow = deleteAccountArrow;
        this.profileDeleteAccountBottom = profileDeleteAccountBottom;
        this.deleteAccountConfirm = deleteAccountConfirm;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so the call returns the layout root rather than parent. addView attaches
     * it only when attachToParent is true, and parent must then be non-null.
     */
    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentProfileBinding bind(View rootView) {
        int id;
        // All 25 lookups set id first, so a break leaves id at the failing view. If
        // et_profile_password_new is found but password_requirements is not, the message names
        // password_requirements, and the five remaining password lookups and the delete-account
        // lookups never run.
        missingId: {
            id = R.id.image_back_top;
            ImageView imageBackTop = ViewBindings.findChildViewById(rootView, id);
            if (imageBackTop == null) {
                break missingId;
            }
            id = R.id.scroll_view_profile;
            ScrollView scrollViewProfile = ViewBindings.findChildViewById(rootView, id);
            if (scrollViewProfile == null) {
                break missingId;
            }
            id = R.id.profile_content;
            LinearLayout profileContent = ViewBindings.findChildViewById(rootView, id);
            if (profileContent == null) {
                break missingId;
            }
            id = R.id.profile_part_up;
            LinearLayout profilePartUp = ViewBindings.findChildViewById(rootView, id);
            if (profilePartUp == null) {
                break missingId;
            }
            id = R.id.et_profile_full_name;
            EditText etProfileFullName = ViewBindings.findChildViewById(rootView, id);
            if (etProfileFullName == null) {
                break missingId;
            }
            id = R.id.profile_mowers_name_container;
            LinearLayout profileMowersNameContainer = ViewBindings.findChildViewById(rootView, id);
            if (profileMowersNameContainer == null) {
                break missingId;
            }
            id = R.id.et_profile_mowers_name;
            EditText etProfileMowersName = ViewBindings.findChildViewById(rootView, id);
            if (etProfileMowersName == null) {
                break missingId;
            }
            id = R.id.confirm_save_changes;
            LinearLayout confirmSaveChanges = ViewBindings.findChildViewById(rootView, id);
            if (confirmSaveChanges == null) {
                break missingId;
            }
            id = R.id.save_changes;
            Button saveChanges = ViewBindings.findChildViewById(rootView, id);
            if (saveChanges == null) {
                break missingId;
            }
            id = R.id.profile_part_down;
            LinearLayout profilePartDown = ViewBindings.findChildViewById(rootView, id);
            if (profilePartDown == null) {
                break missingId;
            }
            id = R.id.settings_txt;
            TextView settingsTxt = ViewBindings.findChildViewById(rootView, id);
            if (settingsTxt == null) {
                break missingId;
            }
            id = R.id.change_password_arrow;
            ImageView changePasswordArrow = ViewBindings.findChildViewById(rootView, id);
            if (changePasswordArrow == null) {
                break missingId;
            }
            id = R.id.profile_change_password;
            LinearLayout profileChangePassword = ViewBindings.findChildViewById(rootView, id);
            if (profileChangePassword == null) {
                break missingId;
            }
            id = R.id.et_profile_password_current;
            EditText etProfilePasswordCurrent = ViewBindings.findChildViewById(rootView, id);
            if (etProfilePasswordCurrent == null) {
                break missingId;
            }
            id = R.id.et_profile_password_new;
            EditText etProfilePasswordNew = ViewBindings.findChildViewById(rootView, id);
            if (etProfilePasswordNew == null) {
                break missingId;
            }
            id = R.id.password_requirements;
            // Kept as a plain View; PasswordRequirementsBinding.bind is applied only in the final
            // constructor call.
            View passwordRequirements = ViewBindings.findChildViewById(rootView, id);
            if (passwordRequirements == null) {
                break missingId;
            }
            id = R.id.et_profile_password_again;
            EditText etProfilePasswordAgain = ViewBindings.findChildViewById(rootView, id);
            if (etProfilePasswordAgain == null) {
                break missingId;
            }
            id = R.id.password_mismatch;
            // Like password_requirements, the raw view is held until PasswordMismatchBinding.bind
            // runs at the end of bind.
            View passwordMismatch = ViewBindings.findChildViewById(rootView, id);
            if (passwordMismatch == null) {
                break missingId;
            }
            id = R.id.save_password_layout;
            LinearLayout savePasswordLayout = ViewBindings.findChildViewById(rootView, id);
            if (savePasswordLayout == null) {
                break missingId;
            }
            // Assigned to a TextView variable, so any TextView subclass under this ID passes.
            id = R.id.save_password;
            TextView savePassword = ViewBindings.findChildViewById(rootView, id);
            if (savePassword == null) {
                break missingId;
            }
            id = R.id.delete_account;
            LinearLayout deleteAccount = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccount == null) {
                break missingId;
            }
            id = R.id.delete_account_txt;
            TextView deleteAccountTxt = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccountTxt == null) {
                break missingId;
            }
            id = R.id.delete_account_arrow;
            ImageView deleteAccountArrow = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccountArrow == null) {
                break missingId;
            }
            id = R.id.profile_delete_account_bottom;
            LinearLayout profileDeleteAccountBottom = ViewBindings.findChildViewById(rootView, id);
            if (profileDeleteAccountBottom == null) {
                break missingId;
            }
            id = R.id.delete_account_confirm;
            // Last lookup; reaching the next line means all 25 children exist.
            Button deleteAccountConfirm = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccountConfirm == null) {
                break missingId;
            }
            // Java evaluates arguments left to right, so PasswordRequirementsBinding.bind runs
            // before PasswordMismatchBinding.bind. Both run only after every lookup has passed.
            // The root cast throws ClassCastException if the root is not a LinearLayout.
            return new FragmentProfileBinding((LinearLayout) rootView, imageBackTop, scrollViewProfile, profileContent, profilePartUp, etProfileFullName, profileMowersNameContainer, etProfileMowersName, confirmSaveChanges, saveChanges, profilePartDown, settingsTxt, changePasswordArrow, profileChangePassword, etProfilePasswordCurrent, etProfilePasswordNew, PasswordRequirementsBinding.bind(passwordRequirements), etProfilePasswordAgain, PasswordMismatchBinding.bind(passwordMismatch), savePasswordLayout, savePassword, deleteAccount, deleteAccountTxt, deleteAccountArrow, profileDeleteAccountBottom, deleteAccountConfirm);
        }
        // getResourceName gives the package-qualified form of the missing ID, for example one
        // ending in id/save_changes, which the exception message then includes.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
