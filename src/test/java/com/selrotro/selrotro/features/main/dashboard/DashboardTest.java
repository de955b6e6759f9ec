/*
 * Opens MainActivity on the dashboard against a RobotStandIn and checks how the status text and
 * icon, the arc's mow, stop and home stages, the schedule toggle and the go-home button follow the
 * robot, and what they send to it. dashboard(robot, type) stores the robot, sets robotType and the
 * robot's type, then builds the activity through the base's main; tests read the robot afterwards
 * through the robot field. Type 4 is the default, and type 5 tests pick a duration on the arc
 * before mowing. Arc button stages seen here are 0 after a refusal, 2 with a duration picked, 3
 * while running and 5 while heading home.
 */
package com.selrotro.selrotro.features.main.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import java.time.Duration;
import org.junit.Test;
import standin.RobotStandIn;

/** The dashboard, the main screen's first, against the robot stand-in: its status, mow now, stop, home and the schedule switch. */
public class DashboardTest extends com.selrotro.selrotro.features.main.MainScreenBase {

    /**
     * Set by dashboard, so tests that passed a new RobotStandIn inline can still read it
     * afterwards.
     */
    private RobotStandIn robot;

    /**
     * Type 4 unless a test asks for another.
     */
    private DashboardFragment dashboard(RobotStandIn robot) {
        return dashboard(robot, 4);
    }

    /** The main screen opens on the dashboard. */
    private DashboardFragment dashboard(RobotStandIn robot, int type) {
        this.robot = robot;
        robotType = type;
        robot.setType(type);
        MainActivity main = main(robot, "");
        return waitForScreen(main, R.id.main_fragment, DashboardFragment.class);
    }

