/*
 * Declares a dialog screen's operations on top of BaseLoadingView: many argument-free show calls,
 * button text, cancelability, and positive, negative, login and user-cleared callbacks. isShowing
 * is the only member that returns a value.
 */
package app.ui.dialog;

import com.selrotro.selrotro.features.base.BaseLoadingView;

public interface DialogView extends BaseLoadingView {
    void dismissDialog();

    boolean isShowing();

    void showLoading();

    void hideLoading();

    void showDetails();

    void showEmpty();

    void showInfo();

    void showCancel();

    void showRetryDialog();

    void showHelp();

    void showWarning();

    void showMessage();

    void showTitle();

    void showConfirm();

    void setButtonText(String text);

    void setCancelable(boolean cancelable);

    void showSuccess();

    void onPositive();

    void onNegative();

    void onLoginCompleted();

    void onUserCleared();
}
