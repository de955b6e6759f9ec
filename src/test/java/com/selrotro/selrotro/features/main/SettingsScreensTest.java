package com.selrotro.selrotro.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.AppSettingsFragment;
import com.lokalise.sdk.Lokalise;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.data.model.dataclasses.NotificationMessage;
import com.selrotro.selrotro.data.model.dataclasses.NotificationReceivedEvent;
import com.selrotro.selrotro.features.App;
import com.selrotro.selrotro.widgets.GsmTestDialog;
import events.EventBus;
import notifications.NotificationsFragment;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.RobotStandIn;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import com.selrotro.selrotro.features.main.profile.ProfileFragment;
import com.selrotro.selrotro.features.setup.SetupActivity;
import com.selrotro.selrotro.features.setup.SetupScreen;
import dagger.android.AndroidInjector;
import java.util.Locale;
import java.util.Map;
import kotlin.Pair;
import languagesettings.LanguageSettingsFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.ServerStandIn;

/** The side menu's screens, hosted in MainActivity as the menu opens them: app settings, language, profile, notification settings. */
public class SettingsScreensTest extends AppTestBase {

    /**
     * Kept after main() so that tests can later check the server-side name, password and robots of
     * the same account.
     */
    private ServerStandIn.Account account;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @org.junit.After
    public void closeMain() {
        // The controller stays null when a test fails before main() runs, so the null check avoids
        // a second error during teardown.
        if (controller != null) controller.destroy();
    }

    /** A signed-in user with a robot, at the main screen. */
    protected MainActivity main() throws Exception {
        // The preferences are committed before the activity is built, so the stored profile (with
        // a token from the server), the selected serial and a robot record named Lawny are all in
        // place when MainActivity starts.
        account = server.addAccount("ann@example.com", "Secret1!", "Ann Lee");
        prefs().edit().putString("profile", "{\"token\":\"" + server.signIn(account)
                + "\",\"email\":\"ann@example.com\",\"firstName\":\"Ann\",\"lastName\":\"Lee\"}")
            .putString("selectedSerial", "RK1234567890")
            .putString("robotRecords", "{\"RK1234567890\":{\"robotConfig\":{\"serialNumber\":\"RK1234567890\",\"customName\":\"Lawny\"}}}").commit();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        return controller.get();
    }

    /**
     * Waits until the adapter reports exactly the given number of rows and at least one child has
     * been laid out, then returns the same list so calls can be chained.
     */
    protected RecyclerView list(RecyclerView list, int rows) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    /**
     * Scrolls first, because an off-screen position has no view holder;
     * findViewHolderForAdapterPosition would stay null and the lookup would fail.
     */
    private View row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void appSettingsAreKeptInThePreferencesAndAddRobotOpensRobotSetup() throws Exception {
        MainActivity main = main();
        main.navigateTo(AppSettingsFragment.class, false);
        RecyclerView rows = list(waitForScreen(main, R.id.main_fragment, AppSettingsFragment.class).binding.recyclerView, 6);
        // Each pair gives a row position and the option view inside it. From the assertions below:
        // row 0 first option gives 12-hour time, row 1 second gives MM/dd/YYYY, row 2 second gives
        // weekFirstDay 1, row 3 first gives imperial units.
        int[][] choices = {{0, R.id.appSettingsFirstTV}, {1, R.id.appSettingsSecondTV}, {2, R.id.appSettingsSecondTV}, {3, R.id.appSettingsFirstTV}};
        for (int[] choice : choices) {
            // The row is opened through settingItemParent before its option is clicked, so the two
            // clicks must stay in this order.
            row(rows, choice[0], R.id.settingItemParent).performClick();
            row(rows, choice[0], choice[1]).performClick();
        }
        // Only the first check waits; the remaining preferences are expected to be written by the
        // time timeFormat reaches 12.
        waitUntil(() -> prefs().getInt("timeFormat", 0) == 12);
        assertEquals("MM/dd/YYYY", prefs().getString("dateFormat", null));
        assertEquals(1, prefs().getInt("weekFirstDay", 0));
        assertEquals("imperial", prefs().getString("units", null));
        // Row 5 leads to robot setup; row 4, the language row, is covered by the next test.
        row(rows, 5, R.id.settingItemParent).performClick();
        waitForScreen(main, R.id.main_fragment, SetupScreen.class);
    }

