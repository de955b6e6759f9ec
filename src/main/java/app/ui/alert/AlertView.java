package app.ui.alert;

import com.selrotro.selrotro.features.base.BaseLoadingView;

/**
 * Alert screen contract; showAlert sets visibility and code in one call.
 */
public interface AlertView extends BaseLoadingView {
    void setLevel(int alertLevel);

    void showAlert(boolean show, int alertCode);

    void setCancelable(boolean cancelable);

    void onDismiss();

    void showRetry();

    /** The side menu's part: the menu is rebuilt for the network and robot state. */
    void onNetworkStateChanged(boolean hasNotInternetConnection, int connectionState);

    void refreshMenuItems(int connectionState);

    void dismissMenu();

    void onEmptyCallback();

    void onStandByModeChanged(boolean isFirstStandByMode);
}
