/*
 * Runs SetupActivity's robot-pairing paths: the robot picker an admin profile reaches,
 * registration of a typed or scanned serial number, and the Bluetooth search and discovery list
 * that talk to a RobotStandIn set as the link of the app's robot network. Preferences written
 * before the activity is built decide where it opens, e.g. isAdmin leads to RobotPickerFragment
 * and isPowerUser to RobotPairingFragment. The helpers picker, search and discover set the fields
 * account and setup. The tests check the server's accounts, stored preferences and the intent
 * started next.
 */
package com.selrotro.selrotro.features.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.iot.robotpicker.RobotPickerFragment;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import com.selrotro.selrotro.features.setup.login.LoginFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import com.selrotro.selrotro.features.App;
import cyveto.RobotPairingFragment;
import app.signin.GoogleSignInFragment;
import android.content.DialogInterface;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.RobotStandIn;
import ui.robotscan.RobotDiscoveryFragment;
import standin.ServerStandIn;

/** Robot pairing during setup: the admin's picker, registration by serial number, the power user's Bluetooth search. */
public class RobotPairingTest extends AppTestBase {

    /**
     * Assigned only by picker (and so by robotSetup); the registration tests read its robots, so
     * one of those must run first.
     */
    private ServerStandIn.Account account;
    private SetupActivity setup;

    /** An admin signed in against the server stand-in, at the robot picker, with the saved robots given. */
    private void picker(String savedRobots) {
        // The profile carries the token returned by server.signIn for this account; savedIotRobots
        // is a comma-separated serial list, and a null argument stores no saved robots.
        account = server.addAccount("ann@example.com", "Secret1!", "Ann Lee");
        prefs().edit().putString("profile", "{\"token\":\"" + server.signIn(account)
            + "\",\"email\":\"ann@example.com\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"isAdmin\":true}").putString("savedIotRobots", savedRobots).commit();
        setup = Robolectric.buildActivity(SetupActivity.class, new Intent(app, SetupActivity.class)).setup().get();
        waitForScreen(setup, R.id.fragment_container, RobotPickerFragment.class);
    }