    @Test
    public void aNewLanguageSwitchesTheLocaleAndRegistersThePushTokenWithIt() throws Exception {
        MainActivity main = main();
        main.navigateTo(AppSettingsFragment.class, false);
        RecyclerView rows = list(waitForScreen(main, R.id.main_fragment, AppSettingsFragment.class).binding.recyclerView, 6);
        // Row 4 opens the language list; it is clicked on the whole item view rather than on
        // settingItemParent.
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        LanguageSettingsFragment language = waitForScreen(main, R.id.main_fragment, LanguageSettingsFragment.class);
        // The language list is expected to hold one row for each locale known to Lokalise.
        RecyclerView languages = list(language.binding.recyclerView, Lokalise.INSTANCE.getLocales().size());
        // Position 1 is expected to be German, so the confirm prompt ends with its native name,
        // Deutsch.
        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(dialogMessage().endsWith("Deutsch"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The server keys push languages by the pair of email and serial, so a new entry for this
        // user and robot shows that the token was registered again with de.
        waitUntil(() -> "de".equals(server.getPushLanguages().get(new Pair<>("ann@example.com", "RK1234567890"))));
        assertEquals(Locale.GERMAN.getLanguage(), Locale.getDefault().getLanguage());
        assertEquals("de", prefs().getString("languageId", null));
        waitUntil(() -> dialogMessage().equals(app.getString(R.string.language_success_hdr)));
        press(DialogInterface.BUTTON_POSITIVE);
        // Either outcome counts as leaving the language screen: the activity finishing, or another
        // fragment replacing it.
        waitUntil(() -> main.isFinishing() || !(screen(main, R.id.main_fragment) instanceof LanguageSettingsFragment));
    }

    private ProfileFragment profile() throws Exception {
        MainActivity main = main();
        // Registers the selected serial as a server product and attaches it to the account, so the
        // profile has a robot whose name can be changed.
        server.addProduct("RK1234567890", 4, "RK");
        account.getRobots().add(server.getProducts().get("RK1234567890"));
        main.navigateTo(ProfileFragment.class, false);
        return waitForScreen(main, R.id.main_fragment, ProfileFragment.class);
    }

    /**
     * Waits for the button to become enabled after the text changes, because a click on a disabled
     * view does nothing.
     */
    private void typeAndPress(EditText field, String text, View button) {
        field.setText(text);
        waitUntil(button::isEnabled);
        button.performClick();
    }

    @Test
    public void theNamesAreSavedOnTheServerAndInTheApp() throws Exception {
        ProfileFragment profile = profile();
        // The mower name is only typed here; the single save below is expected to send both names.
        profile.binding.etProfileMowersName.setText("Lawny Two");
        typeAndPress(profile.binding.etProfileFullName, "Ann Marie Lee", profile.binding.saveChanges);
        // The robot name shown in the activity's own tvMowerName view is the signal that saving
        // has finished.
        waitUntil(() -> "Lawny Two".equals(((android.widget.TextView) profile.requireActivity().findViewById(R.id.tvMowerName)).getText().toString()));
        assertEquals("Ann Marie Lee", account.getFullName());
        assertEquals("Lawny Two", account.getRobots().get(0).get("customName"));
        assertTrue(prefs().getString("robotRecords", "").contains("Lawny Two"));
        // The full name is split at the first space, so Ann Marie Lee is stored as firstName Ann
        // and lastName Marie Lee.
        assertTrue(prefs().getString("profile", "").contains("\"lastName\":\"Marie Lee\""));
    }

    @Test
    public void aFullNameWithoutASpaceIsRefused() throws Exception {
        ProfileFragment profile = profile();
        // With no space there is no first/last split, so an error dialog is expected and the
        // server keeps Ann Lee.
        typeAndPress(profile.binding.etProfileFullName, "AnnLee", profile.binding.saveChanges);
        assertEquals(app.getString(R.string.Profile_FullNameBlankError), dialogMessage());
        assertEquals("Ann Lee", account.getFullName());
    }

    private void changePassword(ProfileFragment profile, String current) {
        // The password fields are filled only after profilePartDown has been clicked.
        profile.binding.profilePartDown.performClick();
        profile.binding.etProfilePasswordCurrent.setText(current);
        profile.binding.etProfilePasswordNew.setText("Better2#x");
        // The test waits for the presenter to accept the new password before typing the repeat, so
        // that the save button can become enabled.
        waitUntil(profile.presenter::isNewPasswordValid);
        typeAndPress(profile.binding.etProfilePasswordAgain, "Better2#x", profile.binding.savePasswordLayout);
    }

    @Test
    public void thePasswordIsChangedWithTheRulesMet() throws Exception {
        ProfileFragment profile = profile();
        changePassword(profile, "Secret1!");
        waitUntil(() -> "Better2#x".equals(account.getPassword()));
        // A cleared new-password field is taken as the sign that the change completed on screen.
        waitUntil(() -> profile.binding.etProfilePasswordNew.getText().length() == 0);
    }

    @Test
    public void aWrongCurrentPasswordIsReported() throws Exception {
        ProfileFragment profile = profile();
        changePassword(profile, "Wrong1!!");
        assertEquals(app.getString(R.string.error_create_account_incorrect_password), dialogMessage());
        // The server password stays the original one when the current password given is wrong.
        assertEquals("Secret1!", account.getPassword());
    }

    @Test
    public void deletingTheAccountRemovesTheTokensAndReturnsToSetup() throws Exception {
        ProfileFragment profile = profile();
        // Seeds a push-language entry so the test can show that deleting the account clears it.
        server.getPushLanguages().put(new Pair<>("ann@example.com", "RK1234567890"), "en");
        profile.binding.deleteAccount.performClick();
        profile.binding.deleteAccountConfirm.performClick();
        assertEquals("Your account and its data will be deleted. Continue?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // An IoT token entry for the email is awaited before the test checks the switch to setup.
        waitUntil(() -> server.getIotTokens().containsKey("ann@example.com"));
        waitUntil(() -> shadowOf(profile.requireActivity()).peekNextStartedActivity() != null, 10);
        assertEquals(SetupActivity.class.getName(), shadowOf(profile.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.getPushLanguages().isEmpty());
        assertFalse(server.getAccounts().containsKey("ann@example.com"));
        // After deletion, the stored profile must hold no sign-in token.
        assertFalse(prefs().getString("profile", "").contains("token"));
    }

    @Test
    public void withoutInternetTheAccountIsNotDeleted() throws Exception {
        ProfileFragment profile = profile();
        // Clearing the active network makes the app see itself as offline, so the confirmed delete
        // is expected to stop at a no-internet dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        profile.binding.deleteAccountConfirm.performClick();
        assertEquals("Your account and its data will be deleted. Continue?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.DeleteAccount_NoInternet_Text), dialogMessage());
        assertTrue(server.getAccounts().containsKey("ann@example.com"));
    }

    private final RobotStandIn robot = new RobotStandIn();

    private NotificationsFragment notifications() throws Exception {
        MainActivity main = main();
        App.appComponent().dataManager().robotNetwork().setLink(robot);
        main.navigateTo(NotificationsFragment.class, false);
        NotificationsFragment screen = waitForScreen(main, R.id.main_fragment, NotificationsFragment.class);
        // The anti-theft switch being on and the test button being enabled show that the screen
        // has loaded the robot's state.
        waitUntil(() -> screen.binding.swAntiTheft.isOn() && screen.binding.btnTest.isEnabled());
        return screen;
    }

    @Test
    public void notificationSettingsGoToTheRobot() throws Exception {
        NotificationsFragment screen = notifications();
        RecyclerView rows = list(screen.binding.rvNotificationSettingsList, 2);
        row(rows, 1, R.id.settingItemParent).performClick();
        row(rows, 1, R.id.appSettingsSecondTV).performClick();
        // Choosing row 1's second option is expected to switch the robot's mowerMessages flag off.
        waitUntil(() -> !robot.getNotifications().get("mowerMessages"));
        // Turning anti-theft off is expected to clear mobileConnectivity on the robot and to
        // disable the settings list.
        screen.binding.swAntiTheft.performClick();
        waitUntil(() -> !robot.getNotifications().get("mobileConnectivity"));
        assertFalse(screen.getSettingsEnabled());
        // With the settings disabled, this click must leave theftEvents on the robot still true.
        row(rows, 0, R.id.appSettingsSecondTV).performClick();
        assertTrue(robot.getNotifications().get("theftEvents"));
    }

    /**
     * Held in a field because the lambdas in the GSM tests read it after startGsmTest returns.
     */
    private AlertDialog gsmDialog;

    private GsmTestDialog startGsmTest(NotificationsFragment screen) {
        screen.binding.btnTest.performClick();
        // Waits both for the dialog to show and for the robot to report a running GSM test, so a
        // test can start from a test that is already under way.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        waitUntil(robot::getGsmTestRunning);
        gsmDialog = ShadowAlertDialog.getLatestAlertDialog();
        return gsmDialog.findViewById(R.id.gsm_test_dialog_layout);
    }

    @Test
    public void theGsmTestSucceedsWhenAPushArrives() throws Exception {
        NotificationsFragment screen = notifications();
        GsmTestDialog dialog = startGsmTest(screen);
        assertEquals(View.VISIBLE, dialog.binding.gsmTestProgress.getVisibility());
        // A push for the selected serial, posted on the event bus, stands for the robot's GSM test
        // message; the dialog is expected to close once it arrives.
        EventBus.INSTANCE.post(new NotificationReceivedEvent(new NotificationMessage("2", "Test", "GSM test", false, 0, null, "RK1234567890", null), "message"));
        waitUntil(() -> !gsmDialog.isShowing());
    }

    @Test
    public void aGsmTestWithoutAPushTimesOutAndOffersARetry() throws Exception {
        GsmTestDialog dialog = startGsmTest(notifications());
        // With no push, the OK button is expected to appear with the updatingInfo message while
        // the dialog stays open, offering a retry.
        waitUntil(() -> dialog.binding.gsmTestOkBtn.getVisibility() == View.VISIBLE, 20);
        assertEquals(app.getString(R.string.updatingInfo), dialog.binding.gsmTestMessage.getText().toString());
        assertTrue(gsmDialog.isShowing());
    }
}
