/*
 * Exercises the robot settings list, the anti-theft PIN flow and the Wi-Fi, alerts and signal-type
 * rows of MainActivity under Robolectric. signIn runs before each test and starts MainActivity
 * with a new robot, and keeps the DataManager so tests can compare the app's copy of a setting
 * with the robot's. Screens are reached either by opening a fragment directly with open, or
 * through the dashboard arc menu with openSettings. Rows in the settings list are found by title
 * through listed, which scrolls each position into view. Most checks poll with waitUntil because
 * the robot answers later, and several tests check that a refused or unconfirmed change returns to
 * its old value both in the app and on the robot.
 */
package com.selrotro.selrotro.features.main.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import adapter.AppSettingsAdapter;
import app.databinding.AppSettingBinding;
import com.selrotro.selrotro.features.main.lawnAppSettings.LawnAppSettingsFragment;
import java.util.Collections;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import com.selrotro.selrotro.features.main.wifi.WifiActivity;
import com.selrotro.selrotro.features.main.wifi.fragments.WifiNetworkScanFragment;
import com.selrotro.selrotro.features.main.rkPinCode.authentication.AuthenticationFragment;
import com.selrotro.selrotro.features.main.rkPinCode.reset.PinCodeResetFragment;
import data.DataManager;
import android.content.DialogInterface;
import dorlerel.LawnSecurityFragment;
import expandable.ExpandableAdapter;
import org.junit.Before;
import org.junit.Test;
import standin.RobotStandIn;

/** The robot's settings and security screens in the main screen, against the robot and server stand-ins. */
public class RobotSecurityTest extends com.selrotro.selrotro.features.main.MainScreenBase {
    /**
     * The assertions after refused changes show that this robot starts with PIN 1234 and with its
     * setting entries at 0.
     */
    private final RobotStandIn robot = new RobotStandIn();
    private DataManager data;
    private MainActivity main;

    @Before
    public void signIn() {
        data = App.appComponent().dataManager();
        // Runs before every test, so each test begins on the main screen connected to its own
        // robot.
        main = main(robot, "");
    }

    /**
     * Asks MainActivity to show the screen with both flags false, then waits until that class
     * occupies main_fragment; args may be null when the screen needs none.
     */
    private <T extends Fragment> T open(Class<T> screen, Bundle args) {
        main.openFragment(screen, false, false, args);
        return waitForScreen(main, R.id.main_fragment, screen);
    }

    /**
     * setText fires any TextWatcher on the field, so the screen reacts as it would to typing.
     */
    private void type(EditText field, String text) {
        field.setText(text);
    }

    /**
     * Puts character i of digits into field i, so "4321" fills num1 to num4 with 4, 3, 2 and 1.
     * digits needs at least four characters or substring throws. Waiting for the submit button to
     * enable keeps the click from landing on a disabled button, where it would do nothing.
     */
    private void enterPin(PinCodeResetFragment pin, String digits) {
        EditText[] fields = {pin.binding.num1, pin.binding.num2, pin.binding.num3, pin.binding.num4};
        for (int i = 0; i < 4; i++) type(fields[i], digits.substring(i, i + 1));
        waitUntil(() -> pin.binding.submitButton.isEnabled());
        pin.binding.submitButton.performClick();
    }

    @Test
    public void theAccountSignsInAgainAndTheRobotTakesTheNewPin() {
        Bundle args = new Bundle();
        args.putBoolean("dorleRel", true);
        AuthenticationFragment auth = open(AuthenticationFragment.class, args);
        type(auth.binding.etAuthenticationEmail, "ann@example.com");
        type(auth.binding.etAuthenticationPassword, "Wrong1!x");
        waitUntil(() -> auth.binding.btnAuthenticationLogin.isEnabled());
        auth.binding.btnAuthenticationLogin.performClick();
        waitUntil(() -> auth.binding.tvAuthenticationError.getVisibility() == View.VISIBLE);
        type(auth.binding.etAuthenticationPassword, "Secret1!");
        waitUntil(() -> auth.binding.btnAuthenticationLogin.isEnabled());
        auth.binding.btnAuthenticationLogin.performClick();

        PinCodeResetFragment pin = waitForScreen(main, R.id.main_fragment, PinCodeResetFragment.class);
        assertEquals(View.VISIBLE, pin.binding.closeButton.getVisibility());
        enterPin(pin, "4321");
        // After the first entry the prompt asks for the PIN again; only the second matching entry
        // sends it, and once the progress layout shows, both the robot and the app's anti-theft
        // record hold 4321.
        assertEquals("Please enter the PIN code again", pin.binding.pinPrompt.getText().toString());
        enterPin(pin, "4321");
        waitUntil(() -> pin.binding.progressLayout.container.getVisibility() == View.VISIBLE);
        assertEquals(4321, robot.getPin());
        assertEquals(4321, data.currentRobot().getAntiTheft().getPin());
    }