    /** Waits with the main looper's clock running, for the status animation's delays. */
    private void waitFor(java.util.function.BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private String status(DashboardFragment screen) {
        return screen.binding.dashboardStatusText.getText().toString();
    }

    /**
     * A new RobotStandIn shows "Sleeping" with the charging icon, which is checked by the
     * drawable's resource id.
     */
    @Test
    public void theStatusFollowsTheRobot() {
        DashboardFragment screen = dashboard(new RobotStandIn(SERIAL));
        waitFor(() -> "Sleeping".equals(status(screen)));
        assertEquals(R.drawable.ic_charging, shadowOf(screen.binding.dashboardStatusIcon.getDrawable()).getCreatedFromResId());
    }

    /** Type 5 offers durations: the mow button opens them, a duration readies the start, the next tap starts. */
    private DashboardFragment mowFor60Minutes(RobotStandIn robot) {
        DashboardFragment screen = dashboard(robot, 5);
        waitFor(() -> "Sleeping".equals(status(screen)));
        screen.binding.arc.binding.mowButton.performClick();
        screen.binding.arc.findViewWithTag(2).performClick();
        // Stage 2 means a duration is picked and the next mow tap starts the run.
        assertEquals(2, screen.binding.arc.getButtonStage());
        screen.binding.arc.binding.mowButton.performClick();
        return screen;
    }

    @Test
    public void mowNowStartsTheRobotAndShowsTheRun() {
        DashboardFragment screen = mowFor60Minutes(new RobotStandIn(SERIAL));
        waitFor(() -> robot.getSystemMode() == 3 && "Preparing for departure".equals(status(screen)));
        assertEquals(60, robot.getMowingMinutes());
        waitFor(() -> screen.binding.arc.binding.timerText.getText().toString().startsWith("00:0"));
        assertEquals(3, screen.binding.arc.getButtonStage());
        assertEquals("Stop", screen.binding.arc.binding.dashboardStartButtonText.getText().toString());
    }

    @Test
    public void theScheduleSwitchTurnsTheRobotsScheduleOff() {
        DashboardFragment screen = dashboard(new RobotStandIn(SERIAL));
        waitFor(() -> "Sleeping".equals(status(screen)));
        events.EventBus.INSTANCE.post(new events.DeviceEvent());
        waitFor(() -> screen.binding.dashboardToggle.isOn());
        screen.binding.dashboardToggle.performClick();
        waitFor(() -> !robot.getScheduleEnabled() && !screen.binding.dashboardToggle.isOn());
    }

    @Test
    public void anOfflineRobotShowsNoConnection() {
        RobotStandIn away = new RobotStandIn(SERIAL);
        away.setInReach(false);
        DashboardFragment screen = dashboard(away);
        waitFor(() -> "No internet".equals(status(screen)));
    }

    @Test
    public void aRobotInErrorOrStandbyRefusesToMow() {
        RobotStandIn faulty = new RobotStandIn(SERIAL);
        faulty.setError(true);
        DashboardFragment screen = mowFor60Minutes(faulty);
        waitFor(() -> screen.binding.arc.getButtonStage() == 0);
        assertEquals(2, robot.getSystemMode());
        robot.setError(false);
        robot.setStandby(true);
        try {
            Thread.sleep(2100); // a second mow-now within 2 s is not sent
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        screen.binding.arc.binding.mowButton.performClick();
        screen.binding.arc.findViewWithTag(2).performClick();
        screen.binding.arc.binding.mowButton.performClick();
        waitFor(() -> screen.binding.arc.getButtonStage() == 0);
        assertEquals(2, robot.getSystemMode());
    }

    @Test
    public void theStopTapStopsTheRunAndHomeSendsItBack() {
        DashboardFragment screen = mowFor60Minutes(new RobotStandIn(SERIAL));
        waitFor(() -> screen.binding.arc.getButtonStage() == 3 && robot.getSystemMode() == 3);
        screen.binding.arc.binding.mowButton.performClick();
        waitFor(() -> robot.getSystemMode() == 1 && "Idle".equals(status(screen)));
        // The resume ring's home item: the robot drives home and the arc counts down.
        screen.binding.arc.findViewWithTag(R.drawable.arc_item_home).performClick();
        waitFor(() -> robot.getOperation() == 3);
        assertEquals(0, robot.getMowingMinutes());
        waitFor(() -> screen.binding.arc.getButtonStage() == 5);
    }
    @Test
    public void theScheduleItemOpensTheRobotsWeeklyProgram() {
        DashboardFragment screen = dashboard(new RobotStandIn(SERIAL), 5);
        waitFor(() -> "Sleeping".equals(status(screen)));
        android.view.View schedule = screen.binding.arc.getMainItems().get(0);
        waitFor(() -> schedule.getParent() == screen.binding.arc && schedule.getVisibility() == android.view.View.VISIBLE && schedule.isEnabled());
        schedule.performClick();
        waitForScreen(screen.requireActivity(), R.id.main_fragment, com.selrotro.selrotro.features.main.weekly.rtWeekly.base.RtWeeklyFragment.class);
    }

    @Test
    public void theNextDepartureIsTheOneTheRobotReported() {
        RobotStandIn rt = new RobotStandIn(SERIAL);
        rt.setBattery(100);
        rt.setProgramDays(127);
        rt.setNextStart(21 * 60 + 30);
        DashboardFragment screen = dashboard(rt, 5);
        waitFor(() -> "21:30".equals(screen.binding.dashboardNextOperationTextTopTime.getText().toString()));
        assertEquals("Next start", screen.binding.dashboardNextOperationText.getText().toString());
    }

    /** Asleep without a program the robot shows the saved state; once it reports one, the status tells its departure. */
    @Test
    public void aSleepingRobotTellsWhenItDeparts() {
        DashboardFragment screen = dashboard(new RobotStandIn(SERIAL));
        MainActivity main = (MainActivity) screen.requireActivity();
        // MainActivity's statusText must be INVISIBLE first; program days and next start are then
        // set on the running robot, and the status changes to 21:30.
        waitFor(() -> "Sleeping".equals(status(screen)) && main.binding.statusText.getVisibility() == android.view.View.INVISIBLE);
        robot.setProgramDays(31);
        robot.setNextStart(21 * 60 + 30);
        waitFor(() -> "21:30".equals(status(screen)));
    }

    @Test
    public void anRtRobotsScheduleSwitchFollowsItsState() {
        DashboardFragment screen = dashboard(new RobotStandIn(SERIAL), 5);
        waitFor(() -> screen.binding.dashboardToggle.isOn());
    }

    @Test
    public void anRkRobotOffersItsSubZonesAndMowsWithoutTurbo() {
        RobotStandIn rk = new RobotStandIn(SERIAL);
        rk.getSubZoneDistances().put(1, 20);
        DashboardFragment screen = dashboard(rk);
        waitFor(() -> screen.binding.arc.findViewWithTag(13) != null && robot.getScheduleEnabled());
        screen.binding.arc.binding.mowButton.performClick();
        screen.binding.arc.findViewWithTag(13).performClick();
        screen.binding.arc.binding.mowButton.performClick();
        waitFor(() -> robot.getSystemMode() == 3);
        assertEquals(false, robot.getTurbo());
    }

    @Test
    public void aRobotStoppedInItsLawnOffersTheGoHomeButton() {
        RobotStandIn stopped = new RobotStandIn(SERIAL);
        stopped.setSystemMode(3);
        stopped.setOperation(4);
        stopped.setDocked(false);
        DashboardFragment screen = dashboard(stopped);
        waitFor(() -> screen.binding.dashboardGoHomeButton.getVisibility() == android.view.View.VISIBLE);
        assertEquals("Idle", status(screen));
        screen.binding.dashboardGoHomeButton.performClick();
        waitFor(() -> robot.getOperation() == 3);
    }

    @Test
    public void anRtRobotsDurationsFollowTheModelItReported() {
        RobotStandIn rt = new RobotStandIn(SERIAL);
        rt.setModelId(7);
        DashboardFragment screen = dashboard(rt, 5);
        waitFor(() -> "Sleeping".equals(status(screen)));
        controller.pause().resume(); // the user comes back to the app
        assertEquals(null, screen.binding.arc.findViewWithTag(21)); // 75 minutes: model 5's
        assertTrue(screen.binding.arc.findViewWithTag(3) != null); // 90 minutes: model 7's
    }

    @Test
    public void theAccountReminderComesBackLater() {
        profileExtra = ",\"country\":\"NL\"";
        dashboard(new RobotStandIn(SERIAL));
        assertEquals("Add your details to your account to get help for your robot faster.", dialogMessage());
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, prefs().getInt("sbdDays", 0));
        assertTrue(prefs().getBoolean("sbdPopup", false));
    }
}
