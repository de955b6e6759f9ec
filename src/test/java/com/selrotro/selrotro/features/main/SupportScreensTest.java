/*
 * Exercises the secondary screens: the side menu's web page and contact form, the info screen's
 * mower name, the dashboard's history and the support assistant. Screens that need no session are
 * shown alone in a plain AppCompatActivity through show. Others are reached by clicks from the
 * MainActivity that main starts, with a robot object, while the server object records what the app
 * sends. Robot names, logs and history come from the robot object, server data and files in the
 * activity's external cache directory, and the tests assert on them.
 */
package com.selrotro.selrotro.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import java.util.Map;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import org.junit.Test;
import androidx.recyclerview.widget.RecyclerView;
import app.databinding.ExpandableItemBinding;
import app.ui.theme.Logger;
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment;
import history.HistoryFragment;
import menu.MenuFragment;
import java.util.List;
import standin.RobotStandIn;
import com.selrotro.selrotro.features.main.info.mowerName.MowerNameFragment;
import com.selrotro.selrotro.features.main.contactUs.ContactUsFragment;
import java.io.File;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import support.assistant.SupportWebFragment;
import ui.webview.WebViewFragment;

/** The screens of the side menu and the info screen: web pages, contact us, mower name, history. */
@org.robolectric.annotation.Config(shadows = com.selrotro.selrotro.features.main.info.InfoScreenTest.MarkerIcons.class)
public class SupportScreensTest extends MainScreenBase {

    /**
     * Set by show; the offline test checks that this host is finishing.
     */
    private AppCompatActivity host;
    /**
     * Set by the helpers that go through main, so tests can read its cache files and screens
     * afterwards.
     */
    private com.selrotro.selrotro.features.main.mainActivity.MainActivity activity;