    @Test
    public void pinsThatDifferAreNotSent() {
        // Entering 1111 and then 2222 shows the mismatch error, and the robot keeps its starting
        // PIN of 1234.
        PinCodeResetFragment pin = open(PinCodeResetFragment.class, null);
        enterPin(pin, "1111");
        enterPin(pin, "2222");
        assertEquals(View.VISIBLE, pin.binding.errorMessage.getVisibility());
        assertEquals("The PIN code does not match what you entered", pin.binding.errorMessage.getText().toString());
        assertEquals(1234, robot.getPin());
    }

    private LawnAppSettingsFragment robotSettings() {
        // Adds the robot to the user's own list before selecting it. robotSettingsOfAnyOwner skips
        // this step, so there the robot is not in the user's list, which the refused signal-type
        // test needs.
        data.user().setRobots(Collections.singleton(robot.getSerialNumber()));
        return robotSettingsOfAnyOwner();
    }

    private LawnAppSettingsFragment robotSettingsOfAnyOwner() {
        data.setSelectedSerial(robot.getSerialNumber());
        // Opened once the main screen has connected, so no settings read of the connection crosses the change.
        assertEquals("Welcome! Your robot is connected.", dialogMessage());
        return openSettings();
    }

    private LawnAppSettingsFragment openSettings() {
        // the arc menu's extra item: MainPresenter.loadSettings opens an RK robot's (mower) settings
        waitForScreen(main, R.id.main_fragment, com.selrotro.selrotro.features.main.dashboard.DashboardFragment.class).onMenuItemSelected(R.drawable.arc_item_extra);
        LawnAppSettingsFragment settings = waitForScreen(main, R.id.main_fragment, LawnAppSettingsFragment.class);
        // The adapter is attached later than the fragment, and listed reads its item count, so the
        // adapter must exist first.
        waitUntil(() -> settings.binding.recyclerView.getAdapter() != null);
        return settings;
    }

    /** The settings row with the title, as the list shows it. */
    private AppSettingBinding row(LawnAppSettingsFragment settings, String title) {
        AppSettingBinding row = listed(settings, title);
        // fail() throws, so callers never receive null from row().
        if (row == null) fail("no row " + title);
        return row;
    }

