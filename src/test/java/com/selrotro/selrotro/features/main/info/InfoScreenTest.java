/*
 * Robolectric tests that open MainActivity through MainScreenBase's helpers and reach
 * InfoFragment, either from the dashboard's arc-menu model item or from the top bar's info button,
 * with a RobotStandIn supplying the robot's state. Checks read the info rows through row(), which
 * looks them up by type in the list's DetailsAdapter. Values that arrive later, such as the
 * robot's fix, the firmware check's answer and later polls, are awaited with waitUntil, sometimes
 * through the keys they leave in prefs(). MarkerIcons, registered through @Config, lets the info
 * screen's map build marker icons.
 */
package com.selrotro.selrotro.features.main.info;


import app.ui.details.DetailsAdapter;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.main.MainScreenBase;
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import info.InfoFragment;
import info.InfoItem;
import org.junit.Test;
import android.graphics.Bitmap;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import android.view.View;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import standin.RobotStandIn;
import app.noupdates.NoUpdatesFragment;

/** The robot's info screen, opened from the dashboard's arc menu. */
@Config(shadows = InfoScreenTest.MarkerIcons.class)
public class InfoScreenTest extends MainScreenBase {

    /** Marker icons come from Google Play services, which Robolectric lacks: here the icon just wraps its bitmap. */
    @Implements(BitmapDescriptorFactory.class)
    public static class MarkerIcons {
        @Implementation
        protected static BitmapDescriptor fromBitmap(Bitmap image) {
            // Wrapping the bitmap returns a usable descriptor without calling into Play services.
            return new BitmapDescriptor(ObjectWrapper.wrap(image));
        }
    }

    /**
     * Returns the value of the first row whose type matches, or null when no row has that type.
     * The last test relies on that null to show that a row is absent. It reads the adapter's
     * current list on each call, so inside waitUntil it sees rows that the screen refreshes later.
     */
    private String row(InfoFragment info, String type) {
        // The cast assumes the details list's adapter is a DetailsAdapter.
        for (InfoItem item : ((DetailsAdapter) info.binding.detailsList.getAdapter()).getDetails()) {
            if (item.getType().equals(type)) return item.getValue();
        }
        return null;
    }

