package com.selrotro.selrotro.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import com.selrotro.selrotro.features.main.contactUs.ContactUsFragment;
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import com.selrotro.selrotro.features.main.profile.ProfileFragment;
import com.selrotro.selrotro.features.setup.SetupActivity;
import app.signin.GoogleSignInFragment;
import java.util.Collections;
import menu.MenuFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.RobotStandIn;
import ui.webview.WebViewFragment;

/** The side menu, opened by the dashboard's top-left button: its screens and logout. */
public class SideMenuTest extends MainScreenBase {

    /**
     * Opens the menu from the dashboard, then waits for all five rows so that getChildAt can
     * address them by index.
     */
    private MenuFragment menu(MainActivity main) {
        waitForScreen(main, R.id.main_fragment, DashboardFragment.class).binding.dashboardBackButton.performClick();
        MenuFragment menu = waitForScreen(main, R.id.main_fragment, MenuFragment.class);
        waitUntil(() -> menu.binding.recyclerView.getChildCount() == 5);
        return menu;
    }

    @Test
    public void theMenuOpensProfileAlertsHelpFaqOfTheUsersCountryAndSettings() {
        // Set before main() so that the stored profile carries a country, which later appears in
        // the FAQ address.
        profileExtra = ",\"country\":\"Germany\"";
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        menu(main).binding.recyclerView.getChildAt(0).performClick();
        ProfileFragment profile = waitForScreen(main, R.id.main_fragment, ProfileFragment.class);
        waitUntil(() -> "Ann Lee".equals(profile.binding.etProfileFullName.getText().toString()));
        main.onBackPressed();
        // The menu is looked up again after each back press instead of reusing the earlier
        // fragment reference.
        waitForScreen(main, R.id.main_fragment, MenuFragment.class).binding.recyclerView.getChildAt(2).performClick();
        waitForScreen(main, R.id.main_fragment, ContactUsFragment.class);
        main.onBackPressed();
        waitForScreen(main, R.id.main_fragment, MenuFragment.class).binding.recyclerView.getChildAt(3).performClick();
        WebViewFragment faq = waitForScreen(main, R.id.main_fragment, WebViewFragment.class);
        // The profile's country is passed as the FAQ query, so Germany gives
        // Help/FAQ?country=Germany on the server's base address.
        assertEquals(server.getBaseUrl() + "Help/FAQ?country=Germany", shadowOf(faq.binding.webView).getLastLoadedUrl());
        main.onBackPressed();
        waitForScreen(main, R.id.main_fragment, MenuFragment.class).binding.recyclerView.getChildAt(1).performClick();
        waitForScreen(main, R.id.main_fragment, notifications.NotificationsFragment.class);
        main.onBackPressed();
        waitForScreen(main, R.id.main_fragment, MenuFragment.class).binding.recyclerView.getChildAt(4).performClick();
        waitForScreen(main, R.id.main_fragment, app.settings.AppSettingsFragment.class);
    }

    /** The app's version label (MainFragment) shows at the foot of the side menu. */
    @Test
    public void theMenuShowsTheAppsVersionAtItsFoot() {
        MenuFragment menu = menu(main(new RobotStandIn(SERIAL), ""));
        assertEquals("V3.5.3", ((android.widget.TextView) menu.requireView().findViewById(R.id.versionText)).getText().toString());
    }

