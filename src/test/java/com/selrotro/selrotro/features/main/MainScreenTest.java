/*
 * Each test builds a RobotStandIn for SERIAL and sets it up, along with the base's fields, before
 * calling main(). main() links the robot, stores the account and routes through setup to
 * MainActivity. The assertions then poll the shown texts, dialogs, preferences and ServerStandIn's
 * records with waitUntil. The robot's setters are also changed after main(), and the screen is
 * expected to follow, which is how polling, loss and reconnection are shown. A few helpers open
 * the robots panel with a second account robot, read the next started activity, and deliver push
 * messages straight to the messaging service.
 */
package com.selrotro.selrotro.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import com.selrotro.selrotro.features.setup.SetupActivity;
import com.selrotro.selrotro.features.setup.foundrobot.FoundRobotFragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.shadows.ShadowAlertDialog;
import robot.manage.ManageRobotDialog;
import static org.junit.Assert.assertTrue;
import org.junit.After;
import com.google.firebase.messaging.RemoteMessage;
import com.selrotro.selrotro.data.remote.fcm.MyFirebaseMessagingService;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import standin.RobotStandIn;
import standin.ServerStandIn;

/** The main screen, opened by setup for a signed-in user whose robot is the robot stand-in. */
public class MainScreenTest extends MainScreenBase {