    @Test
    public void theModelItemShowsTheRobotsDetails() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        MainActivity main = main(robot, "");
        DashboardFragment dashboard = waitForScreen(main, R.id.main_fragment, DashboardFragment.class);
        // Waiting for the battery text makes sure the robot's first state has arrived before the
        // info screen opens.
        waitUntil(() -> text(main, R.id.batteryText).equals("Battery 80%"));
        // Calling the handler directly skips tapping through the arc menu's views.
        dashboard.onMenuItemSelected(R.drawable.arc_item_model); // what the arc menu's model item calls when tapped
        InfoFragment info = waitForScreen(main, R.id.main_fragment, InfoFragment.class);
        // Both rows are awaited in one condition, since they need not fill in at the same moment.
        waitUntil(() -> "80% Charging".equals(row(info, "Battery")) && "Bluetooth".equals(row(info, "Connectivity")));
        assertEquals("No next zone point", row(info, "NextZonePoint")); // no program, no next start
        // A new battery level must reach the already open screen on a later poll, without the
        // screen being reopened.
        robot.setBattery(64);
        waitUntil(() -> "64% Charging".equals(row(info, "Battery")), 70);
    }

    @Test
    public void theVersionRowOfAnUpToDateRobotShowsNoUpdates() { // the mower name row: SupportScreensTest
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        waitForScreen(main, R.id.main_fragment, DashboardFragment.class).onMenuItemSelected(R.drawable.arc_item_model);
        InfoFragment info = waitForScreen(main, R.id.main_fragment, InfoFragment.class);
        // Clicking before the listener is attached would do nothing, and the no-updates screen
        // needs the firmware check's answer, so the test waits for both.
        waitUntil(() -> info.binding.navItem5.hasOnClickListeners() && prefs().contains("linkToFileResponse"), 15); // the firmware check's answer
        info.binding.navItem5.performClick();
        NoUpdatesFragment none = waitForScreen(main, R.id.main_fragment, NoUpdatesFragment.class);
        // The message shows the version the server reports, which is what an up-to-date robot has.
        assertEquals("Software version: " + server.getFirmwareVersion(), none.binding.message.getText().toString());
        // OK closes the no-updates screen and returns to the info screen.
        none.binding.okButton.performClick();
        waitForScreen(main, R.id.main_fragment, InfoFragment.class);
    }

    @Test
    public void theShareButtonSharesTheRobotsPlace() {
        MainActivity main = main(new RobotStandIn(SERIAL), "");
        waitForScreen(main, R.id.main_fragment, DashboardFragment.class).onMenuItemSelected(R.drawable.arc_item_model);
        InfoFragment info = waitForScreen(main, R.id.main_fragment, InfoFragment.class);
        // Sharing needs the saved fix, so the test waits until it is stored.
        waitUntil(() -> prefs().contains("robotLatLng"), 15); // the robot's fix
        info.binding.sharebtninfo.performClick();
        // The share goes out wrapped in a chooser, whose EXTRA_INTENT carries the actual send
        // intent. The text is read from that inner intent.
        android.content.Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        // The shared text is a maps link that has the saved latitude and longitude after saddr=.
        assertEquals("http://maps.google.com/maps?saddr=52.5205,13.4055", send.getStringExtra(android.content.Intent.EXTRA_TEXT));
    }

    @Test
    public void theTopBarsInfoButtonShowsTheProgramsProgressTheBannerAndTheMapOnceTheRobotHasAFix() {
        RobotStandIn robot = new RobotStandIn(SERIAL);
        // The program name and the invalid fix are set before main() so that the robot's first
        // state already carries them.
        robot.setProgramName("Spring");
        robot.setGpsValid(false);
        MainActivity main = main(robot, "");
        DashboardFragment dashboard = waitForScreen(main, R.id.main_fragment, DashboardFragment.class);
        waitUntil(() -> text(main, R.id.batteryText).equals("Battery 80%")); // the robot's state, with its program, is in
        dashboard.binding.dashboardInfoButton.performClick();
        // In the awaited rows, 45 of the 90 + 30 = 120 zone minutes is 37.5%, shown as 37, and 120
        // − 45 = 75 minutes remain, shown as 1 hour, 15 minutes.
        InfoFragment info = waitForScreen(main, R.id.main_fragment, InfoFragment.class);
        // zones of 90 and 30 minutes, 45 of them mowed
        waitUntil(() -> "37".equals(row(info, "MowedArea")) && "1 hour, 15 minutes".equals(row(info, "MowingRemainingTime")));
        // The program's name is shown in the banner.
        assertEquals("Spring", info.binding.messageText.getText().toString());
        assertEquals(View.VISIBLE, info.binding.messageBanner.getVisibility());
        assertEquals(View.VISIBLE, info.binding.homeView.getVisibility());
        // While the robot has no valid fix, the map area shows this error instead.
        assertEquals("No GPS position yet", info.binding.errorText.getText().toString());
        robot.setLatitude(32.1);
        robot.setLongitude(34.8);
        robot.setGpsValid(true);
        // The map appears only when a poll after the change brings the valid fix.
        waitUntil(() -> info.binding.mapView.getVisibility() == View.VISIBLE, 20); // the next poll
        assertEquals(View.GONE, info.binding.rlInfoMapUnavailable.getVisibility());
        assertTrue(info.binding.updatedText.getText().toString().startsWith("Last updated "));
        // The fix is stored as "latitude,longitude", the form that the share link reuses.
        assertEquals("32.1,34.8", prefs().getString("robotLatLng", ""));
    }

    @Test
    public void anRtRobotsNextDepartureAndHeightInImperialUnits() {
        // The base's robotType and the RobotStandIn's type are set to the same value before main()
        // opens the app.
        robotType = 5;
        RobotStandIn robot = new RobotStandIn(SERIAL, 5);
        robot.setBattery(96);
        robot.setNextStart(600);
        // The unit setting is committed synchronously before main(), so the screen reads imperial
        // from its first draw.
        prefs().edit().putString("units", "imperial").commit();
        MainActivity main = main(robot, "");
        waitForScreen(main, R.id.main_fragment, DashboardFragment.class).onMenuItemSelected(R.drawable.arc_item_model);
        InfoFragment info = waitForScreen(main, R.id.main_fragment, InfoFragment.class);
        waitUntil(() -> "129 in".equals(row(info, "MowerHeight")), 20); // 12 square metres in square feet
        // The expected date is formatted with the device's own date format, so the check does not
        // depend on the locale.
        String today = android.text.format.DateFormat.getDateFormat(main).format(new java.util.Date());
        assertEquals(today + " 10:00", row(info, "NextDepart"));
        // For this robot type the info list has no Battery row at all.
        assertEquals(null, row(info, "Battery"));
    }
}
