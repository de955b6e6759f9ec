/*
 * Starts MainActivity on the dashboard through MainScreenBase with a RobotStandIn and checks what
 * appears over or beside it: the first-start tour and the arc's info tour (OverlayView children of
 * the decor view), push popups from start extras, the anti-theft PIN dialog, the
 * notification-permission rationale, the rating and account prefs, and menu items that open other
 * screens. dashboard sets robotType and the robot's type before main builds the activity. waitFor
 * advances the main looper by 100 ms per poll so that delayed posts run. shownDialog finds dialogs
 * by their message text, since several can be showing at once.
 */
package com.selrotro.selrotro.features.main.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import app.overlay.OverlayView;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.main.MainScreenBase;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import standin.RobotStandIn;

/** The dashboard's tours, popups, permission request, reminders, other menu items and anti-theft gate, from the app's start. */
public class DashboardGuidesTest extends MainScreenBase {
    /**
     * One robot per test instance, with SERIAL from the base; tests change it before calling
     * dashboard, so the activity starts with those settings.
     */
    private final RobotStandIn robot = new RobotStandIn(SERIAL);
    private MainActivity main;

    /**
     * robotType and the robot's type are both set before main(...), so they are in place when the
     * activity starts.
     */
    private DashboardFragment dashboard(int type) {
        robotType = type;
        robot.setType(type);
        main = main(robot, "");
        return waitForScreen(main, R.id.main_fragment, DashboardFragment.class);
    }

    private void waitFor(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each poll first idles the main looper for 100 ms of its clock, so handlers posted
            // with a delay get to run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The screen draws a frame (Robolectric draws no window by itself). */
    private void frame() {
        View decor = main.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    private OverlayView overlay() {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Only the decor view's direct children are searched; null means no tour overlay is
        // showing, which the tests assert after closing one.
        for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i) instanceof OverlayView) return (OverlayView) decor.getChildAt(i);
        return null;
    }

    /** The dialog showing [message], once it shows. */
    private android.app.AlertDialog shownDialog(String message) {
        // A one-element array lets the lambda hand back its result; if several showing dialogs
        // match, the last one in getShownDialogs wins.
        android.app.AlertDialog[] found = {null};
        waitFor(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                View text = d.findViewById(android.R.id.message);
                // getShownDialogs also lists dialogs that have been dismissed, so only showing
                // ones with a TextView message count.
                if (d.isShowing() && text instanceof android.widget.TextView && message.equals(((android.widget.TextView) text).getText().toString())) found[0] = (android.app.AlertDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * With tipShown false, the first start tours the status; confirming removes the overlay and
     * stores tipShown true. The arc's info tour then raises the edge icon to full alpha while it
     * shows, and closing it puts back the alpha the icon had before.
     */
    @Test
    public void theFirstStartToursTheStatusAndTheArcsInfoButtonToursItsButtons() {
        prefs().edit().putBoolean("tipShown", false).commit();
        DashboardFragment screen = dashboard(4);
        waitFor(() -> overlay() != null);
        frame();
        android.app.AlertDialog tour = shownDialog("The robot status shows what your robot is doing. Tap it for details.");
        tour.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs what the button posted before the overlay is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay());
        assertTrue(prefs().getBoolean("tipShown", false));
        screen.binding.arc.binding.mowButton.performClick();
        // Arc items are found by their drawable resource id used as the view tag.
        View edge = screen.binding.arc.findViewWithTag(R.drawable.arc_item_edge).findViewById(R.id.arc_button_icon);
        float alpha = edge.getAlpha();
        screen.binding.arc.findViewWithTag(R.drawable.arc_item_info).performClick();
        waitFor(() -> overlay() != null && edge.getAlpha() == 1f);
        frame();
        overlay().closeBtn.performClick();
        assertNull(overlay());
        assertEquals(alpha, edge.getAlpha(), 0f);
    }

    /** Back closes the tour: the first press the tour's bare dialog takes, the second the overlay. */
    @Test
    public void backClosesTheArcsInfoTour() {
        DashboardFragment screen = dashboard(4);
        screen.binding.arc.binding.mowButton.performClick();
        screen.binding.arc.findViewWithTag(R.drawable.arc_item_info).performClick();
        waitFor(() -> overlay() != null);
        frame();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        View decor = main.getWindow().getDecorView();
        // Both ACTION_DOWN and ACTION_UP are sent, so the decor view gets a complete back key
        // press.
        decor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertNull(overlay());
    }

    /**
     * shownDialog matches the popup body exactly, so the JSON extra must carry the same text.
     */
    private static final String BODY = "Rain is coming: the robot goes home.";

    private void startedByPush() {
        // The extras look like a launch from a notification: a JSON message with id, title Rain,
        // this body and popup true, plus a type of weather.
        startExtras.putString("NotificationMessage", "{\"id\":\"5\",\"title\":\"Rain\",\"body\":\"" + BODY + "\",\"popup\":true}");
        startExtras.putString("type", "weather");
    }

    @Test
    public void aPushMessageThatOpenedTheAppPopsUpOnTheDashboard() {
        startedByPush();
        dashboard(4);
        android.app.AlertDialog popup = shownDialog(BODY);
        // The dialog's title view has no public id, so alertTitle is looked up by name in the
        // android package.
        assertEquals("Rain", ((android.widget.TextView) popup.findViewById(app.getResources().getIdentifier("alertTitle", "id", "android"))).getText().toString());
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !popup.isShowing());
    }

    @Test
    public void aLockedRobotHoldsThePopupUntilItsPinIsEntered() {
        startedByPush();
        robot.setAntiTheftEnabled(true);
        robot.setAntiTheftActive(true);
        DashboardFragment screen = dashboard(4);
        shownDialog(BODY).dismiss(); // at the start the robot's lock is not known yet
        android.app.AlertDialog pin = shownDialog(app.getString(R.string.anti_theft_pin));
        // Back from the robot's info, the dashboard knows the robot is locked: the popup waits.
        View model = screen.binding.arc.getMainItems().get(1);
        // Main item 1 opens the robot's info, and it is tapped only once it is attached and
        // enabled.
        waitFor(() -> model.getParent() != null && model.isEnabled());
        model.performClick();
        waitForScreen(main, R.id.main_fragment, info.InfoFragment.class);
        main.navigateBack();
        waitForScreen(main, R.id.main_fragment, DashboardFragment.class);
        // Half a second of wall time with the looper idling gives a delayed popup the chance to
        // show, so its absence means it is being held.
        long later = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > later);
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d != pin && d.findViewById(android.R.id.message) instanceof android.widget.TextView
            && BODY.equals(((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString())));
        ((android.widget.EditText) shadowOf(pin).getView()).setText("1234");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shownDialog(BODY);
    }

