/*
 * Declares the callbacks a schedule screen implements: editor visibility, errors, saved state, the
 * day picker, a dialog, the list, the title, the time and the zones. Two of them,
 * isScheduleNameValid and isScheduleEnabled, return a boolean to the caller instead of only
 * updating the display. List items are typed as Country and zones as PasswordRequirement.
 */
package app.ui.mowschedule;

import app.passwordrules.PasswordRequirement;
import com.selrotro.selrotro.data.model.dataclasses.Country;
import com.selrotro.selrotro.features.base.BaseLoadingView;

import java.util.ArrayList;
import java.util.List;

public interface MowSchedulerView extends BaseLoadingView {

    void hideScheduleEditor();

    void showScheduleError(String error);

    boolean isScheduleNameValid(String name);

    void showScheduleSaved();

    void clearScheduleFields();

    void showScheduleProgress();

    void cancelScheduleEdit();

    boolean isScheduleEnabled();

    void openScheduleDays();

    void closeScheduleDays();

    void showScheduleDialog();

    void showScheduleList(ArrayList<Country> schedules);

    void setScheduleTitle(String title);

    void showScheduleTime(String startTime, int duration);

    void showScheduleZones(List<PasswordRequirement> zones);
}
