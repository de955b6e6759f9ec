/*
 * Tests ManageZonesFragment, opened from the robot settings' "Zone settings" row of a MainActivity
 * built around a RobotStandIn. Each action is checked both in the list rows and in the robot's
 * zone list and zoneDistances array. withSubZone seeds a sub-zone at index 3, and open() waits
 * until the list holds the expected number of rows. Helpers answer the list, picker and
 * confirmation dialogs the screen raises. The robot stores a distance of 1500 where the row shows
 * 15 m, 1200 for 12 and 700 for 7.
 */
package com.selrotro.selrotro.features.zones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import features.managezones.ManageZonesFragment;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.RobotStandIn;

/** The RK manage-zones screen (ManageZonesFragment with ZoneSettingsPresenter), from the arc menu's extra item and the robot settings' zone row, against the robot stand-in. */
public class ManageZonesTest extends com.selrotro.selrotro.features.main.MainScreenBase {
    /**
     * A fresh robot for each test, with its zones and distances edited before open().
     */
    private final RobotStandIn robot = new RobotStandIn();
    private MainActivity main;
    private ManageZonesFragment screen;

    /** The robot has sub-zone 1 (operating zone 3) with area 3, starting 15 m from the station. */
    private void withSubZone() {
        // Positions in the size dialog appear on the robot as position plus one. pick(2) in
        // addAZone stores id 3, and pick(4) stores 5. Id 3 shows as "100 - 150m²".
        robot.getRkZones().get(3).setId(3);
        robot.getZoneDistances()[3] = 1500;
    }

    /**
     * Opens the main screen for this robot, taps "Zone settings" and waits for the given row
     * count. Tests here expect 2 rows without a sub-zone, 3 with one and 6 with every slot filled.
     */
    private void open(int rows) {
        main = main(robot, "");
        tapRobotSettingsRow(main, "Zone settings");
        screen = waitForScreen(main, R.id.main_fragment, ManageZonesFragment.class);
        waitUntil(() -> screen.binding.zonesRecycler.getAdapter() != null && screen.binding.zonesRecycler.getAdapter().getItemCount() == rows);
    }

    private View row(int position, int id) {
        // Scrolls first so the row's view holder exists, then waits for layout before looking up
        // the child view.
        screen.binding.zonesRecycler.scrollToPosition(position);
        waitUntil(() -> screen.binding.zonesRecycler.findViewHolderForAdapterPosition(position) != null);
        return screen.binding.zonesRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private AlertDialog dialog() {
        // Waits until a dialog is showing, because the screen raises its dialogs after the click
        // has been handled.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void pick(int item) {
        AlertDialog list = dialog();
        // Selects a list entry by position, with a null view and an id equal to the position, then
        // confirms with the positive button.
        list.getListView().performItemClick(null, item, item);
        list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Sets the starting-point picker to [metres] and confirms. */
    private void pickDistance(int metres) {
        AlertDialog picker = dialog();
        ((NumberPicker) picker.findViewById(R.id.rkPicker)).setValue(metres);
        picker.findViewById(R.id.confirmButton).performClick();
    }

    private void drag(View bar, float x, float y, int action) {
        // Uses down time and event time 0 and meta state 0. The looper is idled after each event,
        // so the bar handles one event before the next arrives.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addAZone() {
        // The default robot gives 2 rows. Adding with size position 2 and a 12 m start must store
        // id 3 and distance 1200 at index 3.
        open(2);
        screen.binding.btnAddNewZone.performClick();
        pick(2);
        pickDistance(12);
        waitUntil(() -> robot.getRkZones().get(3).getId() == 3 && robot.getZoneDistances()[3] == 1200);
        waitUntil(() -> screen.binding.zonesRecycler.getAdapter().getItemCount() == 3);
        // The new sub-zone must appear at position 1 as "Sub-zone 1" with a start of 12.
        assertEquals("Sub-zone 1", ((TextView) row(1, R.id.fragmentZoneItemPoint)).getText().toString());
        assertEquals("12", ((TextView) row(1, R.id.islandsStartingEnterPoint)).getText().toString());
    }

    @Test
    public void deleteAZone() {
        withSubZone();
        open(3);
        row(1, R.id.fragmentZoneRemovePoint).performClick();
        assertEquals(app.getString(R.string.rk_dl_confirm_delete_subzone_message), dialogMessage());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting empties the slot, leaving id 0 and distance -1.
        waitUntil(() -> robot.getRkZones().get(3).getId() == 0 && robot.getZoneDistances()[3] == -1);
        assertEquals(2, screen.binding.zonesRecycler.getAdapter().getItemCount());
    }

    @Test
    public void aBarrierOrPathIsNotDeleted() {
        withSubZone();
        // Marking the zone as a barrier still lets the confirmation appear, but confirming must
        // show the snackbar error and leave id 3 and distance 1500 as they were.
        robot.getRkZones().get(3).setBarrier(true);
        open(3);
        row(1, R.id.fragmentZoneRemovePoint).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null && app.getString(R.string.cant_delete_barrirers_or_paths_error_msg)
            .equals(((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString()), 8);
        assertEquals(3, robot.getRkZones().get(3).getId());
        assertEquals(1500, robot.getZoneDistances()[3]);
    }

    @Test
    public void zoneSettings() {
        withSubZone();
        open(3);
        // The toggle must enable the zone. Confirming the islandsEt dialog must then disable it.
        row(1, R.id.addZoneToggleEnable).performClick();
        waitUntil(() -> robot.getRkZones().get(3).getEnabled());
        row(1, R.id.islandsEt).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !robot.getRkZones().get(3).getEnabled());
        row(1, R.id.sizeTextEt).performClick();
        // Position 4 of the size list reads "200 - 300m²", and picking it must store id 5.
        assertEquals("200 - 300m²", dialog().getListView().getItemAtPosition(4));
        pick(4);
        waitUntil(() -> robot.getRkZones().get(3).getId() == 5);
        row(1, R.id.smartMowEt).performClick();
        AlertDialog turn = dialog();
        // The turn dialog's custom view wraps a layout whose first child is a switch and whose
        // second child is a level picker.
        ViewGroup body = (ViewGroup) ((ViewGroup) turn.findViewById(android.R.id.custom)).getChildAt(0);
        ((CompoundButton) body.getChildAt(0)).setChecked(true);
        ((NumberPicker) body.getChildAt(1)).setValue(3);
        turn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> robot.getRkZones().get(3).getTurn() && robot.getRkZones().get(3).getLevel() == 3);

        // The near-wire range: switched on, the range bar's lower thumb dragged up by 30 % of its width.
        row(1, R.id.nearWireEt).performClick();
        AlertDialog nearWire = dialog();
        View nearWireSwitch = nearWire.findViewById(R.id.nearWireSwitch);
        nearWireSwitch.performClick();
        View bar = nearWire.findViewById(R.id.nearWireRangeBar), thumb = bar.findViewById(R.id.left_thumb);
        Rect at = new Rect();
        thumb.getGlobalVisibleRect(at);
        drag(bar, at.centerX(), at.centerY(), MotionEvent.ACTION_DOWN);
        // Moves by 30 % of the bar width in integer arithmetic; a 500 px bar, for example, moves
        // 150 px.
        drag(bar, at.centerX() + bar.getWidth() * 3 / 10, at.centerY(), MotionEvent.ACTION_MOVE);
        drag(bar, at.centerX() + bar.getWidth() * 3 / 10, at.centerY(), MotionEvent.ACTION_UP);
        int min = Integer.parseInt(((TextView) nearWire.findViewById(R.id.minValueText)).getText().toString());
        // Only a lower bound is checked, since the exact minimum depends on the laid-out width.
        // The robot must store that same minimum with a maximum of 12.
        assertTrue(min > 2);
        nearWire.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> robot.getRkZones().get(3).getNearWire() && robot.getRkZones().get(3).getMin() == min && robot.getRkZones().get(3).getMax() == 12);
    }

