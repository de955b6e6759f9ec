package com.selrotro.selrotro.features.main.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import data.DataManager;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.RobotStandIn;

/** The dashboard against the robot stand-in: its status, mow now, stop, home and the schedule switch. */
public class DashboardTest extends AppTestBase {

    /** Shows the dashboard in R.id.main_fragment, as the main screen does (MainActivity's body is issue 5's). */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout main = new FrameLayout(this);
            main.setId(R.id.main_fragment);
            setContentView(main);
            if (savedInstanceState == null)
                getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new DashboardFragment()).commitNow();
        }
    }

    private RobotStandIn robot;
    private org.robolectric.android.controller.ActivityController<Host> host;

    /** Closes the screen, so its presenter leaves the app-wide event bus before the next test. */
    @org.junit.After
    public void closeDashboard() {
        if (host != null) host.pause().stop().destroy();
    }

    private DashboardFragment dashboard(RobotStandIn robot) {
        return dashboard(robot, 4);
    }

    private DashboardFragment dashboard(RobotStandIn robot, int type) {
        this.robot = robot;
        DataManager data = App.appComponent().dataManager();
        data.robotNetwork().setLink(robot);
        data.robotNetwork().setConnected(true);
        data.robotNetwork().setReady(true);
        data.currentRobot().getRobotConfig().setType((byte) type);
        host = Robolectric.buildActivity(Host.class).setup();
        // The first (cached) state's fades end before the robot answers, as they do on a phone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return waitForScreen(host.get(), R.id.main_fragment, DashboardFragment.class);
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

    @Test
    public void theStatusFollowsTheRobot() {
        DashboardFragment screen = dashboard(new RobotStandIn());
        waitFor(() -> "Sleeping".equals(status(screen)));
        assertEquals(R.drawable.ic_charging, shadowOf(screen.binding.dashboardStatusIcon.getDrawable()).getCreatedFromResId());
    }

    /** Type 5 offers durations: the mow button opens them, a duration readies the start, the next tap starts. */
    private DashboardFragment mowFor60Minutes(RobotStandIn robot) {
        DashboardFragment screen = dashboard(robot, 5);
        waitFor(() -> "Sleeping".equals(status(screen)));
        screen.binding.arc.binding.mowButton.performClick();
        screen.binding.arc.findViewWithTag(2).performClick();
        assertEquals(2, screen.binding.arc.getButtonStage());
        screen.binding.arc.binding.mowButton.performClick();
        return screen;
    }

    @Test
    public void mowNowStartsTheRobotAndShowsTheRun() {
        DashboardFragment screen = mowFor60Minutes(new RobotStandIn());
        waitFor(() -> robot.getSystemMode() == 3 && "Preparing for departure".equals(status(screen)));
        assertEquals(60, robot.getMowingMinutes());
        waitFor(() -> screen.binding.arc.binding.timerText.getText().toString().startsWith("00:0"));
        assertEquals(3, screen.binding.arc.getButtonStage());
        assertEquals("Stop", screen.binding.arc.binding.dashboardStartButtonText.getText().toString());
    }

    @Test
    public void theScheduleSwitchTurnsTheRobotsScheduleOff() {
        DashboardFragment screen = dashboard(new RobotStandIn());
        waitFor(() -> "Sleeping".equals(status(screen)));
        events.EventBus.INSTANCE.post(new events.DeviceEvent());
        waitFor(() -> screen.binding.dashboardToggle.isOn());
        screen.binding.dashboardToggle.performClick();
        waitFor(() -> !robot.getScheduleEnabled());
        assertEquals(false, screen.binding.dashboardToggle.isOn());
    }

    @Test
    public void anOfflineRobotShowsNoConnection() {
        DataManager data = App.appComponent().dataManager();
        data.robotNetwork().setLink(new RobotStandIn());
        data.currentRobot().getRobotConfig().setType((byte) 4);
        host = Robolectric.buildActivity(Host.class).setup();
        DashboardFragment screen = waitForScreen(host.get(), R.id.main_fragment, DashboardFragment.class);
        waitFor(() -> "No internet".equals(status(screen)));
    }

    @Test
    public void aRobotInErrorOrStandbyRefusesToMow() {
        RobotStandIn faulty = new RobotStandIn();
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
        DashboardFragment screen = mowFor60Minutes(new RobotStandIn());
        waitFor(() -> screen.binding.arc.getButtonStage() == 3 && robot.getSystemMode() == 3);
        screen.binding.arc.binding.mowButton.performClick();
        waitFor(() -> robot.getSystemMode() == 1 && "Idle".equals(status(screen)));
        // The resume ring's home item: the robot drives home and the arc counts down.
        screen.binding.arc.findViewWithTag(2131231028).performClick();
        waitFor(() -> robot.getOperation() == 3);
        assertEquals(5, screen.binding.arc.getButtonStage());
    }
    @Test
    public void theAccountReminderComesBackLater() {
        prefs().edit().putString("profile", "{\"token\":\"t\",\"email\":\"ann@example.com\",\"country\":\"NL\"}").commit();
        dashboard(new RobotStandIn());
        assertEquals("Add your details to your account to get help for your robot faster.", dialogMessage());
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, prefs().getInt("sbdDays", 0));
        assertTrue(prefs().getBoolean("sbdPopup", false));
    }
}
