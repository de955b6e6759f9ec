/*
 * Declares the software update screen contract on top of BaseLoadingView. It covers step display,
 * progress, errors, dialogs and saving the downloaded update body. The static ViewDefaults helpers
 * throw if superHandler is non-null. Otherwise they replace only the parameters flagged in the bit
 * mask with fixed defaults and then call the view's own method of the same name.
 */
package app.softwareupdate;

import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.base.BaseLoadingView;
import com.selrotro.selrotro.features.main.softwareupdate.tasks.steps.SoftwareUpdateStepsPresenter;

import okhttp3.ResponseBody;

public interface SoftwareUpdateView extends BaseLoadingView {

    /** Helpers that fill in the default arguments selected by the bit mask. */
    abstract class ViewDefaults {

        /**
         * No bit fills fragmentClass, so it always comes from the caller. Bit 2 forces
         * addToCurrentFragmentManager to false, and bit 4 forces popCurrentFragmentManager to
         * Boolean.TRUE. For example, mask 6 calls navigateToFragment(fragmentClass, false, TRUE).
         */
        public static void navigateToFragment(SoftwareUpdateView softwareUpdateView, Class fragmentClass, boolean addToCurrentFragmentManager, Boolean popCurrentFragmentManager, int defaultsMask, Object superHandler) {
            if (superHandler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: navigateToFragment");
            }
            if ((defaultsMask & 2) != 0) {
                addToCurrentFragmentManager = false;
            }
            if ((defaultsMask & 4) != 0) {
                popCurrentFragmentManager = Boolean.TRUE;
            }
            softwareUpdateView.navigateToFragment(fragmentClass, addToCurrentFragmentManager, popCurrentFragmentManager);
        }

        /**
         * Bit 2 replaces backgroundStatus with R.color.button_text, and bit 4 sets description to
         * null. Because description is declared as Integer rather than int, null is a possible
         * value. status is never defaulted.
         */
        public static void updateBottomDisplay(SoftwareUpdateView softwareUpdateView, int status, int backgroundStatus, Integer description, int defaultsMask, Object superHandler) {
            if (superHandler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateBottomDisplay");
            }
            if ((defaultsMask & 2) != 0) {
                backgroundStatus = R.color.button_text;
            }
            if ((defaultsMask & 4) != 0) {
                description = null;
            }
            softwareUpdateView.updateBottomDisplay(status, backgroundStatus, description);
        }
    }

    void showUpdateStep(SoftwareUpdateStepsPresenter softwareUpdateStepsPresenter);

    void hideProgress();

    void setProgress(int progress);

    void setProgressText(int text);

    void showStepDetails(SoftwareUpdateStepsPresenter softwareUpdateStepsPresenter);

    void showVersion(int version);

    void showStep(SoftwareUpdateStepsPresenter softwareUpdateStepsPresenter);

    void showUpdateComplete();

    void showInstallPrompt();

    void setDownloadProgress(float downloadProgress);

    void navigateToFragment(Class fragmentClass, boolean addToCurrentFragmentManager, Boolean popCurrentFragmentManager);

    /**
     * Receives the okhttp ResponseBody directly, so reading the body and producing the returned
     * int both happen in the implementer.
     */
    int saveUpdateFile(SoftwareUpdateStepsPresenter softwareUpdateStepsPresenter, ResponseBody body, boolean showNotification);

    void showRetry();

    void showErrorCode(int errorCode);

    void updateBottomDisplay(int status, int backgroundStatus, Integer description);

    void dismissDialog();

    void showTitle(int titleResId);

    /**
     * Progress visibility, action visibility and action text are set together in one call.
     */
    void setButtonState(boolean progressVisible, int actionVisibility, int actionText);

    void setLoadingVisible(boolean visible);

    void showStatusIcon(int resId, boolean visible);

    void showStatusMessage(int title, String message);

    void setCancelable(boolean cancelable);

    void setInstallEnabled(boolean enabled);

    void showDialog(int title, int message);

    void setStepSpeedText(String text);
}
