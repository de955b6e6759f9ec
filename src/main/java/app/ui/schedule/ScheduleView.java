/*
 * Declares a schedule screen's operations on top of BaseLoadingView. It covers days and weekdays,
 * schedule and robot models, an event display, connection and sleeping states, time and last-seen
 * display, and range and status-code updates. It also declares a stand-by mode flag that is both
 * set and read through the interface.
 */
package app.ui.schedule;

import com.selrotro.selrotro.data.model.robotmodel.MowingState;
import com.selrotro.selrotro.data.model.robotmodel.RobotScheduleModel;
import com.selrotro.selrotro.data.model.robotmodel.ShuntModel;
import com.selrotro.selrotro.features.base.BaseLoadingView;

import java.util.Calendar;
import java.util.List;

import app.ui.connectionicons.Zone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import events.MowEvent;

public interface ScheduleView extends BaseLoadingView {
    /**
     * Takes the values as an int array; null or empty handling is left to the implementation.
     */
    void setDays(int[] values);

    void setSystemState(int priority);

    void setAllDay(boolean isAllDay);

    /**
     * Takes a byte, while setDay takes an int.
     */
    void setWeekday(byte day);

    void setDay(int day);

    void setSubItemsEnabled(boolean isEnabled);

    void updateModel(ShuntModel info);

    void showEvent(long eventTime, MowingState model, RobotScheduleModel robotSchedule, boolean isEnabled, long timeMs);

    void setEnabled(boolean enabled);

    void setRobotDisabledDeviceMissingMode(boolean visible);

    void showRobot(MowEvent info);

    void setConnectionState(boolean enabled, boolean disabled);

    void showSleepingState(boolean hasSubscription, boolean isActive, int duration, boolean isExpired);

    /**
     * Has the same parameter shape as showTime: a Calendar, a time in milliseconds, a request code
     * and a fallback string.
     */
    void showLastSeen(Calendar calendar, long timeMs, int requestCode, String defaultValue);

    void showTime(Calendar calendar, long timeMs, int requestCode, String defaultValue);

    void enableRobotStatus();

    /**
     * Both callbacks are Kotlin functions that take a Boolean and return Unit, so Java callers
     * must return Unit.INSTANCE.
     */
    void showCountryDialog(String hint, Function1<Boolean, Unit> onClicked, Function1<Boolean, Unit> onSelect);

    void showDelete();

    void showEmpty();

    void setRcButtons2(List<Zone> items, boolean shouldHandle);

    void onSystemState(int startMs, int endDate);

    void setRange(int start, int end);

    void setLanguage(String label);

    void setTitle(String title);

    void setStatusText(String message);

    void showLoading();

    void showSaved();

    void showError();

    void setRepeat(boolean isChecked, boolean isEnabled);

    void showHeader();

    void showFooter();

    void updateMowerType();

    void setActive(boolean isActive);

    void syncScheduleToggle();

    void disableRobotStatus();

    void requestPermissions();

    void setRangeStopped();

    /**
     * Paired with setStandByModeValue; this and isStandByMode are the only members here that read
     * or write that flag.
     */
    boolean isStandByMode();

    void setStandByModeValue(boolean standByMode);

    void hideMenu();

    void setStatusCode(int statusCode);

    void updateProgress(int statusCode, boolean showStatusView);
}