    /**
     * Walks every adapter position, scrolling to it and idling the main looper so RecyclerView
     * binds that row before the lookup. Holders of any other type are skipped. Returns the first
     * match, or null when no row has the title, which lets waits poll for a row that appears
     * later. The list is left scrolled to where the search stopped.
     */
    private AppSettingBinding listed(LawnAppSettingsFragment settings, String title) {
        RecyclerView list = settings.binding.recyclerView;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof AppSettingsAdapter.AppSettingViewHolder
                    && ((AppSettingsAdapter.AppSettingViewHolder) holder).getBinding().settingTitle.getText().toString().equals(title)) {
                return ((AppSettingsAdapter.AppSettingViewHolder) holder).getBinding();
            }
        }
        return null;
    }

    private String state(LawnAppSettingsFragment settings, String title) {
        return row(settings, title).settingState.getText().toString();
    }

    @Test
    public void theRobotKeepsAChangedSettingAndARejectedSignalTypeRollsBack() throws InterruptedException {
        LawnAppSettingsFragment settings = robotSettings();
        assertEquals("Off", state(settings, "Energy saver"));
        // Option A must set the robot's entry 1063 to 1.
        row(settings, "Energy saver").appSettingsChild.optionA.performClick();
        waitUntil(() -> robot.getSettings().get(1063) == 1);
        // The wait ends 16 s from now, with a 20 s limit on the poll itself, so the asserts below
        // read the row and the app value well after the robot's answer instead of right after it.
        long pastTimeout = System.currentTimeMillis() + 16000;
        waitUntil(() -> System.currentTimeMillis() > pastTimeout, 20);
        assertEquals("On", state(settings, "Energy saver"));
        assertTrue(data.currentRobot().getEnergySaver().getValue());

        assertEquals("Signal type: A", state(settings, "Signal type"));
        // The robot refuses option C, so the row and the app's value go back to A, and the robot's
        // entry 1034 stays 0.
        row(settings, "Signal type").appSettingsChild.optionC.performClick();
        waitUntil(() -> "Signal type: A".equals(state(settings, "Signal type")) && "A".equals(data.currentRobot().getSignalType().getValue()));
        assertEquals(0, (int) robot.getSettings().get(1034));
    }

    @Test
    public void aSettingTheRobotNeverConfirmsRollsBackAfter15Seconds() {
        LawnAppSettingsFragment settings = robotSettings();
        // With the robot out of reach, the app's value becomes true at once, before any answer.
        // The failure dialog then comes within 20 s, after which both the row and the app's value
        // go back to Off, and entry 1031 stays 0.
        robot.setInReach(false);
        row(settings, "Child lock").appSettingsChild.optionA.performClick();
        assertTrue(data.currentRobot().getChildLock().getValue());
        assertEquals("The robot did not apply the setting. Please try again.", dialogMessage20("The robot did not apply the setting. Please try again."));
        waitUntil(() -> "Off".equals(state(settings, "Child lock")));
        assertTrue(!data.currentRobot().getChildLock().getValue());
        assertEquals(0, (int) robot.getSettings().get(1031));
    }

    @Test
    public void theWifiModuleRowsButtonOpensTheWifiSetupThatEndsBackInTheSettings() {
        LawnAppSettingsFragment settings = robotSettings();
        row(settings, "Wi-Fi module").btnEdit.performClick();
        // Robolectric records started activities without launching them, so the test builds
        // WifiActivity from the captured intent itself.
        android.content.Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(WifiActivity.DeparturePoint.LawnAndMowerSettings, started.getSerializableExtra("departure_point"));
        WifiActivity wifi = org.robolectric.Robolectric.buildActivity(WifiActivity.class, started).setup().get();
        waitForScreen(wifi, R.id.main_fragment, WifiNetworkScanFragment.class);
        // Back on the scan screen must finish WifiActivity and leave the same settings fragment
        // instance on top of MainActivity.
        wifi.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(wifi.isFinishing());
        assertEquals(settings, main.getSupportFragmentManager().findFragmentById(R.id.main_fragment));
    }

    /** Waits up to 20 s for the dialog with [message] (the main screen's welcome may come first). */
    private String dialogMessage20(String message) {
        // The latest dialog must be showing and carry the message, not just exist, because an
        // earlier dialog may still be the latest when the wait begins. The poll runs for up to 20
        // s.
        waitUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing() && message.equals(dialogMessage()), 20);
        return dialogMessage();
    }

    /** Lawn security's anti-theft turned on from the robot settings: the robot's PIN code shows. */
    private void antiTheftOn() {
        // Expands row 0 of the security list and taps its first child, which turns anti-theft on;
        // the PIN dialog is left open for the caller to answer.
        row(robotSettings(), "Anti-theft and geofence").settingItemParent.performClick();
        RecyclerView list = waitForScreen(main, R.id.main_fragment, LawnSecurityFragment.class).binding.recyclerView;
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        AppSettingBinding antiTheft = ((ExpandableAdapter.Holder) list.findViewHolderForAdapterPosition(0)).getBinding();
        antiTheft.settingItemParent.performClick();
        antiTheft.appSettingsChild.appSettingsFirstTV.performClick();
        waitUntil(() -> "Anti-theft protection is on. Your robot's PIN code is 1234.".equals(dialogMessage()));
    }

    /** From anti-theft turned on, Change PIN: the account signs in again and the PIN screen shows. */
    private PinCodeResetFragment pinScreenAfterSignIn() {
        antiTheftOn();
        // The positive button on the PIN dialog leads to the re-authentication screen, and a
        // successful sign-in there opens the PIN screen.
        press(DialogInterface.BUTTON_POSITIVE);
        AuthenticationFragment auth = waitForScreen(main, R.id.main_fragment, AuthenticationFragment.class);
        type(auth.binding.etAuthenticationEmail, "ann@example.com");
        type(auth.binding.etAuthenticationPassword, "Secret1!");
        waitUntil(() -> auth.binding.btnAuthenticationLogin.isEnabled());
        auth.binding.btnAuthenticationLogin.performClick();
        return waitForScreen(main, R.id.main_fragment, PinCodeResetFragment.class);
    }

    @Test
    public void anRkRobotsAntiTheftGoesOn() {
        antiTheftOn();
        assertTrue(robot.getAntiTheftEnabled());
    }

    @Test
    public void theMowingDirectionIsReadAsChosen() {
        // Option B must set the robot's entry 1030 to 1. After backing out and reopening the list,
        // the row must read Closed, so the choice survives a fresh list.
        row(robotSettings(), "Mowing direction").appSettingsChild.optionB.performClick();
        waitUntil(() -> robot.getSettings().get(1030) == 1);
        main.getOnBackPressedDispatcher().onBackPressed();
        LawnAppSettingsFragment again = openSettings();
        waitUntil(() -> "Closed".equals(state(again, "Mowing direction")));
    }

    @Test
    public void aRowTheRobotTookKeepsTheChosenValue() {
        LawnAppSettingsFragment settings = robotSettings();
        row(settings, "Child lock").appSettingsChild.optionA.performClick();
        // Waits both for the robot to take the value and for the list to have no pending adapter
        // updates, so the rebind below is the only thing that can change the row's text.
        waitUntil(() -> robot.getSettings().get(1031) == 1 && !settings.binding.recyclerView.hasPendingAdapterUpdates());
        settings.binding.recyclerView.getAdapter().notifyDataSetChanged(); // the list redrawn, as when scrolled
        assertEquals("On", state(settings, "Child lock"));
    }

    @Test
    public void aMistypedPinIsEnteredAgainFromTheStartAndTheChangeEndsOnLawnSecurity() {
        PinCodeResetFragment pin = pinScreenAfterSignIn();
        // A mismatched pair returns to the first prompt, and the matching pair then sets 4321. The
        // progress layout's button leads back to lawn security, where the anti-theft row must read
        // On.
        enterPin(pin, "1111");
        enterPin(pin, "2222");
        assertEquals("What is your PIN code?", pin.binding.pinPrompt.getText().toString());
        enterPin(pin, "4321");
        enterPin(pin, "4321");
        waitUntil(() -> robot.getPin() == 4321 && pin.binding.progressLayout.container.getVisibility() == View.VISIBLE);
        pin.binding.progressLayout.button.performClick();
        RecyclerView list = waitForScreen(main, R.id.main_fragment, LawnSecurityFragment.class).binding.recyclerView;
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("On", ((ExpandableAdapter.Holder) list.findViewHolderForAdapterPosition(0)).getBinding().settingState.getText().toString());
    }

    @Test
    public void aPinWithAFieldJustEmptiedIsNotTaken() {
        PinCodeResetFragment pin = pinScreenAfterSignIn();
        // All four fields hold 4 and the submit button enables; emptying num4 afterwards must keep
        // the click from moving on, so the first prompt stays.
        for (EditText field : new EditText[] {pin.binding.num1, pin.binding.num2, pin.binding.num3, pin.binding.num4}) type(field, "4");
        waitUntil(() -> pin.binding.submitButton.isEnabled());
        type(pin.binding.num4, "");
        pin.binding.submitButton.performClick();
        assertEquals("What is your PIN code?", pin.binding.pinPrompt.getText().toString());
    }

    @Test
    public void theNotificationsRowOpensTheNotificationSettings() {
        LawnAppSettingsFragment settings = robotSettings();
        // The Alerts row may be bound after the list first shows, so the test polls listed, which
        // returns null instead of failing.
        waitUntil(() -> listed(settings, "Alerts") != null);
        row(settings, "Alerts").settingItemParent.performClick();
        waitForScreen(main, R.id.main_fragment, notifications.NotificationsFragment.class);
    }

    @Test
    public void theWifiModuleRowTellsTheNetworkTenSecondsAfterTheSwitch() {
        // The module starts off but already has the robot's first network as the joined one;
        // turning it on must change the row's description within 15 s.
        robot.setWifiModuleOn(false);
        robot.setJoinedNetwork(robot.getWifiNetworks().get(0));
        LawnAppSettingsFragment settings = robotSettings();
        row(settings, "Wi-Fi module").appSettingsChild.optionA.performClick();
        waitUntil(() -> "Connected to Wi-Fi".equals(row(settings, "Wi-Fi module").appSettingsChild.description.getText().toString()), 15);
    }

    @Test
    public void aSignalTypeTapByAnotherAccountIsRefused() {
        // Without setRobots the selected robot is not in the user's list, so the tap is refused
        // with a dialog and the robot's entry 1034 stays 0.
        row(robotSettingsOfAnyOwner(), "Signal type").appSettingsChild.optionB.performClick();
        assertEquals("This robot belongs to another account", dialogMessage());
        assertEquals(0, (int) robot.getSettings().get(1034));
    }

    @Test
    public void theSignalTypesInfoButtonTellsWhichToPick() {
        row(robotSettings(), "Signal type").btnEdit.performClick();
        assertEquals("The signal type must match the one set on the charging station.", dialogMessage());
    }
}
