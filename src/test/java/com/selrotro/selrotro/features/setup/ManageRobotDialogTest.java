/*
 * Exercises ManageRobotDialog with the robots it lists taken from the robotRecords JSON the test
 * writes to preferences. The dialog's MainPresenter is an object that records each call as a
 * string in calls. open writes that JSON, shows the dialog over a fresh SetupActivity and waits
 * until the list holds every record; row scrolls to one row and returns its view. The tests check
 * the five-robot limit on the add button, removal through a confirming dialog, switching by
 * tapping a row, and the empty-list message.
 */
package com.selrotro.selrotro.features.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.cyveto.MainPresenter;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.data.model.robotmodel.Product;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import robot.manage.ManageRobotDialog;

/** The manage-robots dialog over the robots the app keeps: switch, remove, add, at most five. */
public class ManageRobotDialogTest extends AppTestBase {

    /** The main screen's side, as the dialog reaches it. */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each recorded action lands in calls as text, e.g. switching to RK1000000001 adds switch
     * RK1000000001; removeRobot reports success at once by invoking onFinished with true, and the
     * tests then see the row count drop.
     */
    private final MainPresenter main = new MainPresenter() {
        public void onManageRobotsClosed() { calls.add("closed"); }
        public void onAddRobot() { calls.add("add"); }
        public void prepareRobotSwitch() { calls.add("prepare"); }
        public void switchRobot(Product robotConfig) { calls.add("switch " + robotConfig.getSerialNumber()); }
        public void removeRobot(String serialNumber, Function1<? super Boolean, Unit> onFinished) { calls.add("remove " + serialNumber); onFinished.invoke(true); }
        public void setAddingRobot(boolean adding) {}
        public void onRobotDisconnected() {}
        public void resetRobotState() {}
    };

    private ManageRobotDialog open(int robots) {
        // Builds a JSON object keyed by serial, e.g. for 2 robots it holds RK1000000001 and
        // RK1000000002, named Mower 1 and Mower 2, each an IoT robot whose robotId equals its
        // serial; serials keep this 12-character form only for counts up to 9.
        StringBuilder records = new StringBuilder("{");
        for (int i = 1; i <= robots; i++) {
            String serial = "RK100000000" + i;
            records.append(i > 1 ? "," : "").append('"').append(serial).append("\":{\"robotConfig\":{\"serialNumber\":\"").append(serial)
                .append("\",\"customName\":\"Mower ").append(i).append("\",\"isIotRobot\":true},\"connectionCredentials\":{\"robotId\":\"").append(serial).append("\"}}");
        }
        // commit, not apply, so the records are written before the activity and dialog read them.
        prefs().edit().putString("robotRecords", records.append('}').toString()).commit();
        SetupActivity host = Robolectric.buildActivity(SetupActivity.class, new Intent(app, SetupActivity.class)).setup().get();
        ManageRobotDialog dialog = ManageRobotDialog.Companion.newInstance(main);
        dialog.show(host.getSupportFragmentManager(), "ManageRobotDialog");
        waitUntil(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        RecyclerView list = dialog.getBinding().recyclerview;
        // The height check is skipped for zero robots, where there are no rows to reach and only
        // the empty message is checked.
        waitUntil(() -> list.getAdapter().getItemCount() == robots && (robots == 0 || list.getHeight() > 0));
        return dialog;
    }

    /**
     * Scrolls first because a RecyclerView only has view holders for rows it has laid out, and a
     * later row such as the fifth may be off screen.
     */
    private View row(ManageRobotDialog dialog, int position) {
        RecyclerView list = dialog.getBinding().recyclerview;
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aSixthRobotIsRefused() {
        ManageRobotDialog dialog = open(5);
        // With five records the add button starts disabled; removing the last row and confirming
        // must bring the count to four and enable it again.
        assertFalse(dialog.getBinding().btnAddRobot.isEnabled());
        row(dialog, 4).findViewById(com.selrotro.selrotro.R.id.trashCanImageButtonCompatTextView).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> dialog.getBinding().recyclerview.getAdapter().getItemCount() == 4);
        assertTrue(dialog.getBinding().btnAddRobot.isEnabled());
    }

    @Test
    public void withFewerRobotsAddHandsOverToTheMainScreen() {
        ManageRobotDialog dialog = open(4);
        assertTrue(dialog.getBinding().btnAddRobot.isEnabled());
        dialog.getBinding().btnAddRobot.performClick();
        assertTrue(calls.contains("add"));
    }

    @Test
    public void aRobotIsSwitchedToOrRemoved() {
        ManageRobotDialog dialog = open(2);
        row(dialog, 1).findViewById(com.selrotro.selrotro.R.id.trashCanImageButtonCompatTextView).performClick();
        // The confirmation dialog must name the serial of the row tapped, here the second one.
        assertTrue(dialogMessage().contains("RK1000000002"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("remove RK1000000002", calls.get(calls.size() - 1));
        waitUntil(() -> dialog.getBinding().recyclerview.getAdapter().getItemCount() == 1);

        // After the removal, tapping the one remaining row switches to its serial.
        row(dialog, 0).performClick();
        assertTrue(calls.contains("switch RK1000000001"));
    }

    @Test
    public void withoutRobotsTheDialogSaysSo() {
        ManageRobotDialog dialog = open(0);
        assertEquals(View.VISIBLE, dialog.getBinding().emptyMessage.getVisibility());
    }
}
