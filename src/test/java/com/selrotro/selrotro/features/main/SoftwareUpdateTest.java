/*
 * Drives the app's software-update flow under Robolectric. Each test builds MainActivity with
 * injection wired by reflection, optionally signs a user in with a connected robot, then opens one
 * update screen in R.id.main_fragment and follows button presses and dialogs to the next screen.
 * The robot object, the server and shared preferences supply the state each screen reads: the
 * robot's version, battery and reach, the stored firmware-link answer and the update-finished
 * flag. Burning tests need an order: signedInWithRobot binds RkBurningFileService by hand before
 * main, and runBurningService later delivers the start intent the steps screen sent.
 */
package com.selrotro.selrotro.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import app.noupdates.NoUpdatesFragment;
import app.update.CheckForUpdatesFragment;
import com.selrotro.selrotro.features.main.softwareupdate.versionupdate.updateavailable.UpdateAvailableFragment;
import events.ConnectionEvent;
import events.EventBus;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import versioninfo.VersionInfoFragment;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Provider;
import android.content.ComponentName;
import com.selrotro.selrotro.features.main.softwareupdate.tasks.RkBurningFileService;
import org.robolectric.android.controller.ServiceController;
import android.content.DialogInterface;
import android.content.Intent;
import com.selrotro.selrotro.features.main.softwareupdate.tasks.steps.SoftwareUpdateStepFragment;
import data.DataManager;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.RobotStandIn;
import standin.ServerStandIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import softwareupdate.SoftwareUpdateCompletionFragment;
import welnovan.BrickedRobotFragment;

/** The software update screens, hosted in MainActivity's R.id.main_fragment as the code opens them. */
public class SoftwareUpdateTest extends AppTestBase {
    /**
     * Kept so closeMain can destroy the activity after each test; it stays null when a test never
     * builds one, which the null check allows for.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @org.junit.After
    public void closeMain() {
        if (controller != null) controller.destroy();
    }


    /** MainActivity gets the app's screen injectors; its own injector is added here only where the app has none. */
    @SuppressWarnings("unchecked")
    private MainActivity main() throws Exception {
        // Requires the application under test to be a DaggerApplication whose androidInjector is a
        // DispatchingAndroidInjector over Object; otherwise the cast throws ClassCastException.
        DispatchingAndroidInjector<Object> injector = (DispatchingAndroidInjector<Object>) ((DaggerApplication) app).androidInjector();
        // The factory map is private, so it is read and replaced by reflection.
        Field factories = DispatchingAndroidInjector.class.getDeclaredField("injectorFactories");
        factories.setAccessible(true);
        Field activityInjector = DaggerAppCompatActivity.class.getDeclaredField("androidInjector");
        activityInjector.setAccessible(true);
        // The added factory injects nothing but the application's own dispatching injector into
        // the activity's androidInjector field, so screens hosted by MainActivity can still be
        // injected through it.
        Provider<AndroidInjector.Factory<?>> factory = () -> (AndroidInjector.Factory<Object>) instance -> activity -> {
            try { activityInjector.set(activity, injector); } catch (IllegalAccessException e) { throw new AssertionError(e); }
        };
        // The map is copied into a HashMap before the change, and putIfAbsent keeps any
        // MainActivity factory the app already registers.
        Map<String, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>((Map<String, Provider<AndroidInjector.Factory<?>>>) factories.get(injector));
        map.putIfAbsent(MainActivity.class.getName(), factory);
        factories.set(injector, map);
        // setup() runs create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // If the inflated layout has no main_fragment container, a bare FrameLayout with that id
        // becomes the content, so openFragment always has a place to put screens.
        if (activity.findViewById(R.id.main_fragment) == null) {
            FrameLayout container = new FrameLayout(activity);
            container.setId(R.id.main_fragment);
            activity.setContentView(container);
        }
        return activity;
    }

