package app.ui.validation;

import com.selrotro.selrotro.features.base.BasePresenter2;

import java.util.List;

public interface ValidationView extends BasePresenter2 {
    void clearErrors();

    void setErrorText(String message);

    void setMaxLength(int length);

    void setRange(int minLength, int maxLength);

    void showValid();

    void showInvalid();

    void showList(List mowerSuggestions);

    void showEmptyError();

    void showNameError();

    void showWarning();

    void showCount();

    void showHint();

    void showSuccess();

    void showMowersNameValidationError(int errorMessageResId, boolean b);

    void onRetry();

    void onValidate();

    void onClear();

    /**
     * Applies the default arguments of showMowersNameValidationError.
     */
    abstract class ValidationViewDefaults {
        /**
         * A non-null thiz always throws. Bit 1 of mask replaces messageResId with a fixed resource
         * id, and bit 2 forces flag to true. Mask 3 replaces both, and mask 0 passes both through.
         */
        public static void showMowersNameValidationErrorDefaults(ValidationView instance, int messageResId, boolean flag, int mask, Object thiz) {
            if (thiz != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showMowersNameValidationError");
            if ((mask & 1) != 0) messageResId = 2131953258;
            if ((mask & 2) != 0) flag = true;

            instance.showMowersNameValidationError(messageResId, flag);
        }
    }
}
