package app.ui.robot;

import com.selrotro.selrotro.data.model.robotmodel.NotificationSettings;
import com.selrotro.selrotro.features.base.BasePresenter2;

/**
 * Each show call presents one robot state, while each set call carries a single value alongside
 * it.
 */
public interface RobotView extends BasePresenter2 {
    /**
     * Takes a NotificationSettings object, whatever the method name suggests.
     */
    void showModel(NotificationSettings model);

    void onRobotSelected();

    void showMapping();

    void showReturning();

    void showCharging();

    void showIdle();

    void showPaused();

    void showError();

    void setBlades(boolean active);

    void setRaining(boolean raining);

    void showSleeping();

    void setDocked(boolean docked);

    void setRobotName(String name);
}
