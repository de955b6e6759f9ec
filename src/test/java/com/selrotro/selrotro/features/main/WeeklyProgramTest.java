/*
 * Drives the weekly-program screens through MainActivity with a RobotStandIn as the robot link. It
 * covers type 5, with the RtWeeklyFragment day list, day editor and working hours, and type 4,
 * with two WeeklyHoursFragment variants and RkWeeklyAdvancedFragment. Every test calls
 * openSchedule, directly or through rkSchedule, which links the robot, sets its type, builds the
 * activity and taps the schedule menu item; closeMain destroys the controller it keeps after each
 * test. Tests tap views through their bindings, waitUntil the robot's program, schedule map,
 * working hours or intensities change, and check dialogs with dialogMessage and press. The robot
 * holds times as minutes since midnight, so 18:30 is 18*60+30 = 1110.
 */
package com.selrotro.selrotro.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.mideria.ui.WeeklyDailyProgramFragment;
import app.workinghours.WorkingHoursFragment;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import com.selrotro.selrotro.features.main.weekly.rkWeekly.advanced.RkWeeklyAdvancedFragment;
import com.selrotro.selrotro.features.main.weekly.rtWeekly.base.RtWeeklyFragment;
import com.selrotro.selrotro.widgets.CustomTimeRangePicker;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import dagger.android.AndroidInjection;
import dagger.android.support.DaggerAppCompatActivity;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import standin.RobotStandIn;

/** The weekly program screens, opened from the dashboard menu's schedule item in MainActivity, with the robot stand-in behind the robot link. */
@Config(qualifiers = "w400dp-h1600dp")
public class WeeklyProgramTest extends AppTestBase {
    /**
     * Kept so closeMain can destroy the activity after the test; JUnit makes a new instance per
     * test, so it starts null each time.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @org.junit.After
    public void closeMain() {
        // The null check covers a test that fails before openSchedule has built the activity.
        if (controller != null) controller.destroy();
    }


    /**
     * Set by openSchedule and read by the helpers and tests after it; robot is the object whose
     * program, schedule, working hours and intensities the assertions read.
     */
    protected MainActivity main;
    protected RobotStandIn robot;

    /** MainActivity with the robot of [type] connected, after the schedule item of the menu was tapped. */
    protected MainActivity openSchedule(int type) {
        // Type 5 gets a serial starting RT and any other type one starting RK; the type is also
        // passed to the RobotStandIn itself.
        robot = new RobotStandIn(type == 5 ? "RT1234567890" : "RK1234567890", type);
        App.appComponent().dataManager().robotNetwork().setLink(robot);
        // The type is narrowed to a byte for the current robot's config; link and type are both
        // set before buildActivity, so they are in place when MainActivity is created.
        App.appComponent().dataManager().currentRobot().getRobotConfig().setType((byte) type);
        // setup() takes the activity through create, start and resume, so its menu can be used at
        // once.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Opening the schedule item puts the weekly screen for the robot's type into
        // R.id.main_fragment: RtWeeklyFragment for type 5 and WeeklyHoursFragment for type 4 in
        // these tests.
        main.openMenuItem(R.drawable.menu_schedule);
        return main;
    }

