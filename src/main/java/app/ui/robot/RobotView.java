package app.ui.robot;

import com.selrotro.selrotro.data.model.robotmodel.NotificationSettings;
import com.selrotro.selrotro.features.base.BaseLoadingView;

/**
 * The notification settings screen: the robot's settings, and the GSM test's dialog and result.
 */
public interface RobotView extends BaseLoadingView {
    void showNotificationSettings(NotificationSettings notificationSettings);

    void goBack();

    /** A push arrived while the GSM test ran. */
    void onTestSuccess();

    /** No push arrived within 15 s. */
    void onTestTimeout();

    void hideLoadingState();

    void showTestDialog();

    void showFirstDialog();

    void showErrorMessage();

    void showAntiTheftState(boolean enabled);

    void setSettingsEnabled(boolean isEnabled);

    void showSecondDialog();

    void setTestButtonEnabled(boolean isEnabled);

    /** Logs the GSM test's result under its analytics key. */
    void logKeyEvent(String key);
}