    @Test
    public void startingPoint() {
        withSubZone();
        open(3);
        // In metric units, id 3 and distance 1500 must show as "100 - 150m²" and 15.
        assertEquals("100 - 150m²", ((TextView) row(1, R.id.sizeTextEt)).getText().toString());
        assertEquals("15", ((TextView) row(1, R.id.islandsStartingEnterPoint)).getText().toString());
        row(1, R.id.islandsStartingEnterPointContainer).performClick();
        pickDistance(7);
        waitUntil(() -> robot.getZoneDistances()[3] == 700 && "7".equals(((TextView) row(1, R.id.islandsStartingEnterPoint)).getText().toString()));
    }

    @Test
    public void startingPointInFeet() {
        // Imperial units must come from the stored "units" preference. The same zone must then
        // read "1000 - 1500ft²" and a distance of 49.
        prefs().edit().putString("units", "imperial").commit();
        withSubZone();
        open(3);
        assertEquals("1000 - 1500ft²", ((TextView) row(1, R.id.sizeTextEt)).getText().toString());
        assertEquals("49", ((TextView) row(1, R.id.islandsStartingEnterPoint)).getText().toString());
        row(1, R.id.islandsStartingEnterPointContainer).performClick();
        assertEquals(49, ((NumberPicker) dialog().findViewById(R.id.rkPicker)).getValue());
        // Picking 50 must store 1525 and show 50 in the row.
        pickDistance(50);
        waitUntil(() -> robot.getZoneDistances()[3] == 1525 && "50".equals(((TextView) row(1, R.id.islandsStartingEnterPoint)).getText().toString()));
    }

    @Test
    public void thePickerClosesWhileTheRobotStaysInItsStation() {
        withSubZone();
        open(3);
        row(1, R.id.islandsStartingEnterPointContainer).performClick();
        AlertDialog picker = dialog();
        assertTrue(picker.isShowing());
        // Without any answer, the picker must close on its own, and the robot's distance must stay
        // at 1500.
        waitUntil(() -> !picker.isShowing(), 8);
        assertEquals(1500, robot.getZoneDistances()[3]);
    }

    @Test
    public void aRotationClosesThePicker() {
        withSubZone();
        open(3);
        row(1, R.id.islandsStartingEnterPointContainer).performClick();
        dialog();
        // Recreating through the base class's controller acts like a rotation. The picker fragment
        // must not be restored under its tag.
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("PickerDialogFragment"));
    }

    @Test
    public void noFreeSlotLeavesNothingToAdd() {
        // Slots 1 to 6 all get id 2, which gives six rows and no free slot. The add button must
        // turn disabled.
        for (int zone = 1; zone <= 6; zone++) robot.getRkZones().get(zone).setId(2);
        open(6);
        waitUntil(() -> !screen.binding.btnAddNewZone.isEnabled());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.binding.btnAddNewZone.performClick();
        // Clicking the disabled button must raise no dialog, so the latest dialog is still the
        // same object as before.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }
}