    @Test
    public void theMainScreenConnectsToTheRobotAndPollsItsState() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        MainActivity main = main(robot, "");
        waitForScreen(main, R.id.main_fragment, com.selrotro.selrotro.features.main.dashboard.DashboardFragment.class);
        // The name comes from the customName that main() stores in the robot records.
        assertEquals("Rosie", text(main, R.id.tvMowerName));
        // The first reading is awaited before the battery changes on the robot; the new value must
        // then reach the text with no action in the test, so the screen keeps asking.
        waitUntil(() -> text(main, R.id.batteryText).equals("Battery 80%"));
        robot.setBattery(55);
        waitUntil(() -> text(main, R.id.batteryText).equals("Battery 55%"));
    }

    /** The header shows, beside the battery, the robot's charging state, its Bluetooth signal and its Wi-Fi signal. */
    @Test
    public void theHeaderShowsChargingAndTheRobotsSignals() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        // The expected texts pair this spot's 90 with -10 dBm and, further on, its 20 with -80
        // dBm.
        robot.setJoinedNetwork(new RobotStandIn.WifiSpot("GardenNet", null, 90, true));
        MainActivity main = main(robot, "");
        waitUntil(() -> text(main, R.id.wifiSignalText).equals("Wi-Fi -10 dBm") && text(main, R.id.chargingText).equals(app.getString(R.string.charging)));
        // The Bluetooth reading is checked once the Wi-Fi and charging texts have arrived.
        assertEquals("Bluetooth -60 dBm", text(main, R.id.signalText));
        robot.setJoinedNetwork(new RobotStandIn.WifiSpot("GardenNet", null, 20, true));
        // Undocking is expected to empty the charging text rather than show another state.
        robot.setDocked(false);
        waitUntil(() -> text(main, R.id.wifiSignalText).equals("Wi-Fi -80 dBm") && text(main, R.id.chargingText).isEmpty());
    }

    @Test
    public void aLostRobotIsShownDisconnectedAndReconnectedWhenBackInReach() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        MainActivity main = main(robot, "");
        waitUntil(() -> text(main, R.id.batteryText).equals("Battery 80%"));
        robot.setInReach(false);
        // Up to 10 seconds are allowed for the loss to be noticed, and 15 further on for
        // reconnecting.
        waitUntil(() -> text(main, R.id.statusText).equals(app.getString(R.string.robot_disconnected)), 10);
        robot.setInReach(true);
        // A battery value different from the 80 seen before shows that the text comes from the
        // reconnected link.
        robot.setBattery(40);
        waitUntil(() -> text(main, R.id.batteryText).equals("Battery 40%"), 15);
    }

    /** With anti-theft on, a robot that Bluetooth lost but the cloud reaches is driven through the cloud, which the dashboard takes as remote mode. */
    @Test
    public void aRobotOnlyTheCloudReachesIsConnectedThroughIt() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        robot.setAntiTheftEnabled(true);
        robot.setOnline(true);
        MainActivity main;
        // Holding the server's monitor keeps its firmware answer waiting, per the note, until the
        // block ends, so Bluetooth is lost before that answer arrives.
        synchronized (server) { // the server's firmware answer comes late, as over a slow network
            main = main(robot, "");
            waitUntil(() -> text(main, R.id.batteryText).equals("Battery 80%"));
            robot.setInReach(false);
            waitUntil(() -> text(main, R.id.statusText).equals(app.getString(R.string.robot_disconnected)), 10);
        }
        // The cloud connection is expected only after the server has been released.
        waitUntil(() -> text(main, R.id.statusText).equals(app.getString(R.string.robot_cloud_connected)), 10);
        robot.setBattery(55);
        waitUntil(() -> text(main, R.id.batteryText).equals("Battery 55%"), 10);
        // The dashboard's presenter reports remote mode for a robot reached through the cloud.
        assertTrue(waitForScreen(main, R.id.main_fragment, com.selrotro.selrotro.features.main.dashboard.DashboardFragment.class).presenter.isRemoteMode());
    }

    @Test
    public void aRobotOutOfReachIsNotFound() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        // The robot is out of reach from the start, so no connection is made and a toast is
        // expected instead.
        robot.setInReach(false);
        main(robot, "");
        waitUntil(() -> app.getString(R.string.toast_msg_robot_not_found).equals(ShadowToast.getTextOfLatestToast()), 15);
    }

    @Test
    public void aStolenRobotIsNeverConnected() {
        // The extra adds isStolen to the robot's config in the stored records.
        MainActivity main = main(new RobotStandIn(SERIAL), ",\"isStolen\":true");
        waitUntil(() -> app.getString(R.string.robot_scrapped_or_stolen).equals(dialogMessage()));
        // Checked after the dialog shows, so the link had time to connect and did not.
        assertEquals(false, App.appComponent().dataManager().robotNetwork().isConnected());
    }

    @Test
    public void theRightPinReleasesALockedRobot() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        robot.setAntiTheftEnabled(true);
        robot.setAntiTheftActive(true);
        main(robot, "");
        waitUntil(() -> app.getString(R.string.anti_theft_pin).equals(dialogMessage()), 10);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("1234");
        // The digits are typed into the dialog's EditText before the positive button is pressed.
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !robot.getAntiTheftActive());
        // The release is kept per serial number in the releaseTimes preference, which the next
        // test seeds directly.
        assertTrue(prefs().getString("releaseTimes", "").contains(SERIAL));
    }

    @Test
    public void aRobotUnlockedAMinuteAgoIsReleasedWithoutItsPin() {
        // The stored time is in seconds: if now were 120000 ms, the record would hold 120 - 60 =
        // 60, one minute earlier.
        prefs().edit().putString("releaseTimes", "{\"" + SERIAL + "\":" + (System.currentTimeMillis() / 1000 - 60) + "}").commit();
        RobotStandIn robot = new RobotStandIn(SERIAL);
        robot.setAntiTheftEnabled(true);
        robot.setAntiTheftActive(true);
        MainActivity main = main(robot, "");
        // No dialog is answered here, so the recent release alone must clear anti-theft on the
        // robot.
        waitUntil(() -> !robot.getAntiTheftActive(), 10);
        assertEquals(app.getString(R.string.anti_theft_released), text(main, R.id.statusText));
    }

    /** A robot without a name is named on the found-robot screen; the server keeps the name and the header shows it. */
    @Test
    public void aRobotWithoutANameIsNamedThroughTheFoundRobotScreen() {
        // The extra gives the robot an empty customName, and FoundRobotFragment is then expected
        // on the main screen.
        MainActivity main = main(new RobotStandIn(SERIAL), ",\"customName\":\"\"");
        // The account must hold the robot for the rename to be kept; the next test leaves this out
        // and expects a failure.
        account.getRobots().add(java.util.Map.of("serialNumber", SERIAL));
        FoundRobotFragment found = waitForScreen(main, R.id.main_fragment, FoundRobotFragment.class);
        assertEquals("Welcome Ann, Lee", found.binding.welcomeText.getText().toString());
        found.binding.foundRobotEditTextName.setText("Daisy");
        // The click waits until Next is enabled and then goes to its card view.
        waitUntil(found.binding.nextButton::isEnabled);
        found.binding.nextCard.performClick();
        waitUntil(() -> "Daisy".equals(account.getRobots().get(0).get("customName")));
        // The header must show the new name, and the found-robot screen must have been replaced.
        waitUntil(() -> text(main, R.id.tvMowerName).equals("Daisy") && !(screen(main, R.id.main_fragment) instanceof FoundRobotFragment));
    }

    @Test
    public void namingARobotTheAccountDoesNotHoldShowsTheFailure() {
        FoundRobotFragment found = waitForScreen(main(new RobotStandIn(SERIAL), ",\"customName\":\"\""), R.id.main_fragment, FoundRobotFragment.class);
        found.binding.foundRobotEditTextName.setText("Daisy");
        waitUntil(found.binding.nextButton::isEnabled);
        found.binding.nextCard.performClick();
        waitUntil(() -> app.getString(R.string.update_failure_message).equals(dialogMessage()));
        // No dialog of exactly the base Dialog class may be left showing beside the failure
        // message.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getClass() == android.app.Dialog.class && d.isShowing()));
    }

    /** The robot's 5.12 is older than the server's 5.13: the check's answer opens the update screens. */
    @Test
    public void theFirmwareCheckAsksTheServerOnceADayAndOpensTheUpdate() {
        // The robot's version is not set to the server's, so it stays behind.
        robotUpToDate = false;
        serialAttempts = 0; // the serial request shows too: the update opens from the check's own answer
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        waitUntil(() -> screen(main, R.id.main_fragment) instanceof com.selrotro.selrotro.features.main.softwareupdate.versionupdate.updateavailable.UpdateAvailableFragment, 15);
        assertEquals(2, server.getFirmwareChecks()); // the daily check, then the update screen's own
        assertTrue(prefs().getString("linkToFileResponse", "").contains("\"codeId\":0"));
        // The next check is stored more than 23 hours ahead: 23 x 3,600,000 = 82,800,000 ms.
        assertTrue(prefs().getLong("nextFirmwareCheck", 0) > System.currentTimeMillis() + 23 * 3600_000L);
        assertEquals(app.getString(R.string.serial_request), dialogMessage());
    }

    /** "Not now" on the serial-number request counts an attempt; at three it is no longer asked. */
    @Test
    public void decliningTheSerialRequestCountsAnAttempt() {
        // Two requests were declined already, so one more reaches the limit of three.
        serialAttempts = 2;
        main(new RobotStandIn(SERIAL), "");
        waitUntil(() -> app.getString(R.string.serial_request).equals(dialogMessage()), 15);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, prefs().getInt("serialAttempts", 0));
    }

    @Test
    public void thePhonesPushTokenIsRegisteredForTheRobot() {
        main(new RobotStandIn(SERIAL), "");
        // getOrDefault keeps the check false, rather than failing, until some token is stored for
        // the serial.
        waitUntil(() -> server.getPushTokens().getOrDefault(SERIAL, java.util.Collections.emptySet()).contains("fcm-1"), 10);
    }

    /** The manage-robots dialog that the main screen opens, at the row of the other robot. */
    View otherRobotRow(MainActivity main) {
        // Waiting for the battery makes sure the connected robot's data has arrived before the
        // panel opens.
        waitUntil(() -> text(main, R.id.batteryText).equals("Battery 80%"));
        // The account gains the second robot, with the phone's token fcm-1 registered for it, so
        // removing that robot has a token to drop.
        account.getRobots().add(java.util.Map.of("serialNumber", OTHER));
        server.getPushTokens().put(OTHER, new java.util.HashSet<>(java.util.Set.of("fcm-1")));
        main.openRightPanel();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(ManageRobotDialog.class.getName()) != null);
        ManageRobotDialog dialog = (ManageRobotDialog) main.getSupportFragmentManager().findFragmentByTag(ManageRobotDialog.class.getName());
        RecyclerView list = dialog.getBinding().recyclerview;
        // Both rows must be in the adapter and laid out before a view holder can be fetched.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The panel's order is read from its robot list rather than assumed.
        int position = OTHER.equals(dialog.getRobots().get(0).getRobotId()) ? 0 : 1;
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void removingAnotherRobotRemovesItsPushTokenAndUnlinksIt() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        otherRobotRow(main).findViewById(R.id.trashCanImageButtonCompatTextView).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The robots kept on the phone, which the next start reads, are without it too.
        waitUntil(() -> server.getPushTokens().get(OTHER).isEmpty() && account.getRobots().isEmpty() && !prefs().getString("robotRecords", "").contains(OTHER));
        // Exactly one removal call is made, with no retry when the server accepts it.
        assertEquals(1, server.getTokenRemovalCalls());
    }

    /** The IoT server refuses the unlink with an error status; the code in its error body tells the user. */
    @Test
    public void anExpiredTokenLeavesTheRobotLinkedAndSaysSo() {
        View row = otherRobotRow(main(new RobotStandIn(SERIAL), ""));
        // Sessions expire before the trash button is tapped, so the unlink request meets an error
        // status.
        server.expireSessions();
        row.findViewById(R.id.trashCanImageButtonCompatTextView).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Every shown dialog is searched for the message, not only the latest AlertDialog.
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().map(d -> d.findViewById(android.R.id.message))
            .anyMatch(m -> m instanceof android.widget.TextView && ((android.widget.TextView) m).getText().toString().equals(app.getString(R.string.token_expired))));
        // The other robot stays in the account.
        assertEquals(1, account.getRobots().size());
    }

    @Test
    public void aServerErrorOnTokenRemovalIsRetriedThenMailedToTheAdmin() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        // With four failing removals queued, the app makes four calls in all, then mails the admin
        // once, and still unlinks the robot.
        server.setFailingTokenRemovals(4);
        otherRobotRow(main).findViewById(R.id.trashCanImageButtonCompatTextView).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> server.getSentEmails().size() == 1);
        assertEquals(4, server.getTokenRemovalCalls());
        assertEquals(app.getString(R.string.adminEmailAddress), server.getSentEmails().get(0).getFirst());
        assertTrue(account.getRobots().isEmpty());
    }

    @Test
    public void pickingAnotherRobotSwitchesToIt() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        // clickOn returns false when the row could not be clicked, so the assertion guards the
        // tap.
        assertTrue(org.robolectric.shadows.ShadowView.clickOn(otherRobotRow(main)));
        waitUntil(() -> text(main, R.id.tvMowerName).equals("Max"));
        assertEquals(OTHER, prefs().getString("selectedSerial", null));
    }

    @Test
    public void addRobotOpensTheRobotRegistrationInSetup() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        otherRobotRow(main);
        ((ManageRobotDialog) main.getSupportFragmentManager().findFragmentByTag(ManageRobotDialog.class.getName())).getBinding().btnAddRobot.performClick();
        // The intent started by the panel's add button is replayed into a fresh setup activity,
        // which must reach SetupScreen.
        Intent next = shadowOf(main).getNextStartedActivity();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, next).setup().get();
        waitForScreen(setup, R.id.fragment_container, com.selrotro.selrotro.features.setup.SetupScreen.class);
    }

    /** A forgot-PIN link opened the app: once the robot is reached, the PIN reset asks for a new PIN. */
    @Test
    public void theForgotPinLinkOpensThePinResetOnceTheRobotIsReached() {
        // The splash is opened with the forgot-PIN link first, and the main screen started
        // afterwards must show the reset.
        Robolectric.buildActivity(com.selrotro.selrotro.features.splash.SplashActivity.class,
            new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://api.service.example/forgotPinCode"))).setup();
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        com.selrotro.selrotro.features.main.rkPinCode.reset.PinCodeResetFragment reset =
            waitForScreen(main, R.id.main_fragment, com.selrotro.selrotro.features.main.rkPinCode.reset.PinCodeResetFragment.class);
        assertEquals(app.getString(R.string.set_new_pin_code), reset.binding.title.getText().toString());
        waitUntil(reset.binding.num1::isFocused); // ready for the first digit
        // Because the default is true, a missing flag fails the check, so the flag must be stored
        // as false once the reset opens.
        assertFalse(prefs().getBoolean("forgotPinRequested", true));
    }

    ManageRobotDialog panel(MainActivity main) {
        return (ManageRobotDialog) main.getSupportFragmentManager().findFragmentByTag(ManageRobotDialog.class.getName());
    }

    /** Removing the connected robot opens the robots panel afresh, whose Done picks the robot that remains. */
    @Test
    public void removingTheConnectedRobotOpensThePanelToPickTheRemainingOne() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        // The account holds both robots, so removing the connected one leaves exactly one.
        account.getRobots().add(java.util.Map.of("serialNumber", SERIAL));
        View other = otherRobotRow(main);
        ManageRobotDialog first = panel(main);
        RecyclerView list = (RecyclerView) other.getParent();
        // The row that is not the other robot's belongs to the connected robot, and its trash
        // button is tapped.
        list.getChildAt(list.getChildAt(0) == other ? 1 : 0).findViewById(R.id.trashCanImageButtonCompatTextView).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // A new panel instance must replace the first one, and it must list one robot.
        waitUntil(() -> panel(main) != first && panel(main).getRobots().size() == 1);
        // One panel, listing the robot left, and no failure message over it.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ManageRobotDialog).count());
        assertEquals(OTHER, panel(main).getRobots().get(0).getRobotId());
        // The last alert dialog must be closed.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Done picks the remaining robot without any row being tapped.
        panel(main).getBinding().btnPositive.performClick();
        waitUntil(() -> text(main, R.id.tvMowerName).equals("Max"));
        assertEquals(OTHER, prefs().getString("selectedSerial", null));
        assertEquals(1, account.getRobots().size());
    }

    String started(MainActivity main, int seconds) {
        // peek leaves the intent in place, so the get below still returns it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, seconds);
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aRunningOneTimeSetupOpensItsScreens() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        // One-time setup is supported and running on the robot before main() is called.
        robot.setOtsSupport(1);
        robot.setOtsActive(true);
        assertEquals(com.selrotro.selrotro.features.main.ots.OtsActivity.class.getName(), started(main(robot, ",\"isRks\":true"), 10));
    }

    @Test
    public void aZoneDistanceBeingLearntOpensQuasaTec() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        // A learn distance of 30 on the robot should open QuasaTecActivity within 12 seconds.
        robot.setLearnDistance(30);
        MainActivity main = main(robot, ",\"isRks\":true");
        assertEquals(com.selrotro.selrotro.features.main.quasaTec.QuasaTecActivity.class.getName(), started(main, 12));
    }

    @Test
    public void aRobotWithoutWifiSuggestsTheWifiSetup() {
        MainActivity main = main(new RobotStandIn(SERIAL, 5), "");
        waitUntil(() -> app.getString(R.string.wifi_suggestion).equals(dialogMessage()), 15);
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive answer to the suggestion must start WifiActivity within 2 seconds.
        assertEquals(com.selrotro.selrotro.features.main.wifi.WifiActivity.class.getName(), started(main, 2));
    }

    void push(String json) {
        // The message goes straight to a new service's onMessageReceived, carrying the JSON as
        // NotificationMessage with type message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("selrotro@fcm.example")
            .addData("NotificationMessage", json).addData("type", "message").build());
    }

    @Test
    public void pushMessagesPopUpOnTheMainScreen() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        waitUntil(() -> text(main, R.id.batteryText).equals("Battery 80%"));
        push("{\"id\":\"1\",\"title\":\"Mowing done\",\"body\":\"Rosie finished mowing\",\"popup\":true}");
        waitUntil(() -> "Rosie finished mowing".equals(dialogMessage()));
        // Id 6, with the serial as its title and alarmStatus 1, is expected to show the geofence
        // alarm and set geofenceEvent.
        push("{\"id\":\"6\",\"title\":\"" + SERIAL + "\",\"body\":\"\",\"popup\":true,\"alarmStatus\":\"1\"}");
        waitUntil(() -> app.getString(R.string.geofence_alarm).equals(dialogMessage()));
        assertTrue(prefs().getBoolean("geofenceEvent", false));
    }

    /** A data push without a message leaves the service standing; the next message still pops up. */
    @Test
    public void aDataPushWithoutAMessageIsPassedOver() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        waitUntil(() -> text(main, R.id.batteryText).equals("Battery 80%"));
        // This push has a type but no NotificationMessage; the push that follows shows that the
        // service kept working.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("selrotro@fcm.example")
            .addData("type", "message").build());
        push("{\"id\":\"1\",\"title\":\"Mowing done\",\"body\":\"Rosie finished mowing\",\"popup\":true}");
        waitUntil(() -> "Rosie finished mowing".equals(dialogMessage()));
    }

    /** An HTML push message (id 7) shows formatted in the web dialog; its link opens in the app's web page. */
    @Test
    public void anHtmlPushShowsFormattedAndItsLinkOpensInTheAppsWebPage() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        waitUntil(() -> text(main, R.id.batteryText).equals("Battery 80%"));
        push("{\"id\":\"7\",\"title\":\"News\",\"body\":\"<p>New <b>blades</b> <a href='" + server.getBaseUrl() + "Help/FAQ'>here</a></p>\",\"popup\":true}");
        // Trimmed, the dialog text is the HTML's text without its tags: New blades here.
        waitUntil(() -> "New blades here".equals(dialogMessage().trim()));
        // The first clickable span is the link, and clicking it must open WebViewFragment.
        android.widget.TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        ((android.text.Spanned) message.getText()).getSpans(0, message.length(), android.text.style.ClickableSpan.class)[0].onClick(message);
        ui.webview.WebViewFragment page = waitForScreen(main, R.id.main_fragment, ui.webview.WebViewFragment.class);
        // The web view must have last loaded the link's full URL.
        assertEquals(server.getBaseUrl() + "Help/FAQ", shadowOf(page.binding.webView).getLastLoadedUrl());
    }
}