    /**
     * Sends insets with a 300 keyboard bottom and system bars of 40 top and 20 bottom, then reads
     * the root's bottom padding. 300 means the keyboard was applied; 20 means only the system bars
     * were.
     */
    private int bottomPaddingWithKeyboard(MainActivity main) {
        View root = main.binding.getRoot();
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 300))
            .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 40, 0, 20)).build());
        return root.getPaddingBottom();
    }

    /** Edge to edge: the screens are padded by the system bars, or by the keyboard outside the dashboard. */
    @Test
    public void theKeyboardPadsTheProfileButNotTheDashboard() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        // The mask keeps only the adjust bits of softInputMode, so the state bits in the same
        // field do not affect the comparison with ADJUST_RESIZE.
        waitUntil(() -> (main.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
            == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        MenuFragment menu = menu(main);
        menu.binding.recyclerView.getChildAt(0).performClick();
        waitForScreen(main, R.id.main_fragment, ProfileFragment.class);
        // On the profile screen the keyboard's 300 replaces the bar's 20 at the bottom, while the
        // top keeps the bar's 40.
        assertEquals(300, bottomPaddingWithKeyboard(main));
        assertEquals(40, main.binding.getRoot().getPaddingTop());
        main.returnToDashboard();
        waitForScreen(main, R.id.main_fragment, DashboardFragment.class);
        // On the dashboard the keyboard is ignored, leaving only the 20 from the system bars.
        assertEquals(20, bottomPaddingWithKeyboard(main));
    }

    private boolean hasPushToken() {
        // getOrDefault with an empty set handles a serial that has no tokens at all.
        return server.getPushTokens().getOrDefault(SERIAL, Collections.emptySet()).contains("fcm-1");
    }

    @Test
    public void logoutAsksThenRemovesThePushTokenAndReturnsToTheSignInChoice() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        waitUntil(this::hasPushToken);
        MenuFragment menu = menu(main);
        menu.binding.logoutButton.performClick();
        assertEquals("Do you want to log out?", dialogMessage());
        // The positive button is expected to leave the user signed in, with the activity still
        // open and the token still registered.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(main.isFinishing());
        assertTrue(hasPushToken());

        menu.binding.logoutButton.performClick();
        // The second prompt is read, but its text is not checked.
        dialogMessage();
        // The negative button is the one that logs out: the activity finishes, the push token is
        // removed and the stored token is cleared.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        waitUntil(() -> !hasPushToken());
        assertNull(App.appComponent().dataManager().user().profile().getToken());
        Intent next = shadowOf(main).getNextStartedActivity();
        while (shadowOf(main).peekNextStartedActivity() != null) next = shadowOf(main).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        // Starting SetupActivity with that same intent must land on the Google sign-in choice.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, next).setup().get();
        waitForScreen(setup, R.id.fragment_container, GoogleSignInFragment.class);
    }

    @Test
    public void theWeeksFirstDayChosenInTheSettingsLeadsTheSchedule() {
        robotType = 5;
        MainActivity main = main(new RobotStandIn(SERIAL, 5), "");
        menu(main).binding.recyclerView.getChildAt(4).performClick();
        androidx.recyclerview.widget.RecyclerView rows = waitForScreen(main, R.id.main_fragment, app.settings.AppSettingsFragment.class).binding.recyclerView;
        waitUntil(() -> rows.findViewHolderForAdapterPosition(2) != null);
        View weekFirstDay = rows.findViewHolderForAdapterPosition(2).itemView;
        weekFirstDay.findViewById(R.id.settingItemParent).performClick();
        // Row 2 is the week's first day; its first option is expected to make Sunday head the
        // schedule's seven days.
        weekFirstDay.findViewById(R.id.appSettingsFirstTV).performClick();
        main.returnToDashboard();
        // Selecting the schedule icon's menu item opens the weekly schedule directly.
        waitForScreen(main, R.id.main_fragment, DashboardFragment.class).onMenuItemSelected(R.drawable.menu_schedule);
        androidx.recyclerview.widget.RecyclerView days = waitForScreen(main, R.id.main_fragment,
            com.selrotro.selrotro.features.main.weekly.rtWeekly.base.RtWeeklyFragment.class).binding.rvRtWeeklyDays;
        waitUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 7 && days.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Sunday", ((android.widget.TextView) days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.glvRtWeeklyDay)).getText().toString());
    }

    @Test
    public void deletingTheAccountRemovesItsRobotsPushTokens() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        waitUntil(this::hasPushToken);
        menu(main).binding.recyclerView.getChildAt(0).performClick();
        waitForScreen(main, R.id.main_fragment, ProfileFragment.class).binding.deleteAccountConfirm.performClick();
        assertEquals("Your account and its data will be deleted. Continue?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !server.getAccounts().containsKey("ann@example.com"));
        // The robot's fcm-1 token must be gone once the server account has been removed.
        assertFalse(hasPushToken());
    }
}
