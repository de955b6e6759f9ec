package app.ui.robotstatus;

import android.content.Intent;
import android.location.Location;

import com.selrotro.selrotro.data.model.robotmodel.DailyProgram;
import com.selrotro.selrotro.features.base.BasePresenter2;

/**
 * Robot status screen contract; getRobotModel returns a DailyProgram, so callers receive that
 * type.
 */
public interface RobotStatusView extends BasePresenter2 {

    void showRobotOffline();

    void handleRobotIntent(Intent data);

    DailyProgram getRobotModel();

    void showRobotBattery();

    void showRobotLocation(Location location);

    void clearRobotAlerts();

    void showRobotSignal();

    void refreshRobotStatus();

    boolean isRobotCharging();

    void showRobotError();

    void hideRobotStatus();

    void updateRobotLocation(Location location);

    void showRobotHome();

    void showRobotMowing();
}
