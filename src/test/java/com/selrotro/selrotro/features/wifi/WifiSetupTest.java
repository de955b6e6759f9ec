/*
 * Exercises WifiActivity's Wi-Fi setup screens under Robolectric. Before each test a RobotStandIn
 * is installed as the robot network's link, so scans, joins and status reads are answered by that
 * object. Tests open the activity, mostly through fromOts, wait for a fragment in
 * R.id.main_fragment, drive its binding views and then check both the next screen and the robot's
 * state, such as the network it joined. The wifi field holds the current activity and must be set
 * before screen() is called. List helpers wait for the rows to be bound before reading them.
 */
package com.selrotro.selrotro.features.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import com.selrotro.selrotro.features.main.diagnose.DiagnoseFragment;
import com.selrotro.selrotro.features.main.wifi.WifiActivity;
import com.selrotro.selrotro.features.main.wifi.fragments.*;
import events.ConnectionEvent;
import events.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.RobotStandIn;

/** The Wi-Fi setup flow as OTS and the settings start it, with the robot stand-in behind the robot link. */
public class WifiSetupTest extends AppTestBase {
    /**
     * A fresh robot for each test. Tests change its network list, its joined network or its module
     * state before opening screens.
     */
    private final RobotStandIn robot = new RobotStandIn();
    private WifiActivity wifi;

    @Before
    public void robotInReach() {
        // Must run before any WifiActivity is built, so the flow talks to this robot.
        App.appComponent().dataManager().robotNetwork().setLink(robot);
    }

    /** As OtsActivity's Wi-Fi menu starts it. */
    private WifiNetworkScanFragment fromOts() {
        // FROM_MENU is false for this launch. Assigning wifi here is a side effect that screen()
        // and the tests rely on.
        wifi = Robolectric.buildActivity(WifiActivity.class, new Intent(app, WifiActivity.class).putExtra("FROM_MENU", false)).setup().get();
        return screen(WifiNetworkScanFragment.class);
    }

    /**
     * Reads the wifi field, so it works only after fromOts or a test has set that field.
     */
    private <T extends BaseWifiFragment<?>> T screen(Class<T> type) {
        return waitForScreen(wifi, R.id.main_fragment, type);
    }

    private RecyclerView rows(RecyclerView list, int count) {
        // Waits until the adapter reports count items and the list has that many child views, so
        // every row has a bound view before one is read.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private View row(RecyclerView list, int position) {
        // Valid only once rows() has seen the row laid out; otherwise the view holder may be
        // missing.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int icon(View row, int id) {
        // Returns the resource id the ImageView's drawable was created from, so rows can be
        // compared with R.drawable values.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private WifiEnterPasswordFragment pickGardenNet() {
        // The robot's default list must give two rows. GardenNet comes first with the high, locked
        // icon, and the second row has the medium icon.
        RecyclerView list = rows(fromOts().getBinding().networkList, 2);
        View garden = row(list, 0);
        assertEquals("GardenNet", text(garden, R.id.tvNetworkName));
        assertEquals(R.drawable.wifi_high_locked, icon(garden, R.id.ivWifiIcon));
        assertEquals(R.drawable.wifi_medium, icon(row(list, 1), R.id.ivWifiIcon));
        // Tapping GardenNet's name must open the password screen titled with that SSID.
        garden.findViewById(R.id.tvNetworkName).performClick();
        WifiEnterPasswordFragment password = screen(WifiEnterPasswordFragment.class);
        assertEquals("GardenNet", password.getBinding().ssidText.getText().toString());
        return password;
    }

    private void enter(WifiEnterPasswordFragment screen, String password) {
        screen.getBinding().passwordInput.setText(password);
        // The next button must be enabled once text has been entered, before it is clicked.
        assertTrue(screen.getBinding().nextLayout.nextButton.isEnabled());
        screen.getBinding().nextLayout.nextButton.performClick();
    }

