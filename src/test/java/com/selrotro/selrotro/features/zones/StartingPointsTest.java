package com.selrotro.selrotro.features.zones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.main.addZone.AddZoneFragment;
import com.selrotro.selrotro.widgets.CustomNumberPicker;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import standin.RobotStandIn;

/** The sub-zones' starting points (AddZoneFragment) in the main screen, against the robot stand-in. */
public class StartingPointsTest extends com.selrotro.selrotro.features.main.MainScreenBase {
    private final RobotStandIn robot = new RobotStandIn(SERIAL, 5);
    {
        robot.setDocked(false);
        robot.setJoinedNetwork(robot.getWifiNetworks().get(0)); // on Wi-Fi: no Wi-Fi setup suggestion
        robotType = 5;
    }
    private AddZoneFragment screen;

    /** The arc menu's extra item opens the RT robot's settings, whose starting points row opens them. */
    private void open() {
        com.selrotro.selrotro.features.main.mainActivity.MainActivity main = main(robot, "");
        tapRobotSettingsRow(main, "Learn point");
        screen = waitForScreen(main, R.id.main_fragment, AddZoneFragment.class);
        waitUntil(() -> screen.getRobotInfo().getSignalStrength() == robot.getSignal());
    }

    private String text(TextView view) {
        return view.getText().toString();
    }

    private View dialogView(int id) {
        // The latest dialog may not exist yet, or may be an earlier one already closed, so this
        // waits for one that is showing before looking inside it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
    }

    private void pickDistance(int value) {
        pickDistance(screen.binding.imgStartingPoint, value);
    }

    private void pickDistance(View point, int value) {
        point.performClick();
        ((CustomNumberPicker) ((FrameLayout) dialogView(R.id.startingPointAlertContainer)).getChildAt(0)).setValue(value);
        dialogView(R.id.startingPointAlertSaveBtn).performClick();
    }

    @Test
    public void addPointThenSetItsDistanceThenDeleteIt() {
        open();
        assertEquals(View.GONE, screen.binding.fragmentZonePoint1Container.getVisibility());
        screen.binding.etAddPoint.performClick();
        // A new point goes to index 3 at 100 hundredths, which the screen shows as 1 m.
        waitUntil(() -> robot.getZoneDistances()[3] == 100 && screen.binding.fragmentZonePoint1Container.getVisibility() == View.VISIBLE);
        assertEquals("1", text(screen.binding.tvDistance1));

        pickDistance(12);
        waitUntil(() -> robot.getZoneDistances()[3] == 1200);
        assertEquals("12", text(screen.binding.tvDistance1));

        screen.binding.imgIcon1.performClick();
        dialogView(R.id.startingPointAlertSaveBtn).performClick();
        waitUntil(() -> robot.getZoneDistances()[3] == -1 && screen.binding.fragmentZonePoint1Container.getVisibility() == View.GONE);
    }

    @Test
    public void distanceInFeet() {
        prefs().edit().putString("units", "imperial").commit();
        // 300 hundredths is 3 m, about 9.84 ft, which the screen shows as 10.
        robot.getZoneDistances()[4] = 300;
        open();
        waitUntil(() -> screen.binding.fragmentZonePoint2Container.getVisibility() == View.VISIBLE);
        assertEquals("10", text(screen.binding.tvDistance2));
        assertEquals("ft", text(screen.binding.tvLenghtMetric2));
        pickDistance(screen.binding.imgStartingPoint2, 33);
        // 33 ft is 10.0584 m, so the robot must hold 1005: the fraction of a hundredth is dropped,
        // not rounded up to 1006.
        waitUntil(() -> robot.getZoneDistances()[4] == 1005 && "33".equals(text(screen.binding.tvDistance2)));
    }

    @Test
    public void distanceBeyondTheWireIsRefused() {
        robot.getZoneDistances()[3] = 500;
        // The robot's reach is 30 m, so the 50 m (5000) picked below fails the range check in
        // setDistances with code 1, and 500 stays.
        robot.setMaxDistance(3000);
        open();
        pickDistance(50);
        waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500, robot.getZoneDistances()[3]);
    }

    @Test
    public void tickingAKeptPointSendsItsDistance() {
        // Preferences keep sub-zone 1 at 700 and switched on for this serial while the robot holds
        // -1, so the box starts unticked; ticking it must send the kept 700.
        prefs().edit().putString("zonesBySerial", "{\"" + robot.getSerialNumber()
            + "\":{\"rxRobotDistances\":{\"sub1Distance\":700,\"sub2Distance\":100},\"rxRobotStates\":{\"sub1Enabled\":true,\"sub2Enabled\":false}}}").commit();
        open();
        waitUntil(() -> screen.binding.fragmentZonePoint1Container.getVisibility() == View.VISIBLE);
        assertFalse(screen.binding.checkbox1.isChecked());
        screen.binding.checkbox1.performClick();
        waitUntil(() -> robot.getZoneDistances()[3] == 700 && !screen.binding.checkbox1.isEnabled());
    }

    @Test
    public void learnTheStartingPointWhereTheRobotStands() {
        robot.getZoneDistances()[3] = 500;
        open();
        screen.binding.quasaTecPoint1.performClick();
        View save = dialogView(R.id.startingPointAlertSaveBtn);
        waitUntil(() -> robot.getSystemMode() == 3 && text((TextView) save).equals(app.getString(R.string.startingPointAlertSave)));
        save.performClick();
        waitUntil(() -> robot.getZoneDistances()[3] == 1250 && "13".equals(text(screen.binding.tvDistance1)));
    }

    @Test
    public void learningNeedsAGoodSignal() {
        robot.setSignal(20);
        open();
        screen.binding.quasaTecPoint1.performClick();
        assertEquals(app.getString(R.string.low_signal_message), dialogMessage());
    }

    @Test
    public void robotInItsStationRefusesToLearn() {
        robot.getZoneDistances()[3] = 500;
        robot.setDocked(true);
        open();
        screen.binding.quasaTecPoint1.performClick();
        AlertDialog learning = ShadowAlertDialog.getLatestAlertDialog();
        waitUntil(() -> !learning.isShowing());
        assertEquals(2, robot.getSystemMode());
        assertEquals(500, robot.getZoneDistances()[3]);
    }

    @Test
    public void lawnSizeOfALawnTractor() {
        open();
        waitUntil(() -> screen.binding.etLearnMore.getVisibility() == View.VISIBLE);
        screen.binding.etLearnMore.performClick();
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        // List position 1 must become lawn area id 2, labelled 100-200 m².
        sizes.getListView().performItemClick(null, 1, 1);
        sizes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> robot.getLawnAreaId() == 2 && "100 m² - 200 m²".equals(text(screen.binding.tvLawnAreaDialog)));
    }
}
