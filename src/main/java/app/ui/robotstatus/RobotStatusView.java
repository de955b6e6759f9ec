package app.ui.robotstatus;

import android.content.Intent;
import android.location.Location;

import com.selrotro.selrotro.data.model.robotmodel.DailyProgram;
import com.selrotro.selrotro.features.base.BaseLoadingView;

/**
 * Robot status screen contract; getRobotModel returns a DailyProgram, so callers receive that
 * type.
 */
public interface RobotStatusView extends BaseLoadingView {

    void showRobotOffline();

    void handleRobotIntent(Intent data);

    DailyProgram getRobotModel();

    DailyProgram currentRobotModel();

    /** The robot is out of reach: its details are shown unavailable. */
    void showRobotDisconnected();

    void showRobotBattery();

    void showRobotLocation(Location location);

    void clearRobotAlerts();

    void showRobotSignal();

    void refreshRobotStatus();

    boolean isRobotCharging();

    void showRobotError();

    /** Updates stopped (the phone is offline): the details are shown unavailable. */
    default void hideRobotStatus() {
        showRobotDisconnected();
    }

    /** A robot the screen does not serve gets its details shown unavailable. */
    default void setFeatureEnabled(boolean enabled) {
        if (!enabled) showRobotDisconnected();
    }

    void updateRobotLocation(Location location);

    void showRobotHome();

    void showRobotMowing();
}