    /**
     * Waits until the adapter is attached and all 7 day rows are children;
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and the tall
     * w400dp-h1600dp qualifier leaves room for every row.
     */
    private RecyclerView days(RtWeeklyFragment weekly) {
        RecyclerView list = weekly.binding.rvRtWeeklyDays;
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 7);
        return list;
    }

    /**
     * Returns the day row's switch as Checkable so its state can be read, and callers cast it to
     * View to click it; a row with no view holder throws here.
     */
    private android.widget.Checkable daySwitch(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.switchRtWeeklyDay);
    }

    /**
     * Default hours 08:00-20:00 are 12 hours a day, and 12 x 7 days gives 84:00 a week; switching
     * Tuesday off leaves 6 days, so 6 x 12 = 72:00.
     */
    @Test
    public void theRtProgramIsSwitchedOffDayByDayAndRestored() {
        openSchedule(5);
        RtWeeklyFragment weekly = waitForScreen(main, R.id.main_fragment, RtWeeklyFragment.class);
        RecyclerView list = days(weekly);
        waitUntil(() -> weekly.binding.switchRtWeekly.isChecked());
        assertEquals("08:00-20:00", weekly.binding.tvRtWorkingHours.getText().toString());
        assertTrue(weekly.binding.tvRtWeeklyDuration.getText().toString().contains("12:00 hrs daily | 84:00 hrs weekly"));

        ((View) daySwitch(list, 1)).performClick();  // Tuesday off
        // Position 1, Tuesday, is program key 3, just as position 0 is key 2 and position 2 is key
        // 4 in the other tests; element 0 is 0 for a day that is off and 1 for one that runs.
        waitUntil(() -> robot.getProgram().get(3).get(0) == 0);
        assertTrue(weekly.binding.tvRtWeeklyDuration.getText().toString().contains("72:00 hrs weekly"));

        // Turning the whole program off also disables the working-hours row.
        weekly.binding.switchRtWeekly.performClick();
        waitUntil(() -> !robot.getProgramEnabled());
        assertFalse(weekly.binding.clRtWorkingHours.isEnabled());

        // Restore brings Tuesday back to 1 and checks its switch, but it leaves the master switch
        // off.
        weekly.binding.ibRtWeeklyRestore.performClick();
        assertEquals("Restore the default weekly program?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> robot.getProgram().get(3).get(0) == 1 && daySwitch(list, 1).isChecked() && !weekly.binding.switchRtWeekly.isChecked());
    }

    /**
     * Only Monday runs here. Tapping its switch is refused with a dialog and the switch stays
     * checked; confirming turns the whole program off instead, while Monday's entry stays 1.
     */
    @Test
    public void theLastActiveDayStaysOnAndOffersToSwitchTheProgramOff() {
        openSchedule(5);
        // Element 0 is written for keys 1 to 7 before the test waits for the screen; only key 2,
        // Monday, gets 1, so one day runs.
        for (int day = 1; day <= 7; day++) robot.getProgram().get(day).set(0, day == 2 ? 1 : 0);
        RtWeeklyFragment weekly = waitForScreen(main, R.id.main_fragment, RtWeeklyFragment.class);
        RecyclerView list = days(weekly);
        ((View) daySwitch(list, 0)).performClick();  // Monday, the only day that runs
        assertTrue(dialogMessage().startsWith("At least one day must stay"));
        assertTrue(daySwitch(list, 0).isChecked());
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !robot.getProgramEnabled());
        // Monday's entry is still 1: the program is switched off as a whole rather than its last
        // day.
        assertEquals(1, (int) robot.getProgram().get(2).get(0));
    }

    /**
     * With the robot out of reach, the not-working dialog appears, and its positive button makes
     * the weekly screen give way.
     */
    @Test
    public void withoutAReplyTheNotWorkingDialogClosesTheScreen() {
        openSchedule(5);
        // Set after the activity is built but before the weekly screen is awaited, so the robot
        // does not answer that screen.
        robot.setInReach(false);
        waitForScreen(main, R.id.main_fragment, RtWeeklyFragment.class);
        waitUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null, 15);
        assertTrue(dialogMessage().startsWith("The robot does not answer"));
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !(screen(main, R.id.main_fragment) instanceof RtWeeklyFragment));
    }

    /**
     * Tapping row 2 opens Wednesday's day editor, which shows the first starting point and hides
     * the second. The wait compares the whole list of key 4 with [1, 3, 90, 1], so the session,
     * point and duration taps must all have reached the robot.
     */
    @Test
    public void aDaysSessionsStartingPointAndLengthAreSentAtOnce() {
        openSchedule(5);
        RecyclerView list = days(waitForScreen(main, R.id.main_fragment, RtWeeklyFragment.class));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();  // Wednesday
        WeeklyDailyProgramFragment day = waitForScreen(main, R.id.main_fragment, WeeklyDailyProgramFragment.class);
        assertEquals("Wednesday", day.binding.dayLabel.getText().toString());
        assertEquals(View.VISIBLE, day.binding.tvRtWeeklyDailyProgramPoint1.getVisibility());
        assertEquals(View.GONE, day.binding.tvRtWeeklyDailyProgramPoint2.getVisibility());
        day.binding.tvRtWeeklyDailyProgramSession3.performClick();
        day.binding.tvRtWeeklyDailyProgramPoint1.performClick();
        day.binding.llRtWeeklyDailyProgramDuration3.performClick();
        waitUntil(() -> robot.getProgram().get(4).equals(Arrays.asList(1, 3, 90, 1)));
    }

    /**
     * Working hours starting at 08:00 show as 12:00 a day and 84:00 a week (7 x 12). The new start
     * time 18:30 reaches the robot as 18*60+30 = 1110 minutes and shows as 18:30.
     */
    @Test
    public void workingHoursAreSetWithTheTimePicker() {
        openSchedule(5);
        // The screen is cast anew on each poll, since the fragment may not be in place yet.
        waitUntil(() -> ((RtWeeklyFragment) screen(main, R.id.main_fragment)).binding.switchRtWeekly.isChecked());
        ((RtWeeklyFragment) screen(main, R.id.main_fragment)).binding.clRtWorkingHours.performClick();
        WorkingHoursFragment hours = waitForScreen(main, R.id.main_fragment, WorkingHoursFragment.class);
        assertEquals("08:00", hours.binding.tvStartTime.getText().toString());
        // The exact text is compared, including its two leading spaces and its trailing space.
        assertEquals("  12:00 hrs daily | 84:00 hrs weekly ", hours.binding.tvTotalTime.getText().toString());
        hours.binding.tvStartTime.performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") != null);
        // The picker is a DialogFragment found by its tag; calling its onTimeSet listener directly
        // sets the time without touching the dialog's views.
        TimePickerDialog picker = (TimePickerDialog) main.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        picker.getOnTimeSetListener().onTimeSet(picker, 18, 30, 0);
        waitUntil(() -> robot.getWorkingHours().getFirst() == 1110);
        assertEquals("18:30", hours.binding.tvStartTime.getText().toString());
    }

    /**
     * Reads one entry of the robot's RK schedule map, such as days, split, start1 or end2; callers
     * compare it with equals against Integer or Boolean values.
     */
    private Object rk(String key) {
        return robot.getSchedule().get(key);
    }

    /**
     * Marks the network connected, opens the schedule for type 4, and returns the hours screen
     * once Friday shows checked and Saturday not, the state every test using this helper starts
     * from.
     */
    private weekly.hours.WeeklyHoursFragment rkSchedule() {
        App.appComponent().dataManager().robotNetwork().setConnected(true);
        openSchedule(4);
        weekly.hours.WeeklyHoursFragment hours = waitForScreen(main, R.id.main_fragment, weekly.hours.WeeklyHoursFragment.class);
        waitUntil(() -> hours.binding.ivRkWeeklyFri.isChecked() && !hours.binding.ivRkWeeklySat.isChecked());
        return hours;
    }

    /** Drags the dial's end thumb to the hours in turn (06:00 at 0 degrees, 15 degrees an hour). */
    private void dragEnd(CustomTimeRangePicker dial, double... hours) throws Exception {
        // Robolectric draws nothing by itself, so the dial is drawn once into a bitmap of its own
        // size before its thumb position is read.
        dial.draw(new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888)));
        // The end thumb's coordinates are private fields read by reflection, so that ACTION_DOWN
        // lands on that thumb.
        java.lang.reflect.Field x = dial.getClass().getDeclaredField("endThumbX"), y = dial.getClass().getDeclaredField("endThumbY");
        x.setAccessible(true);
        y.setAccessible(true);
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x.getInt(dial), y.getInt(dial), 0));
        for (double hour : hours) {
            // Hour 4 gives -90 + 60 = -30 degrees, a point 100 px from the centre at (w/2 + 86.6,
            // h/2 - 50), with negative y being up; hour 7.8 gives -90 + 117 = 27 degrees.
            double angle = Math.toRadians(-90 + 15 * hour);
            dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                (float) (dial.getWidth() / 2 + 100 * Math.cos(angle)), (float) (dial.getHeight() / 2 + 100 * Math.sin(angle)), 0));
        }
        // The release ends the drag, and the calling test reads the dial's dialog right after it.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Tapping Saturday and the range toggle adds a second range that shows as 16:00. After saving,
     * the map holds days 64, split true and the ranges 480-840 and 960-1320, which is 08:00-14:00
     * and 16:00-22:00.
     */
    @Test
    public void anRkScheduleGetsADaySecondRangeAndIsSaved() {
        weekly.hours.WeeklyHoursFragment hours = rkSchedule();
        hours.binding.ivRkWeeklySat.performClick();
        hours.binding.tvRkWeeklyRangeToggle.performClick();
        assertEquals("16:00", hours.binding.tvRkWeeklyStart2.getText().toString());
        hours.binding.btnRkWeeklySave.performClick();
        waitUntil(() -> rk("days").equals(64) && rk("split").equals(true));
        assertEquals(Arrays.asList(480, 840, 960, 1320), Arrays.asList(rk("start1"), rk("end1"), rk("start2"), rk("end2")));
    }

    /**
     * The second range's start is set to 13:00, 780 minutes. Saving shows the warning icon and its
     * dialog names the overlap, and split stays false, so the second range was not written.
     */
    @Test
    public void overlappingRangesAreNotSaved() {
        weekly.hours.WeeklyHoursFragment hours = rkSchedule();
        hours.binding.tvRkWeeklyRangeToggle.performClick();
        hours.binding.tvRkWeeklyStart2.performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") != null);
        TimePickerDialog picker = (TimePickerDialog) main.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        picker.getOnTimeSetListener().onTimeSet(picker, 13, 0, 0);
        hours.binding.btnRkWeeklySave.performClick();
        waitUntil(() -> hours.binding.ivRkWeeklyWarning.getVisibility() == View.VISIBLE);
        hours.binding.ivRkWeeklyWarning.performClick();
        assertTrue(dialogMessage().startsWith("The two time ranges overlap"));
        assertEquals(false, rk("split"));
    }

    /**
     * The end thumb is dragged to hour 4 and then 7.8 on dragEnd's scale. Past twenty hours the
     * dial offers continuous mowing; yes hides the dial and shows the continuous text, and saving
     * writes start1 equal to end1.
     */
    @Test
    public void pastTwentyHoursTheDialOffersContinuousMowing() throws Exception {
        weekly.hours.WeeklyHoursFragment hours = rkSchedule();
        dragEnd(hours.binding.trpRkWeeklyHoursView, 4, 7.8);
        assertTrue(dialogMessage().contains("switch to continuous mowing"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, hours.binding.trpRkWeeklyHoursView.getVisibility());
        assertEquals(View.VISIBLE, hours.binding.tvRkWeeklyContinuous.getVisibility());
        hours.binding.btnRkWeeklySave.performClick();
        waitUntil(() -> rk("start1").equals(rk("end1")));
    }

    /**
     * After tapping Monday, back asks about the unsaved change, and the negative button both saves
     * (days 97) and leaves the screen. On the reopened screen, restore brings days back to 96 with
     * Monday checked.
     */
    @Test
    public void unsavedChangesAreSavedOnLeavingAndDeleteAllRestores() {
        weekly.hours.WeeklyHoursFragment hours = rkSchedule();
        hours.binding.ivRkWeeklyMon.performClick();
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(dialogMessage().contains("not saved"));
        press(DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> rk("days").equals(97) && !(screen(main, R.id.main_fragment) instanceof weekly.hours.WeeklyHoursFragment));
        // The menu item is tapped again on the same activity to open a fresh hours screen.
        main.openMenuItem(R.drawable.menu_schedule);
        weekly.hours.WeeklyHoursFragment again = waitForScreen(main, R.id.main_fragment, weekly.hours.WeeklyHoursFragment.class);
        again.binding.btnRkWeeklyRestore.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> rk("days").equals(96) && again.binding.ivRkWeeklyMon.isChecked());
    }

    /**
     * Select hours is reached and its choice saved as start1 540 and end1 1080, i.e. 09:00 and
     * 18:00. In the advanced screen, intensity starts at 0%, one increase raises entries 0 and 3
     * to 10, and intensive mowing shows 7 days left.
     */
    @Test
    public void selectHoursAndExtraMowingTimeReachTheRobot() {
        weekly.hours.WeeklyHoursFragment hours = rkSchedule();
        hours.binding.clRkWeeklySelectHours.performClick();
        waitUntil(() -> screen(main, R.id.main_fragment) instanceof selecthours.SelectHoursFragment);
        ((android.view.ViewGroup) screen(main, R.id.main_fragment).getView()).getChildAt(1).performClick();
        weekly.hours.WeeklyHoursFragment back = waitForScreen(main, R.id.main_fragment, weekly.hours.WeeklyHoursFragment.class);
        back.binding.btnRkWeeklySave.performClick();
        waitUntil(() -> rk("start1").equals(540) && rk("end1").equals(1080));
        back.binding.clRkWeeklyAdvanced.performClick();
        RkWeeklyAdvancedFragment advanced = waitForScreen(main, R.id.main_fragment, RkWeeklyAdvancedFragment.class);
        waitUntil(() -> "0%".equals(advanced.binding.tvIntensityValue.getText().toString()));
        advanced.binding.tvShowDetails.performClick();
        advanced.binding.btnIncrease.performClick();
        waitUntil(() -> robot.getIntensities().get(0) == 10 && robot.getIntensities().get(3) == 10);
        advanced.binding.layoutIntensiveMowing.tvIntensiveMowing.performClick();
        waitUntil(() -> robot.getIntensive() && "7 days left".equals(advanced.binding.tvRemainingDays.getText().toString()));
    }

    /**
     * Details stay collapsed ("Show details"), so no zone is picked; a single increase still
     * raises intensity entries 0 and 3 to 10.
     */
    @Test
    public void extraTimeWithNoZonePickedReachesEveryZone() {
        rkSchedule().binding.clRkWeeklyAdvanced.performClick();
        RkWeeklyAdvancedFragment advanced = waitForScreen(main, R.id.main_fragment, RkWeeklyAdvancedFragment.class);
        assertEquals("Show details", advanced.binding.tvShowDetails.getText().toString());
        waitUntil(() -> advanced.binding.btnIncrease.isEnabled() && advanced.binding.btnIncrease.isClickable());
        advanced.binding.btnIncrease.performClick();
        waitUntil(() -> robot.getIntensities().get(0) == 10 && robot.getIntensities().get(3) == 10);
    }

    /**
     * Intensive mowing is started first. Ten increases of 10 from 0 reach 100 %, which asks
     * whether to stop intensive mowing; yes stops it and leaves entry 0 at 100.
     */
    @Test
    public void yesToTheFullExtraTimeQuestionStopsIntensiveMowing() {
        rkSchedule().binding.clRkWeeklyAdvanced.performClick();
        RkWeeklyAdvancedFragment advanced = waitForScreen(main, R.id.main_fragment, RkWeeklyAdvancedFragment.class);
        waitUntil(() -> advanced.binding.btnIncrease.isEnabled() && advanced.binding.btnIncrease.isClickable());
        advanced.binding.layoutIntensiveMowing.tvIntensiveMowing.performClick();
        waitUntil(() -> robot.getIntensive() && "7 days left".equals(advanced.binding.tvRemainingDays.getText().toString()));
        for (int i = 0; i < 10; i++) advanced.binding.btnIncrease.performClick();
        assertEquals("At 100 % extra time the robot mows all day. Stop intensive mowing?", dialogMessage());
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The Yes button is found by its text on either side, so the test does not depend on which
        // button carries it.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE})
            if ("Yes".contentEquals(dialog.getButton(button).getText())) dialog.getButton(button).performClick();
        waitUntil(() -> !robot.getIntensive() && robot.getIntensities().get(0) == 100);
    }

    /**
     * rkSchedule sets up the robot, and then the all-day variant is shown by its class. This
     * variant has no save tap: the 20:30 pick reaches the robot as end1 1230 (20*60+30), and the
     * 24h switch makes start1 equal end1.
     */
    @Test
    public void theAllDayVariantSavesEachChangeAtOnce() {
        rkSchedule();
        main.showFragment(app.schedule.WeeklyHoursFragment.class, false, null);
        app.schedule.WeeklyHoursFragment hours = waitForScreen(main, R.id.main_fragment, app.schedule.WeeklyHoursFragment.class);
        waitUntil(() -> "20:00".equals(hours.getBinding().tvToOne.getText().toString()));
        hours.getBinding().tvToOne.performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") != null);
        TimePickerDialog picker = (TimePickerDialog) main.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        picker.getOnTimeSetListener().onTimeSet(picker, 20, 30, 0);
        waitUntil(() -> rk("end1").equals(1230));
        hours.getBinding().switch24h.performClick();
        waitUntil(() -> rk("start1").equals(rk("end1")));
    }
}
