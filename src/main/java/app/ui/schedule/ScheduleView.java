package app.ui.schedule;

import com.selrotro.selrotro.data.model.robotmodel.MowingState;
import com.selrotro.selrotro.data.model.robotmodel.RobotScheduleModel;
import com.selrotro.selrotro.data.model.robotmodel.ShuntModel;
import com.selrotro.selrotro.features.base.BasePresenter2;

import java.util.Calendar;
import java.util.List;

import kotlin.jvm.functions.Function1;

import events.MowEvent;

public interface ScheduleView extends BasePresenter2 {
    void setDays(int[] values);

    void setPriority(int priority);

    void setAllDay(boolean isAllDay);

    /**
     * Takes a byte, while setDay takes an int.
     */
    void setWeekday(byte day);

    void setDay(int day);

    void setNotify(boolean isEnabled);

    void showStatus(ShuntModel info);

    /**
     * Carries two separate long timestamps, eventTime and timeMs.
     */
    void showEvent(long eventTime, MowingState model, RobotScheduleModel robotSchedule, boolean isEnabled, long timeMs);

    void setEnabled(boolean enabled);

    void setVisible(boolean visible);

    void showRobot(MowEvent info);

    void setFlags(boolean enabled, boolean disabled);

    void setOptions(boolean hasSubscription, boolean isActive, int duration, boolean isExpired);

    void showDate(Calendar calendar, long timeMs, int requestCode, String defaultValue);

    void showTime(Calendar calendar, long timeMs, int requestCode, String defaultValue);

    void showSummary();

    /**
     * Kotlin Function1 callbacks used as raw types, so argument types are unchecked.
     */
    void showPicker(String hint, Function1 onClicked, Function1 onSelect);

    void showDelete();

    void showEmpty();

    void showList(List items, boolean shouldHandle);

    /**
     * Both values are int. A millisecond count only fits up to 2,147,483,647, about 24.8 days.
     */
    void setBounds(int startMs, int endDate);

    void setRange(int start, int end);

    void setLabel(String label);

    void setTitle(String title);

    void setNote(String message);

    void showLoading();

    void showSaved();

    void showError();

    void setRepeat(boolean isChecked, boolean isEnabled);

    void showHeader();

    void showFooter();

    void showRepeat();

    void setActive(boolean isActive);

    void showSync();

    void showNone();

    void showFinished();

    void showCleared();
}