    private <T extends Fragment> T open(MainActivity activity, Class<T> screen, Bundle args) {
        // Navigates through the activity's own openFragment. It then waits until a fragment of the
        // given class sits in main_fragment and returns that fragment.
        activity.openFragment(screen, false, false, args);
        return waitForScreen(activity, R.id.main_fragment, screen);
    }

    private String text(Fragment screen, int id) {
        // Throws if the screen has no view yet or the view with that id is not a TextView.
        return ((TextView) screen.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void theBrickedNoticeLeadsBackToTheDashboard() throws Exception {
        MainActivity activity = main();
        BrickedRobotFragment notice = open(activity, BrickedRobotFragment.class, null);
        assertEquals("Important notice", text(notice, R.id.title));
        // The OK button on the notice must return to the dashboard; waitForScreen fails the test
        // otherwise.
        notice.requireView().findViewById(R.id.okButton).performClick();
        waitForScreen(activity, R.id.main_fragment, DashboardFragment.class);
    }

    @Test
    public void aRobotWithTheNewestSoftwareHasNoUpdatesAndOkGoesBack() throws Exception {
        // The robot is set to 5.13, the version the server offers, before sign-in, so the check
        // finds nothing newer.
        robot.setSoftwareVersion("5.13");
        MainActivity activity = signedInWithRobot();
        open(activity, DashboardFragment.class, null);
        // Opened without open(), because the check screen is replaced by its result and open()
        // would wait for CheckForUpdatesFragment itself.
        activity.openFragment(CheckForUpdatesFragment.class, false, false, null);
        NoUpdatesFragment screen = waitForScreen(activity, R.id.main_fragment, NoUpdatesFragment.class);
        assertEquals("Software version: 5.13", text(screen, R.id.message));
        screen.requireView().findViewById(R.id.okButton).performClick();
        waitForScreen(activity, R.id.main_fragment, DashboardFragment.class);
    }

    @Test
    public void anAvailableUpdateShowsItsNotesAndStartsOnceTheRobotAnswers() throws Exception {
        MainActivity activity = signedInWithRobot();
        activity.openFragment(CheckForUpdatesFragment.class, false, false, null);
        UpdateAvailableFragment available = waitForScreen(activity, R.id.main_fragment, UpdateAvailableFragment.class);
        assertEquals("Hi Ann, software 5.13 is ready for your robot.", text(available, R.id.updateMessage));
        // Wi-Fi is set on the active network's capabilities before the button is pressed; with
        // this connection state the press is expected to reach the version info screen.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        available.requireView().findViewById(R.id.btnRetry).performClick();
        VersionInfoFragment info = waitForScreen(activity, R.id.main_fragment, VersionInfoFragment.class);
        assertEquals("New software", text(info, R.id.title));
        assertEquals("Hi Ann, software 5.13.0 is ready to be installed on your robot.", text(info, R.id.message));
        // The details text must equal the release notes the server holds, unchanged.
        assertEquals(server.getReleaseNotes(), text(info, R.id.details));
        // The update button may start disabled, and a press on it then would not navigate, so the
        // test polls until it is enabled.
        waitUntil(() -> info.requireView().findViewById(R.id.updateButton).isEnabled());
        info.requireView().findViewById(R.id.updateButton).performClick();
        waitForScreen(activity, R.id.main_fragment, SoftwareUpdateStepFragment.class);
    }

    @Test
    public void aRobotOutOfRangeIsShownOnTheUpdateOffer() throws Exception {
        MainActivity activity = signedInWithRobot();
        activity.openFragment(CheckForUpdatesFragment.class, false, false, null);
        waitForScreen(activity, R.id.main_fragment, UpdateAvailableFragment.class);
        // Both the stored network state and the posted ConnectionEvent are set to disconnected
        // before the dialog text is checked.
        App.appComponent().dataManager().robotNetwork().setConnected(false);
        EventBus.INSTANCE.post(new ConnectionEvent(false));
        assertEquals("Your robot is out of range. Move closer to it to update its software.", dialogMessage());
    }

    @Test
    public void aLowBatteryHoldsTheUpdateBack() throws Exception {
        // With the battery at 20, the version info screen shows a charge dialog and leaves the
        // update button disabled.
        robot.setBattery(20);
        MainActivity activity = signedInWithRobot();
        // Stores the firmware-link answer under the preference key that the version info screen
        // reads.
        prefs().edit().putString("linkToFileResponse", LINK_TO_FILE).commit();
        VersionInfoFragment info = open(activity, VersionInfoFragment.class, null);
        assertEquals("Charge your robot before updating its software.", dialogMessage());
        assertFalse(info.requireView().findViewById(R.id.updateButton).isEnabled());
    }

    @Test
    public void aDownloadErrorCodeTellsWhyTheUpdateCannotBeInstalled() throws Exception {
        MainActivity activity = signedInWithRobot();
        // Only codeId changes, from 0 to 6. The screen then shows a no-space title and message and
        // hides the update button entirely.
        prefs().edit().putString("linkToFileResponse", LINK_TO_FILE.replace("\"codeId\":0", "\"codeId\":6")).commit();
        VersionInfoFragment info = open(activity, VersionInfoFragment.class, null);
        assertEquals("Not enough space", text(info, R.id.title));
        assertEquals("Your robot has no room for the update. It keeps version 5.12.0.", text(info, R.id.message));
        assertEquals(View.GONE, info.requireView().findViewById(R.id.updateButton).getVisibility());
    }

    @Test
    public void theCompletionScreenConfirmsTheFinishedUpdate() throws Exception {
        // The flag is preset to true and the final read defaults to true, so that check passes
        // only if the OK press writes false.
        prefs().edit().putBoolean("updateFinished", true).commit();
        MainActivity activity = main();
        Bundle done = new Bundle();
        // A status of 1 is the case in which the screen titles itself "Update complete".
        done.putInt("status", 1);
        SoftwareUpdateCompletionFragment screen = open(activity, SoftwareUpdateCompletionFragment.class, done);
        assertEquals("Update complete", text(screen, R.id.titleText));
        screen.requireView().findViewById(R.id.okButton).performClick();
        waitForScreen(activity, R.id.main_fragment, DashboardFragment.class);
        assertFalse(prefs().getBoolean("updateFinished", true));
    }

    /**
     * Every test gets a fresh instance, so version, battery and reach settings never carry over
     * between tests.
     */
    private final RobotStandIn robot = new RobotStandIn();

    /**
     * The firmware-link answer with codeId 0 and version 5.13; tests copy it with another codeId
     * to reach error states.
     */
    private static final String LINK_TO_FILE = "{\"codeId\":0,\"softwareVersionId\":\"5.13\",\"softwareTestVersionId\":0,\"versionPath\":\"Firmware/File/5.13\"}";

    /** A signed-in user whose connected type-4 robot runs the robot stand-in's software while the server offers 5.13. */
    private MainActivity signedInWithRobot() throws Exception {
        // Creates a server account and signs in for a token. The token goes into the stored
        // profile JSON, so the app starts signed in.
        String token = server.signIn(server.addAccount("ann@example.com", "secret1", "Ann Lee"));
        prefs().edit().putString("profile", "{\"token\":\"" + token + "\",\"firstName\":\"Ann\"}").commit();
        DataManager data = App.appComponent().dataManager();
        // Points the robot network at the robot object, then copies its serial, type and version
        // into the current robot's config and credentials and records its address.
        data.robotNetwork().setLink(robot);
        data.currentRobot().getRobotConfig().setSerialNumber(robot.getSerialNumber());
        data.currentRobot().getRobotConfig().setType((byte) 4);
        data.currentRobot().getRobotConfig().setSoftwareVersionRelease(robot.getSoftwareVersion());
        data.robotNetwork().setConnected(true);
        data.currentRobot().getConnectionCredentials().setSerialNumber(robot.getSerialNumber());
        data.local().addRobotAddress(robot.getSerialNumber(), robot.getAddress());
        // Only created here; the service receives its start command later, in runBurningService.
        burning = Robolectric.buildService(RkBurningFileService.class).create();
        // Any bindService to this ComponentName now gets the created service's own binder, so the
        // screen binds to a running service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RkBurningFileService.class), burning.get().onBind(new Intent()));
        return main();
    }

    /** The firmware check's answer is kept: the steps screen starts the update. */
    private MainActivity updateScreen() throws Exception {
        MainActivity activity = signedInWithRobot();
        prefs().edit().putString("linkToFileResponse", LINK_TO_FILE).commit();
        // Opening the steps screen starts the update, with the firmware answer already in
        // preferences.
        open(activity, SoftwareUpdateStepFragment.class, null);
        return activity;
    }

    /** The burning service for the type-4 robot, which the screen starts and binds as Android would. */
    private ServiceController<RkBurningFileService> burning;

    private void runBurningService() {
        // Polls, with 10 as waitUntil's limit, until the screen has asked to start a service.
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null, 10);
        // getNextStartedService consumes that intent, so after a retry the next call sees the new
        // start; startCommand passes flags 0 and start id 1.
        burning.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
    }

    @Test
    public void theUpdateRunsFromDownloadToTheServersReport() throws Exception {
        MainActivity activity = updateScreen();
        runBurningService();
        // The downloaded firmware is written to FILE.bin in the app's external files directory and
        // must be 20,000 bytes long.
        assertEquals(20_000, new File(app.getExternalFilesDir(null), "FILE.bin").length());
        // Allows a limit of 30 rather than 10, since the burn and the server report both finish
        // before this screen appears.
        waitUntil(() -> screen(activity, R.id.main_fragment) instanceof SoftwareUpdateCompletionFragment, 30);
        SoftwareUpdateCompletionFragment done = waitForScreen(activity, R.id.main_fragment, SoftwareUpdateCompletionFragment.class);
        assertEquals("Update complete", text(done, R.id.titleText));
        // The robot must report the new version and applied defaults, and the server must hold
        // 5.13 for its serial.
        assertEquals("5.13", robot.getSoftwareVersion());
        assertTrue(robot.getDefaultsApplied());
        assertEquals("5.13", server.getRobotVersions().get(robot.getSerialNumber()));
    }

    @Test
    public void aFailedDownloadCanBeRetried() throws Exception {
        // With no firmware file on the server, the download fails and the download-error dialog
        // opens.
        server.setFirmwareFile(null);
        updateScreen();
        assertEquals("The software could not be downloaded. Check your internet connection and try again.", dialogMessage());
        // A 5,000-byte file is restored before the retry, so the second download succeeds.
        server.setFirmwareFile(new byte[5000]);
        // Here the negative button retries; in the out-of-reach test the positive button exits
        // instead.
        press(DialogInterface.BUTTON_NEGATIVE);
        runBurningService();
        waitUntil(() -> "5.13".equals(robot.getSoftwareVersion()), 10);
    }

    @Test
    public void aRobotOutOfReachFailsTheBurningAndExitLeadsToTheBrickedNotice() throws Exception {
        // The download still succeeds, but the transfer to the robot fails, which raises the
        // transfer dialog.
        robot.setInReach(false);
        MainActivity activity = updateScreen();
        runBurningService();
        waitUntil(() -> dialogMessage().startsWith("The software could not be transferred"), 10);
        press(DialogInterface.BUTTON_POSITIVE);
        waitForScreen(activity, R.id.main_fragment, BrickedRobotFragment.class);
    }

    @Test
    public void burningCanBeRetriedOnceTheRobotIsInReach() throws Exception {
        robot.setInReach(false);
        updateScreen();
        runBurningService();
        waitUntil(() -> dialogMessage().startsWith("The software could not be transferred"), 10);
        // The robot comes back in reach before the retry, and the second runBurningService takes
        // the new start intent.
        robot.setInReach(true);
        press(DialogInterface.BUTTON_NEGATIVE);
        runBurningService();
        waitUntil(() -> "5.13".equals(robot.getSoftwareVersion()), 10);
    }
}