    @Test
    public void theInfoIconExplainsEatingModeWhenTheScheduleIsOnButNoneIsActive() {
        robot.setBattery(100); // charged, so not charging
        robot.setProgramEnabled(false);
        DashboardFragment screen = dashboard(4);
        events.EventBus.INSTANCE.post(new events.DeviceEvent());
        waitFor(() -> "Eating mode is on".equals(screen.binding.dashboardNextOperationText.getText().toString()) && screen.binding.infoIcon.getVisibility() == View.VISIBLE);
        screen.binding.infoIcon.performClick();
        shownDialog(app.getString(R.string.eating_mode_info)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theDashboardAsksToPostNotificationsAfterSayingWhy() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        dashboard(4);
        shownDialog(app.getString(R.string.notification_permission_message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void mowNowMovesTheRatingReminderAWeekOn() {
        DashboardFragment screen = dashboard(5);
        waitFor(() -> "Sleeping".equals(screen.binding.dashboardStatusText.getText().toString()));
        screen.binding.arc.binding.mowButton.performClick();
        screen.binding.arc.findViewWithTag(2).performClick();
        screen.binding.arc.binding.mowButton.performClick();
        waitFor(() -> robot.getSystemMode() == 3);
        assertEquals(1, prefs().getInt("ratingStage", 0));
        assertEquals(System.currentTimeMillis() + 7 * 86400000L, prefs().getLong("ratingTime", 0), 60000);
    }

    /**
     * Used as a waitFor condition: false until the ManageRobotDialog, tagged with its class name,
     * is resumed. On success it dismisses the panel, so the next tap expected to open it starts
     * with none showing.
     */
    private boolean robotsPanelShown() {
        androidx.fragment.app.DialogFragment panel = (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag(robot.manage.ManageRobotDialog.class.getName());
        if (panel == null || !panel.isResumed()) return false;
        panel.dismiss();
        return true;
    }

    @Test
    public void theInfoIconTheStatusAndTheMenusModelAndExtraItemsOpenTheirScreens() {
        DashboardFragment screen = dashboard(5);
        waitFor(() -> screen.binding.infoIcon.getVisibility() == View.VISIBLE); // charging
        screen.binding.infoIcon.performClick();
        waitFor(this::robotsPanelShown);
        screen.binding.dashboardStatusContainer.performClick();
        waitFor(this::robotsPanelShown);
        screen.binding.arc.getMainItems().get(1).performClick();
        waitForScreen(main, R.id.main_fragment, info.InfoFragment.class);
        main.navigateBack();
        DashboardFragment again = waitForScreen(main, R.id.main_fragment, DashboardFragment.class);
        View extra = again.binding.arc.getMainItems().get(3);
        waitFor(() -> extra.getParent() != null && extra.isEnabled());
        extra.performClick();
        waitForScreen(main, R.id.main_fragment, com.selrotro.selrotro.features.main.lawnAppSettings.LawnAppSettingsFragment.class);
    }
}
