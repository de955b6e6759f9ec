package com.selrotro.selrotro.features.zones;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.RobotStandIn;
import zones.ui.ManageZonesFragment;

/** The other family's manage-zones screen (zones.ui.ManageZonesFragment with ManageZonesPresenterImpl), from the arc menu's extra item and the zone row of an RT robot's settings. */
public class ZoneListTest extends com.selrotro.selrotro.features.main.MainScreenBase {
    private final RobotStandIn robot = new RobotStandIn(SERIAL, 5);
    {
        robot.setJoinedNetwork(robot.getWifiNetworks().get(0)); // on Wi-Fi: no Wi-Fi setup suggestion
        robotType = 5;
    }
    private ManageZonesFragment screen;

    private void open() {
        robot.getRkZones().get(3).setId(3);
        robot.getZoneDistances()[3] = 1500;
        MainActivity main = main(robot, "");
        tapRobotSettingsRow(main, "Zone settings");
        screen = waitForScreen(main, R.id.main_fragment, ManageZonesFragment.class);
        waitUntil(() -> screen.binding.zoneList.getAdapter() != null);
    }

    /** The view [id] of the row of zone slot [slot] (0 main, 1-4 sub-zones, 5-6 separated), or the footer. */
    private View row(int slot, int id) {
        // The list binds only rows near the visible part, so the row is scrolled to, and the test
        // waits for its view holder before reading it.
        screen.binding.zoneList.scrollToPosition(slot);
        waitUntil(() -> screen.binding.zoneList.findViewHolderForAdapterPosition(slot) != null);
        View item = screen.binding.zoneList.findViewHolderForAdapterPosition(slot).itemView;
        // A row whose own id matches is returned itself; otherwise the view is looked up inside
        // the row.
        return item.getId() == id ? item : item.findViewById(id);
    }

    private AlertDialog dialog() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void pickDistance(int metres) {
        AlertDialog picker = dialog();
        ((NumberPicker) picker.findViewById(R.id.rkPicker)).setValue(metres);
        picker.findViewById(R.id.confirmButton).performClick();
    }

    @Test
    public void addASubZone() {
        open();
        // Slot 7 is the footer that follows the zone slots 0-6.
        row(7, R.id.btn_add_new_zone).performClick();
        dialog().getListView().performItemClick(null, 0, 0);
        AlertDialog sizes = dialog();
        sizes.getListView().performItemClick(null, 1, 1);
        sizes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pickDistance(9);
        // The taps pick the zone kind (item 0), then the area size (item 1), then the distance;
        // operating zone 4 must end with area id 2 and 900.
        waitUntil(() -> robot.getRkZones().get(4).getId() == 2 && robot.getZoneDistances()[4] == 900);
    }

    @Test
    public void removeAZone() {
        open();
        row(1, R.id.fragmentZoneRemovePoint).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Area 0 frees the zone: setZoneArea replaces it with a fresh RkZone, so its id returns to
        // 0.
        waitUntil(() -> robot.getRkZones().get(3).getId() == 0);
    }

    @Test
    public void switchAZoneOn() {
        open();
        row(1, R.id.addZoneToggleEnable).performClick();
        waitUntil(() -> robot.getRkZones().get(3).getEnabled());
    }

    @Test
    public void aRotationClosesThePicker() {
        open();
        row(1, R.id.islandsStartingEnterPointContainer).performClick();
        dialog();
        // Recreating the activity stands for a rotation; idling the main looper lets the restored
        // fragments settle before the picker is looked up by its tag.
        MainActivity main = controller.recreate().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("PickerDialogFragment"));
    }

    @Test
    public void startingPoint() {
        open();
        row(1, R.id.islandsStartingEnterPointContainer).performClick();
        pickDistance(21);
        waitUntil(() -> robot.getZoneDistances()[3] == 2100);
    }
}
