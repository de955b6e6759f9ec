/*
 * Declares a profile and password form's operations on top of BaseLoadingView: field errors,
 * requirement lists, loading, save and delete results, listener setup and input disposal.
 * isSaveValid reports whether saving may go ahead. The nested helper fills in omitted arguments
 * for onMowerNameError and then forwards the call.
 */
package app.ui.validation;

import app.passwordrules.PasswordRequirement;
import com.selrotro.selrotro.features.base.BaseLoadingView;

import java.util.List;

public interface ValidationView extends BaseLoadingView {
    void onPasswordRequired();

    void onMowersNameChanged(String mowersName);

    void onError(int error);

    void onPasswordError(int title, int error);

    void showLoadingIndicator();

    void showRequirements(List<PasswordRequirement> requirementsList);

    void showUpdateSuccess();

    void onFullNameError();

    void navigateBack();

    void dimMowersNameContainer();

    void clearForm();

    void onMowerNameError(int error, boolean showDialog);

    void hideLoadingIndicator();

    void showNetworkError();

    void onProfileDeleted();

    void onProfileSaved();

    void showConfirmDialog();

    void bindListeners();

    void initTextWatchers();

    boolean isSaveValid();

    void disposeInputs();

    /**
     * Applies the default arguments of onMowerNameError.
     */
    abstract class ValidationViewDefaults {
        /**
         * mask bit 1 marks messageResId as omitted and bit 2 marks flag as omitted; a non-null
         * thiz is rejected before any forwarding.
         */
        public static void showMowersNameValidationErrorDefaults(ValidationView instance, int messageResId, boolean flag, int mask, Object thiz) {
            if (thiz != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onMowerNameError");
            // The default is a fixed resource id used in place of the caller's value.
            if ((mask & 1) != 0) messageResId = 2131953258;
            // Example: mask 3 replaces both arguments, mask 2 keeps the caller's messageResId and
            // forces flag to true, and mask 0 forwards both unchanged.
            if ((mask & 2) != 0) flag = true;

            instance.onMowerNameError(messageResId, flag);
        }
    }
}