    /** The robot setup screen that the picker's first choice opens. */
    private SetupScreen robotSetup() {
        picker(null);
        // The picker opens a dialog of robot types; its first option leads to SetupScreen for
        // serial registration, while the second lists saved robots.
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.firstTypeOption).performClick();
        return waitForScreen(setup, R.id.fragment_container, SetupScreen.class);
    }

    private RecyclerView savedRobots() {
        // Waits until the latest dialog holds the saved-robots list and every adapter item has a
        // child view, so a holder exists for each position.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.savedRobotsList) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.savedRobotsList);
        waitUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** What ItemTouchHelper does once a row was dragged far enough to the left. */
    private void swipeLeft(RecyclerView list, int position) throws Exception {
        // Calls the swipe callback directly instead of dragging: the helper is taken as the list's
        // first item decoration and its private mCallback field is read by reflection, so this
        // depends on that decoration order and that field name.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
    }

    @Test
    public void theAdminSwipesASavedRobotAwayAndPicksAnother() throws Exception {
        // Only RK2222222222 gets a product on the server; swiping the first row away rewrites
        // savedIotRobots from RK1111111111,RK2222222222 to RK2222222222, and tapping the remaining
        // row must start the next activity with powerUserConnected true and store it as
        // selectedSerial.
        server.addProduct("RK2222222222", 4, "RK 2000");
        picker("RK1111111111,RK2222222222");
        ShadowDialog.getLatestDialog().findViewById(R.id.secondTypeOption).performClick();
        swipeLeft(savedRobots(), 0);
        waitUntil(() -> "RK2222222222".equals(prefs().getString("savedIotRobots", null)));
        RecyclerView list = savedRobots();
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        assertTrue(shadowOf(setup).getNextStartedActivity().getBooleanExtra("powerUserConnected", false));
        assertEquals("RK2222222222", prefs().getString("selectedSerial", null));
    }

    /** The server does not know the saved robot picked: "Robot not found" offers to remove it. */
    @Test
    public void aSavedRobotTheServerDoesNotKnowIsOfferedForRemoval() {
        // No product is added for RK3333333333, so picking it brings the not-reachable dialog;
        // accepting removal leaves savedIotRobots as an empty string and starts no activity.
        picker("RK3333333333");
        ShadowDialog.getLatestDialog().findViewById(R.id.secondTypeOption).performClick();
        savedRobots().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> dialogMessage().startsWith("RK3333333333 is not reachable"));
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "".equals(prefs().getString("savedIotRobots", null)));
        assertNull(shadowOf(setup).peekNextStartedActivity());
    }

    private void register(SetupScreen screen, String serial) {
        screen.binding.serialInput.setText(serial);
        screen.binding.registerButton.performClick();
    }

    @Test
    public void aKnownSerialIsLinkedToTheAccountAndSetupGoesOn() {
        // The product must exist before registering; a known serial is then linked to the account,
        // stored as selectedSerial, and MainActivity follows.
        server.addProduct("RK1234567890", 1, "RK 2000");
        register(robotSetup(), "RK1234567890");
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> account.getRobots().size() == 1);
        assertEquals("RK1234567890", account.getRobots().get(0).get("serialNumber"));
        assertEquals("RK1234567890", prefs().getString("selectedSerial", null));
    }

    /** An admin signed in through the login form registers an RK robot with no name: it is connected over Bluetooth and the main screen asks for its name. */
    @Test
    public void anRkRobotRegisteredByAnAdminIsConnectedOverBluetooth() {
        // The robot link is set before sign-in so the Bluetooth step after registration reaches a
        // RobotStandIn with the same serial.
        App.appComponent().dataManager().robotNetwork().setLink(new RobotStandIn("RK1234567890"));
        server.addProduct("RK1234567890", 4, "RK 2000");
        // Unlike picker, this admin signs in through the login form, so the stored profile comes
        // from the server's answer rather than from JSON written by the test.
        server.addAccount("ann@example.com", "Secret1!", "Ann Lee").setAdmin(true);
        setup = Robolectric.buildActivity(SetupActivity.class, new Intent(app, SetupActivity.class)).setup().get();
        waitForScreen(setup, R.id.fragment_container, GoogleSignInFragment.class).binding.signInButton.performClick();
        LoginFragment login = waitForScreen(setup, R.id.fragment_container, LoginFragment.class);
        login.binding.emailInput.setText("ann@example.com");
        login.binding.passwordInput.setText("Secret1!");
        login.binding.loginButton.performClick();
        waitForScreen(setup, R.id.fragment_container, RobotPickerFragment.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.firstTypeOption).performClick();
        register(waitForScreen(setup, R.id.fragment_container, SetupScreen.class), "RK1234567890");
        waitUntil(() -> "RK1234567890".equals(prefs().getString("selectedSerial", null)));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the search opens a second later
        waitForScreen(setup, R.id.fragment_container, RobotPairingFragment.class);
        // After pairing, the stored profile must say isPowerUser false and MainActivity must be
        // started; an activity built from that intent must show FoundRobotFragment and is
        // destroyed once checked.
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null, 6);
        assertTrue(prefs().getString("profile", "").contains("\"isPowerUser\":false"));
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        waitForScreen(main.get(), R.id.main_fragment, com.selrotro.selrotro.features.setup.foundrobot.FoundRobotFragment.class);
        main.destroy();
    }

    /** The phone's scanner, started by its intent, hands back the code read; a cancelled scan asks to type the number. */
    @Test
    public void aScannedCodeRegistersTheRobotAndACancelledScanAsksForTheNumber() {
        server.addProduct("RK1234567890", 1, "RK 2000");
        SetupScreen screen = robotSetup();
        screen.binding.scanButton.performClick();
        // The scan intent is taken once and handed back through receiveResult for both results; a
        // cancelled scan must leave message_invalid_name_txt in messageText, and an OK result with
        // SCAN_RESULT must register that serial as if it were typed.
        Intent scan = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(setup).receiveResult(scan, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.message_invalid_name_txt), screen.binding.messageText.getText().toString());
        screen.binding.scanButton.performClick();
        shadowOf(setup).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "RK1234567890"));
        waitUntil(() -> account.getRobots().size() == 1);
    }

    @Test
    public void anUnknownSerialShowsTheServersMessage() {
        SetupScreen screen = robotSetup();
        // No product exists for RK9999999999, so the server's error text must appear as is and no
        // activity may start.
        register(screen, "RK9999999999");
        waitUntil(() -> screen.binding.messageText.getText().toString().equals("Unknown serial number"));
        assertNull(shadowOf(setup).peekNextStartedActivity());
    }

    @Test
    public void anUnsupportedSerialGoesOnWithoutTheCloud() {
        SetupScreen screen = robotSetup();
        // RT123456789 must move on to MainActivity at once, with no wait, and link nothing to the
        // account.
        register(screen, "RT123456789");
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(account.getRobots().isEmpty());
    }

    /** A power user with the robot stand-in behind the app's robot link reaches the Bluetooth search. */
    private RobotPairingFragment search(RobotStandIn robot) {
        // The link is set before the activity is built; a profile with a token and isPowerUser
        // true sends SetupActivity straight to RobotPairingFragment.
        App.appComponent().dataManager().robotNetwork().setLink(robot);
        prefs().edit().putString("profile", "{\"token\":\"t\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"isPowerUser\":true}").commit();
        setup = Robolectric.buildActivity(SetupActivity.class, new Intent(app, SetupActivity.class)).setup().get();
        return waitForScreen(setup, R.id.fragment_container, RobotPairingFragment.class);
    }

    @Test
    public void thePowerUserFindsTheRobotInReachAndConnects() {
        RobotPairingFragment pairing = search(new RobotStandIn("RK1234567890"));
        RecyclerView list = pairing.getBinding().robotList;
        // The wait needs both an adapter item and a child view, since the label is read from the
        // row's view; for RK1234567890 the row reads Selrotro 7890, and that name must be stored
        // as robotName after connecting.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        android.widget.TextView name = list.getChildAt(0).findViewById(R.id.second_label);
        assertEquals("Selrotro 7890", name.getText().toString());

        list.getChildAt(0).performClick();
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        assertTrue(shadowOf(setup).getNextStartedActivity().getBooleanExtra("powerUserConnected", false));
        waitUntil(() -> "Selrotro 7890".equals(prefs().getString("robotName", null)));
    }

    @Test
    public void aSearchWithNoRobotInReachTimesOut() {
        // A robot out of reach leaves the list empty, and the status must end as no_robot_found.
        RobotStandIn robot = new RobotStandIn();
        robot.setInReach(false);
        RobotPairingFragment pairing = search(robot);
        String noRobot = app.getString(R.string.no_robot_found);
        waitUntil(() -> pairing.getBinding().statusText.getText().toString().equals(noRobot), 20);
        assertEquals(0, pairing.getBinding().robotList.getAdapter().getItemCount());
    }

    /** The discovery list, with the robot stand-in behind the robot link; nothing in setup opens it, so the test does. */
    private void discover(RobotStandIn robot) {
        // Shown over the sign-in choice once that first screen is in place, the same order open
        // uses in the account tests.
        App.appComponent().dataManager().robotNetwork().setLink(robot);
        setup = Robolectric.buildActivity(SetupActivity.class, new Intent(app, SetupActivity.class)).setup().get();
        waitForScreen(setup, R.id.fragment_container, GoogleSignInFragment.class);
        setup.showFragment(RobotDiscoveryFragment.class, false, null);
        waitForScreen(setup, R.id.fragment_container, RobotDiscoveryFragment.class);
    }

    @Test
    public void theDiscoveryListConnectsToTheRobotTapped() {
        discover(new RobotStandIn("RK1234567890"));
        // The discovery list is the R.id.recyclerView inside an AlertDialog, not part of the
        // fragment's own layout, so it is found through the latest dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView) != null);
        RecyclerView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null, 6);
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnsupportedRobotIsNamedAndSetupGoesOnWithoutIt() {
        // A RobotStandIn built with 4 and its own name must be named in a cannot dialog, and the
        // negative button must carry setup on to MainActivity.
        discover(new RobotStandIn("RK1234567890", 4, "Garden helper"));
        waitUntil(() -> dialogMessage().startsWith("Garden helper cannot"), 6);
        press(DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }
}