    /** Shows the screen in R.id.main_fragment, as MainActivity does, in a plain host activity. */
    private <T extends Fragment> T show(T screen) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        host = controller.get();
        // The theme is set after build but before setup, because AppCompat views need an AppCompat
        // theme when the content is created.
        host.setTheme(R.style.AppTheme);
        controller.setup();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.main_fragment);
        host.setContentView(container);
        // commitNow attaches the fragment synchronously; the wait for isResumed then makes sure
        // its views and listeners are ready.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, screen).commitNow();
        waitUntil(screen::isResumed);
        return screen;
    }

    /** The FAQ item's page, as MainActivity.showWebView(country, 130) builds it: the help centre's local page. */
    private WebViewFragment faq() {
        // "Germany" ends up as the country query parameter of the loaded URL, as
        // faqPageLoadsTheHelpCentrePage checks.
        String url = App.appComponent().dataManager().helpCentreUrl("Germany");
        return show(WebViewFragment.Companion.newInstance(url, 130));
    }

    @Test
    public void faqPageLoadsTheHelpCentrePage() {
        WebView page = faq().binding.webView;
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "Help/FAQ?country=Germany", url);
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void offlineWebPageOffersToLeave() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline, so the screen loads no URL and
        // shows the offline dialog.
        shadowOf(network).setActiveNetworkInfo(null);
        WebViewFragment screen = faq();
        assertEquals(app.getString(R.string.web_page_offline), dialogMessage());
        assertEquals(null, shadowOf(screen.binding.webView).getLastLoadedUrl());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.isFinishing());
    }

    /**
     * A minimal main-frame GET with a user gesture and no headers, used to hand a URL straight to
     * the WebViewClient; only the URL varies.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** The side menu's help item opens contact us, where help is chosen and described. */
    private ContactUsFragment helpRequest() {
        activity = main(new RobotStandIn(SERIAL), "");
        waitForScreen(activity, R.id.main_fragment, DashboardFragment.class).binding.dashboardBackButton.performClick();
        MenuFragment menu = waitForScreen(activity, R.id.main_fragment, MenuFragment.class);
        // Waits until all five menu rows are laid out, then clicks the row at index 2, which leads
        // to contact us.
        waitUntil(() -> menu.binding.recyclerView.getChildCount() == 5);
        menu.binding.recyclerView.getChildAt(2).performClick();
        ContactUsFragment screen = waitForScreen(activity, R.id.main_fragment, ContactUsFragment.class);
        screen.binding.contactUsHelpBtn.performClick();
        assertEquals(android.view.View.GONE, screen.binding.contactUsOptionsContainer.getVisibility());
        screen.binding.contactUsTellUsDescriptionEt.setText("The mower stops early");
        // Send becomes enabled only after the description is typed, so the helper polls before
        // returning.
        waitUntil(screen.binding.contactUsSendBtn::isEnabled);
        return screen;
    }

    @Test
    public void helpRequestIsSentWithTheLogTheAppWrote() throws Exception {
        ContactUsFragment screen = helpRequest();
        // Read before sending, so the file holds the line logged as the screen opened.
        String written = new String(Files.readAllBytes(new File(activity.getExternalCacheDir(), "log1.txt").toPath()));
        screen.binding.contactUsSendBtn.performClick();
        waitUntil(() -> server.getFeedbacks().size() == 1);
        java.util.Map<String, String> sent = server.getFeedbacks().get(0);
        assertEquals("Selrotro app: Help request", sent.get("subject"));
        assertEquals("The mower stops early", sent.get("text"));
        String opened = "ContactUsFragment: onResumeBaseFrag"; // what the app logged as the screen opened
        // The same line must appear both in the file and in the sent log, tying what was sent to
        // what the app wrote.
        assertTrue(written.contains(opened) && sent.get("log").contains(opened));
    }

    /** A long-used app's logs, the rolled-over one larger, go out cut to 2.5 million characters with all of the newest. */
    @Test
    public void fullLogsAreSentCutToTheCap() throws Exception {
        ContactUsFragment screen = helpRequest();
        File log1 = new File(activity.getExternalCacheDir(), "log1.txt");
        // The line is 26 characters, so log2 holds 52,000 × 26 = 1,352,000, while log1 is padded
        // to just under 1,200,000 (integer division). Together they are about 2.55 million, over
        // the 2.5 million cap, so only the tail of log2 fits.
        String line = "Robot state 1010 answered\n";
        Files.write(new File(activity.getExternalCacheDir(), "log2.txt").toPath(), line.repeat(52_000).getBytes());
        // Padding is appended rather than written over log1, so the screen-opened line checked at
        // the end survives.
        Files.write(log1.toPath(), line.repeat((1_200_000 - (int) log1.length()) / line.length()).getBytes(), java.nio.file.StandardOpenOption.APPEND);
        screen.binding.contactUsSendBtn.performClick();
        waitUntil(() -> server.getFeedbacks().size() == 1);
        String log = server.getFeedbacks().get(0).get("log");
        assertEquals(2_500_001, log.length()); // the older log's latest lines, a line break, all of the newer log
        assertTrue(log.contains("ContactUsFragment: onResumeBaseFrag"));
    }

    /** The app is closed while the logs are merged: the request is dropped without an error. */
    @Test
    public void closingTheAppWhileTheLogsMergeRaisesNoError() {
        ContactUsFragment screen = helpRequest();
        List<Throwable> errors = new java.util.ArrayList<>();
        // Errors RxJava routes to its global handler, such as those raised after a stream is
        // disposed, are collected here rather than thrown, so the test can assert there were none.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(errors::add);
        synchronized (Logger.LoggerInstance.INSTANCE) { // the merge waits at its first log line
            screen.binding.contactUsSendBtn.performClick();
            // log_file.txt appearing shows the merge has started; the activity is torn down while
            // the merge is still blocked on the lock.
            waitUntil(() -> new File(activity.getExternalCacheDir(), "log_file.txt").exists());
            controller.pause().stop().destroy();
            controller = null;
        }
        // Waits a full second of wall time after the lock is released, so the merge can run to its
        // end before the checks.
        long later = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > later);
        // Restores RxJava's default error handling so later tests are not affected.
        io.reactivex.plugins.RxJavaPlugins.reset();
        assertEquals(List.of(), errors);
        assertTrue(server.getFeedbacks().isEmpty());
    }

    @Test
    public void feedbackNeedsOneTo150Characters() {
        // Shown alone, without sign-in, since only the form's validation is under test.
        ContactUsFragment screen = show(new ContactUsFragment());
        screen.binding.contactUsFeedbackBtn.performClick();
        assertFalse(screen.binding.contactUsSendBtn.isEnabled());
        screen.binding.contactUsTellUsDescriptionEt.setText("   ");
        // Runs pending main-looper work, so the blank text has been checked before the assert.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(screen.binding.contactUsSendBtn.isEnabled());
        // Typing 200 characters leaves 150 in the field, which caps the input, and 150 still
        // enables send.
        screen.binding.contactUsTellUsDescriptionEt.setText(new String(new char[200]).replace('\0', 'a'));
        assertEquals(150, screen.binding.contactUsTellUsDescriptionEt.getText().length());
        assertTrue(screen.binding.contactUsSendBtn.isEnabled());
    }

    /** The info screen's mower name row opens the mower name screen for the robot stand-in "Rosie", which the server knows. */
    private MowerNameFragment mowerName() {
        // A type-4 robot with a model name and the custom name shown on the screen.
        activity = main(new RobotStandIn(SERIAL, 4, "Selrotro 7890", "Rosie"), "");
        server.addProduct(SERIAL, 4, "RK 1000");
        // The server's product is added to the account's robots, so the rename below lands in that
        // record.
        account.getRobots().add(server.getProducts().get(SERIAL));
        // The welcome dialog must be dismissed before the dashboard can be used.
        assertEquals("Welcome! Your robot is connected.", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        return mowerNameScreen();
    }

    private MowerNameFragment mowerNameScreen() {
        // Selecting the menu item with the arc_item_model drawable id opens the info screen.
        waitForScreen(activity, R.id.main_fragment, DashboardFragment.class).onMenuItemSelected(R.drawable.arc_item_model);
        info.InfoFragment info = waitForScreen(activity, R.id.main_fragment, info.InfoFragment.class);
        // The row gets its click listener only after the info screen loads; a click before that
        // would do nothing.
        waitUntil(() -> info.binding.navItem2.hasOnClickListeners());
        info.binding.navItem2.performClick();
        return waitForScreen(activity, R.id.main_fragment, MowerNameFragment.class);
    }

    @Test
    public void mowerNameShowsAndRenamesTheRobot() {
        MowerNameFragment screen = mowerName();
        assertEquals("Rosie", screen.binding.etMowerNameValue.getText().toString());
        screen.binding.etMowerNameValue.setText("Garden");
        waitUntil(screen.binding.btnSave::isEnabled);
        // A name of one letter disables save, while "Garden" enables it.
        screen.binding.etMowerNameValue.setText("A");
        waitUntil(() -> !screen.binding.btnSave.isEnabled());
        boolean[] lost = {false};
        // The array serves as the subscriber key and records any RobotDisconnectedEvent until it
        // is unregistered below.
        events.EventBus.INSTANCE.register(lost, events.RobotDisconnectedEvent.class, e -> { lost[0] = true; return kotlin.Unit.INSTANCE; });
        screen.binding.etMowerNameValue.setText("Hedge Hog");
        waitUntil(screen.binding.btnSave::isEnabled);
        screen.binding.btnSave.performClick();
        waitUntil(() -> "Hedge Hog".equals(account.getRobots().get(0).get("customName")));
        waitForScreen(activity, R.id.main_fragment, info.InfoFragment.class);
        long later = System.currentTimeMillis() + 2000; // the info screen's first requests are answered: the robot is not lost
        waitUntil(() -> System.currentTimeMillis() > later);
        events.EventBus.INSTANCE.unregister(lost, events.RobotDisconnectedEvent.class);
        assertFalse(lost[0]);
        assertEquals("Hedge Hog", text(activity, R.id.tvMowerName));
        controller.destroy(); // the app's next start connects anew and keeps the saved name
        // A new SetupActivity is set up, and the activity it starts next supplies the intent for a
        // fresh MainActivity, so the app goes through its usual start with the stored state.
        controller = Robolectric.buildActivity(com.selrotro.selrotro.features.main.mainActivity.MainActivity.class, shadowOf(Robolectric.buildActivity(com.selrotro.selrotro.features.setup.SetupActivity.class).setup().get()).getNextStartedActivity()).setup();
        activity = controller.get();
        // "Battery 80%" on the dashboard shows the robot has reconnected.
        waitUntil(() -> text(activity, R.id.batteryText).equals("Battery 80%"));
        long connected = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > connected);
        assertEquals("Hedge Hog", text(activity, R.id.tvMowerName));
        assertEquals("Hedge Hog", mowerNameScreen().binding.etMowerNameValue.getText().toString());
        // The saved name must also be in the robotRecords preference JSON.
        assertTrue(prefs().getString("robotRecords", "").contains("\"customName\":\"Hedge Hog\""));
    }

    @Test
    public void deletingTheMowerNameClosesTheScreen() {
        mowerName().binding.clMowerNameBottom.performClick();
        assertEquals("Delete the name of Rosie?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting the name writes an empty customName to the server's robot record.
        waitUntil(() -> "".equals(account.getRobots().get(0).get("customName")));
        waitForScreen(activity, R.id.main_fragment, info.InfoFragment.class);
    }

    /** The dashboard's previous-operation footer opens the history of the robot stand-in. */
    private HistoryFragment history(RobotStandIn robot, List<Map<String, Object>> serverOperations) {
        // The server's history list is keyed by the robot's serial.
        server.getHistories().put(SERIAL, serverOperations);
        activity = main(robot, "");
        assertEquals("Welcome! Your robot is connected.", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitForScreen(activity, R.id.main_fragment, DashboardFragment.class).binding.dashboardFooterView.performClick();
        return waitForScreen(activity, R.id.main_fragment, HistoryFragment.class);
    }

    private static Map<String, Object> operation(String start, boolean success, List<Integer> errors) {
        // Every operation built here reports 35 working minutes.
        return Map.of("startTime", start, "success", success, "workingMinutes", 35, "errorCodes", errors);
    }

    @Test
    public void historyMergesServerAndRobotOperations() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        // One robot operation plus three server operations, two of them starting half a second
        // apart; the list must end with three items.
        robot.setLastOperations(List.of(Map.of("productOperationDate", "2026-12-29T08:00:00", "isSuccess", true, "workingTime", 50)));
        App.appComponent().dataManager().history().setRefreshPending(true);
        HistoryFragment screen = history(robot, List.of(operation("2026-05-04T09:30:00", true, List.of()),
            operation("2026-05-04T09:30:00.500", true, List.of()), operation("2026-05-05T10:00:00", false, List.of(12))));
        RecyclerView list = screen.binding.historyList;
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() >= 1);
        // The first row is the robot's operation, the latest of the four.
        assertEquals("29/12/2026", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.dateText)).getText().toString());
        list.scrollToPosition(1);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Row 1 is the failed operation with error code 12, whose expanded text is checked.
        ExpandableItemBinding failed = ExpandableItemBinding.bind(list.findViewHolderForAdapterPosition(1).itemView);
        failed.header.performClick();
        assertTrue(failed.expandableLayout.isExpanded());
        assertEquals("The mower was lifted.", failed.errorLayout.errorText.getText().toString());
        assertEquals("RK1234567890", App.appComponent().dataManager().history().getSerialNumber());
        // The merged three operations are also kept in the data manager's history.
        assertEquals(3, App.appComponent().dataManager().history().getOperations().size());
    }

    @Test
    public void noHistoryShowsADialogThatGoesBack() {
        history(new RobotStandIn(SERIAL), List.of());
        // An empty history gives the no-operations dialog, and its positive button returns to the
        // dashboard.
        assertEquals(app.getString(R.string.history_no_operations), dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitForScreen(activity, R.id.main_fragment, DashboardFragment.class);
    }

    @Test
    public void theDashboardsHelpButtonOpensTheSupportAssistantWhichOpensOtherLinksOutsideAndClosesItself() {
        activity = main(new RobotStandIn(SERIAL), "");
        waitForScreen(activity, R.id.main_fragment, DashboardFragment.class).binding.dashboardHelpButton.performClick();
        WebView page = waitForScreen(activity, R.id.main_fragment, SupportWebFragment.class).getBinding().webview;
        // The assistant page is loaded with the robot's serial and the language en as query
        // parameters.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/?serial=" + SERIAL + "&language=en"));
        // A link to another site is handed to the client, which starts an outside activity with
        // that URL and FLAG_ACTIVITY_NEW_TASK set.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link("https://example.com/manual"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/manual", browser.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // A close: link is reported as handled and returns the app to the dashboard.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link("close:")));
        waitForScreen(activity, R.id.main_fragment, DashboardFragment.class);
    }
}
