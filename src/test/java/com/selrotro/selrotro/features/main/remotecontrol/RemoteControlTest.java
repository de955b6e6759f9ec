/*
 * Robolectric tests of the remote control. They open RemoteControlFragment from the dashboard's
 * arc menu, touch its views with hand-built MotionEvents, and read what the RobotStandIn received:
 * drive strength and angle, cutting, operation and remote-control state. open() sets the robot and
 * main fields that the later helpers and checks use. waitFor advances the main looper on each
 * poll, so work posted with a delay gets to run. The tests also cover the kept joystick side in
 * prefs(), an unreachable robot, and robots in standby or in error.
 */
package com.selrotro.selrotro.features.main.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.main.MainScreenBase;
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import standin.RobotStandIn;

/** The remote control, opened from the dashboard's arc menu (drive item), driving the robot stand-in. */
public class RemoteControlTest extends MainScreenBase {
    private RobotStandIn robot;
    private MainActivity main;

    /**
     * Each poll idles the main looper for 100 ms of simulated time before it checks the condition,
     * so repeated and delayed main-thread work can run between checks.
     */
    private void waitFor(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The dashboard's drive item opens the remote control. */
    private RemoteControlFragment open(RobotStandIn robot, int type) {
        this.robot = robot;
        // The base's robotType and the robot's own type are set to the same value before main()
        // starts the app.
        robotType = type;
        robot.setType(type);
        main = main(robot, "");
        DashboardFragment dashboard = waitForScreen(main, R.id.main_fragment, DashboardFragment.class);
        // The item at index 2 of the arc's main items is taken as the drive item. The view can
        // exist before it is attached, shown and enabled, and a click before then would do
        // nothing.
        View drive = dashboard.binding.arc.getMainItems().get(2);
        waitFor(() -> drive.getParent() != null && drive.getVisibility() == View.VISIBLE && drive.isEnabled());
        drive.performClick();
        return waitForScreen(main, R.id.main_fragment, RemoteControlFragment.class);
    }

    private RemoteControlFragment openConnected(RobotStandIn robot) {
        // Opens with type 5 and waits until the robot is in remote control and the joystick has
        // been laid out. Without a width, touch coordinates relative to the centre would be
        // meaningless.
        RemoteControlFragment screen = open(robot, 5);
        waitFor(() -> robot.getRemoteControl() && screen.binding.fragmentJoystickJoystickView.getWidth() > 0);
        return screen;
    }

    private void touch(View view, int action, float dx, float dy) {
        // Positions are offsets from the view's centre. For example, dx = width/4 lands halfway
        // between the centre and the right edge.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f + dx, view.getHeight() / 2f + dy, 0));
    }

    /** Holds the joystick at (dx, dy) from its centre, the finger moving on it as a held finger does, until [condition]. */
    private void hold(View joystick, float dx, float dy, BooleanSupplier condition) {
        // One down event, then a move on every poll, so the joystick keeps reporting the held
        // finger until the condition holds.
        touch(joystick, MotionEvent.ACTION_DOWN, dx, dy);
        waitFor(() -> {
            touch(joystick, MotionEvent.ACTION_MOVE, dx, dy);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void theJoystickDrivesTheRobotAndLettingGoStopsIt() {
        RemoteControlFragment screen = openConnected(new RobotStandIn(SERIAL));
        View joystick = screen.binding.fragmentJoystickJoystickView;
        // dy = −height points straight up past the edge, because screen y grows downward. That
        // gives full strength 100 at an angle of 90.
        hold(joystick, 0, -joystick.getHeight(), () -> robot.getDriveStrength() == 100);
        assertEquals(90, robot.getDriveAngle());
        assertFalse(robot.getCutting());
        // The home button is disabled while the robot is being driven.
        assertFalse(screen.binding.fragmentJoystickHome.isEnabled());
        long still = System.currentTimeMillis() + 200;  // the finger rests before it lets go
        waitFor(() -> System.currentTimeMillis() > still);
        touch(joystick, MotionEvent.ACTION_UP, 0, 0);
        // Letting go brings the strength back to 0 and enables home again.
        waitFor(() -> robot.getDriveStrength() == 0 && screen.binding.fragmentJoystickHome.isEnabled());
    }

    @Test
    public void holdingTheLockLetsTheBladeCut() {
        RemoteControlFragment screen = openConnected(new RobotStandIn(SERIAL));
        // Lock and blade are pressed with no release, so both stay held through the drive.
        touch(screen.binding.fragmentJoystickButtonLock, MotionEvent.ACTION_DOWN, 0, 0);
        touch(screen.binding.fragmentJoystickButtonBlade, MotionEvent.ACTION_DOWN, 0, 0);
        View joystick = screen.binding.fragmentJoystickJoystickView;
        // A quarter of the width from the centre is half of the joystick's radius, so the expected
        // strength is 50, with the blade cutting.
        hold(joystick, joystick.getWidth() / 4f, 0, () -> robot.getCutting() && robot.getDriveStrength() == 50);
        // Drawables are identified by the resource id they were created from.
        assertEquals(R.drawable.freeze_pressed, shadowOf(screen.binding.fragmentJoystickButtonLock.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.joystick_remote_bladeonly, shadowOf(joystick.getBackground()).getCreatedFromResId());
        touch(screen.binding.fragmentJoystickButtonBlade, MotionEvent.ACTION_UP, 0, 0);
        // Releasing the blade while the lock stays down switches the joystick's background to full
        // mode.
        assertEquals(R.drawable.joystick_remote_fullmode, shadowOf(joystick.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theSideSwitchMovesTheJoystickAndIsKept() {
        RemoteControlFragment screen = openConnected(new RobotStandIn(SERIAL));
        View joystick = screen.binding.fragmentJoystickJoystickView;
        screen.binding.fragmentJoystickSwitchSide.performClick();
        // After the switch, the joystick sits to the right of the lock button, and the side is
        // saved.
        waitFor(() -> joystick.getLeft() > screen.binding.fragmentJoystickButtonLock.getLeft());
        assertTrue(prefs().getBoolean("joystickRightPortrait", false));
        screen.binding.fragmentJoystickSwitchSide.performClick();
        waitFor(() -> joystick.getLeft() < screen.binding.fragmentJoystickButtonLock.getLeft());
        // The default here is true, so a false result proves that false was stored.
        assertFalse(prefs().getBoolean("joystickRightPortrait", true));
    }

    @Test
    public void turnedToLandscapeTheSwitchKeepsTheLandscapeSide() {
        RemoteControlFragment screen = openConnected(new RobotStandIn(SERIAL));
        // The landscape qualifier and the configuration change are applied to the base's
        // controller. The wait that follows lets the new layout settle before the switch is
        // pressed.
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        long turned = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > turned);
        screen.binding.fragmentJoystickSwitchSide.performClick();
        // In landscape the switch writes the landscape key and leaves the portrait key untouched.
        assertTrue(prefs().getBoolean("joystickRightLandscape", false));
        assertFalse(prefs().getBoolean("joystickRightPortrait", false));
    }

    @Test
    public void homeSendsTheRobotHomeAndReturnsToTheDashboard() {
        RemoteControlFragment screen = openConnected(new RobotStandIn(SERIAL));
        screen.binding.fragmentJoystickHome.performClick();
        // The home command has to change the robot's operation to 3. The app then returns to the
        // dashboard and ends remote control.
        waitFor(() -> robot.getOperation() == 3);
        waitForScreen(main, R.id.main_fragment, DashboardFragment.class);
        waitFor(() -> !robot.getRemoteControl());
    }

    @Test
    public void anOfflineRobotShowsTheConnectionLostDialog() {
        RobotStandIn away = new RobotStandIn(SERIAL);
        away.setInReach(false);
        // The robot is opened unreachable and without openConnected's waits. The lost-connection
        // dialog's negative button leads back to the dashboard.
        open(away, 4);
        assertEquals("The connection to the robot was lost.", dialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        waitForScreen(main, R.id.main_fragment, DashboardFragment.class);
    }

    /** In standby or in error the robot takes no drive: the home button stays off and the joystick moves nothing. */
    private void refusesToDrive(RobotStandIn robot) {
        // openConnected sets type 5, whatever type the robot had.
        RemoteControlFragment screen = openConnected(robot);
        waitFor(() -> !screen.binding.fragmentJoystickHome.isEnabled());
        View joystick = screen.binding.fragmentJoystickJoystickView;
        long until = System.currentTimeMillis() + 500;
        // The finger is held at the joystick's right edge for 500 ms of real time, yet the
        // strength must stay 0.
        hold(joystick, joystick.getWidth() / 2f, 0, () -> System.currentTimeMillis() > until);
        assertEquals(0, robot.getDriveStrength());
        // Both flags are cleared, so one helper serves both tests. The same hold then reaches 100,
        // which shows that the earlier 0 came from the robot's state and not from a dead joystick.
        robot.setStandby(false);
        robot.setError(false);
        hold(joystick, joystick.getWidth() / 2f, 0, () -> robot.getDriveStrength() == 100);
    }

    @Test
    public void aRobotInStandbyIsNotDriven() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        robot.setStandby(true);
        refusesToDrive(robot);
    }

    @Test
    public void aRobotInErrorIsNotDriven() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        robot.setError(true);
        refusesToDrive(robot);
    }
}