    @Test
    public void aLockedNetworkJoinsWithItsPasswordAndTheFlowCloses() {
        enter(pickGardenNet(), "secret123");
        // Joining must reach the success screen. The progress fragment is still held by the
        // fragment manager, so its message can be read afterwards.
        screen(WifiSuccessFragment.class);
        WifiProgressStateFragment progress = (WifiProgressStateFragment) wifi.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof WifiProgressStateFragment).findFirst().get();
        assertEquals("Connecting the robot to GardenNet…", progress.getBinding().messageText.getText().toString());
        // The robot must actually have joined GardenNet, not just shown success.
        assertEquals("GardenNet", robot.getJoinedNetwork().getSsid());
        waitUntil(wifi::isFinishing, 6);
    }

    @Test
    public void aWrongPasswordAsksForThePasswordAgain() {
        WifiEnterPasswordFragment first = pickGardenNet();
        // The error text starts INVISIBLE. After a wrong password it must be VISIBLE on a new
        // password screen, and the robot must have joined nothing.
        assertEquals(View.INVISIBLE, first.getBinding().errorText.getVisibility());
        enter(first, "wrongpass");
        // Comparing against first makes the wait end only when a new fragment instance has
        // replaced the original screen.
        waitUntil(() -> screen(wifi, R.id.main_fragment) != first && screen(wifi, R.id.main_fragment) instanceof WifiEnterPasswordFragment);
        WifiEnterPasswordFragment again = screen(WifiEnterPasswordFragment.class);
        assertEquals(View.VISIBLE, again.getBinding().errorText.getVisibility());
        assertEquals(null, robot.getJoinedNetwork());
    }

    @Test
    public void aNetworkWithoutInternetOffersTryAgainAndThenShowsItConnected() {
        // Inserts a network named Shed at position 0, so the scan list has three rows. Tapping
        // Shed must lead to the no-internet screen.
        robot.getWifiNetworks().add(0, new RobotStandIn.WifiSpot("Shed", null, 15, false));
        row(rows(fromOts().getBinding().networkList, 3), 0).findViewById(R.id.tvNetworkName).performClick();
        WifiNoInternetFragment noInternet = screen(WifiNoInternetFragment.class);
        noInternet.getBinding().retryLayout.retryButton.performClick();
        waitUntil(() -> screen(wifi, R.id.main_fragment) != noInternet);
        RecyclerView list = rows(screen(WifiNetworkScanFragment.class).getBinding().networkList, 3);
        // the new scan's answer replaces the list the last scan left
        waitUntil(() -> ((TextView) row(list, 0).findViewById(R.id.tvNetworkName)).getTypeface() == Typeface.DEFAULT_BOLD);
        // Once the fresh answer has arrived, Shed's row must show the low-signal icon and the
        // connected marker.
        View shed = row(list, 0);
        assertEquals(R.drawable.wifi_low, icon(shed, R.id.ivWifiIcon));
        assertEquals(View.VISIBLE, shed.findViewById(R.id.ivConnectedIcon).getVisibility());
        shed.findViewById(R.id.tvNetworkName).performClick();
        // Runs the work posted by the click, so the check sees where tapping an already connected
        // network leads: it must stay on the scan screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen(wifi, R.id.main_fragment) instanceof WifiNetworkScanFragment);
    }

    @Test
    public void noNetworksFoundLeadsToTheNothingFoundScreenAndScanningAgainToTheList() {
        // An empty robot list must make the scan report "No networks found". Retry must then open
        // the nothing-found screen.
        robot.getWifiNetworks().clear();
        WifiNetworkScanFragment scan = fromOts();
        waitUntil(() -> scan.getBinding().statusText.getText().toString().equals("No networks found"));
        scan.getBinding().retryLayout.retryButton.performClick();
        WifiNothingFoundFragment nothing = screen(WifiNothingFoundFragment.class);
        // Barn is added before Scan again is pressed, so the available list must hold exactly that
        // one row. Cancel then closes the flow.
        robot.getWifiNetworks().add(new RobotStandIn.WifiSpot("Barn", "barnpass", 50, true));
        nothing.getBinding().buttonLayout.scanAgainButton.performClick();
        WifiAvailableNetworksFragment list = screen(WifiAvailableNetworksFragment.class);
        assertEquals("Barn", text(row(rows(list.getBinding().recyclerView, 1), 0), R.id.tvNetworkName));
        list.getBinding().cancelLayout.cancelButton.performClick();
        waitUntil(wifi::isFinishing);
    }

    @Test
    public void aNetworkEnteredByHandJoins() {
        // The settings button opens manual entry, where both SSID and password are typed.
        // Connecting must reach the success screen.
        fromOts().getBinding().settingsLayout.settingsButton.performClick();
        WifiEnterPasswordFragment2 manual = screen(WifiEnterPasswordFragment2.class);
        manual.getBinding().ssidInput.setText("GardenNet");
        manual.getBinding().passwordInput.setText("secret123");
        manual.getBinding().buttons.connectButton.performClick();
        screen(WifiSuccessFragment.class);
    }

    @Test
    public void theSettingsDiagnosisShowsTheRobotsNetworkAndRefreshes() {
        // Joins the robot to the first network in its list, which the diagnosis must show as
        // GardenNet.
        robot.setJoinedNetwork(robot.getWifiNetworks().get(0));
        // A plain Activity serves only as the caller of WifiActivity.Companion.start. The intent
        // it records is then used to build WifiActivity.
        android.app.Activity settings = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WifiActivity.Companion.start(settings, WifiActivity.DeparturePoint.LawnAndMowerSettings);
        wifi = Robolectric.buildActivity(WifiActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        DiagnoseFragment diagnose = screen(DiagnoseFragment.class);
        assertEquals("Lawn and mower diagnosis", diagnose.getBinding().topBar.title.getText().toString());
        waitUntil(() -> diagnose.getBinding().statusText.getText().toString().equals("Connected to Wi-Fi and the cloud"));
        assertEquals("GardenNet", diagnose.getBinding().leftValueContent.getText().toString());
        assertEquals("70%", diagnose.getBinding().rightValueContent.getText().toString());
        // With the robot out of reach, refreshing must switch the status, the left label and the
        // right value to the not-connected texts.
        robot.setInReach(false);
        diagnose.getBinding().topBar.refreshButton.performClick();
        waitUntil(() -> diagnose.getBinding().statusText.getText().toString().equals("The robot is not connected"), 8);
        assertEquals("Last seen", diagnose.getBinding().leftLabel.getText().toString());
        assertEquals("Bring the phone near the robot and check that it is on.", diagnose.getBinding().rightValueContent.getText().toString());
    }

    @Test
    public void aSilentWifiModuleShowsThePopupWhoseExitCloses() {
        // With the robot's Wi-Fi module off, the popup appears on creation, and its positive
        // button must finish the activity.
        robot.setWifiModuleOn(false);
        wifi = Robolectric.buildActivity(WifiActivity.class, new Intent(app, WifiActivity.class).putExtra("FROM_MENU", false)).setup().get();
        assertTrue(dialogMessage().contains("Wi-Fi module does not respond"));
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(wifi.isFinishing());
    }

    @Test
    public void theFlowClosesWhenTheRobotsBluetoothLinkDrops() {
        fromOts();
        // Posting a ConnectionEvent with false on EventBus.INSTANCE must finish the flow.
        EventBus.INSTANCE.post(new ConnectionEvent(false));
        waitUntil(wifi::isFinishing);
    }
}
