package com.selrotro.selrotro.features.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import com.selrotro.selrotro.features.setup.SetupActivity;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import standin.RobotStandIn;
import standin.ServerStandIn;

/** Starts the main screen as the app does: setup routes a signed-in user whose robot is the robot stand-in on to it. */
public abstract class MainScreenBase extends AppTestBase {
    protected static final String SERIAL = "RK1234567890";
    ServerStandIn.Account account;
    protected ActivityController<MainActivity> controller;

    /** The account's second robot. */
    static final String OTHER = "RK2222222222";
    String moreRecords = ",\"" + OTHER + "\":{\"robotConfig\":{\"serialNumber\":\"" + OTHER + "\",\"type\":4,\"customName\":\"Max\"},\"connectionCredentials\":{\"robotId\":\"" + OTHER + "\"}}";

    /** More of the account's profile, as JSON members. */
    protected String profileExtra = "";
    /** The robot's type in its record: 4 RK, 5 RT. */
    protected int robotType = 4;
    /** The robot runs the server's newest software, so no update screen covers the main screen. */
    protected boolean robotUpToDate = true;
    /** The serial-number requests already declined (three: none is asked). */
    protected int serialAttempts = 3;
    /** What the app was started with (a push message's "NotificationMessage" and "type"). */
    protected android.os.Bundle startExtras = new android.os.Bundle();

    /** Setup routes the signed-in user on to the main screen, which is then started with setup's intent. */
    protected MainActivity main(RobotStandIn robot, String configExtra) {
        App.appComponent().dataManager().robotNetwork().setLink(robot);
        if (robotUpToDate) robot.setSoftwareVersion(server.getFirmwareVersion());
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        account = server.addAccount("ann@example.com", "Secret1!", "Ann Lee");
        prefs().edit().putString("profile", "{\"token\":\"" + server.signIn(account) + "\",\"email\":\"ann@example.com\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"isPowerUser\":false" + profileExtra + "}")
            .putString("contactEmail", "ann@example.com").putString("selectedSerial", SERIAL).putString("notificationToken", "fcm-1").putInt("serialAttempts", serialAttempts)
            .putString("robotRecords", "{\"" + SERIAL + "\":{\"robotConfig\":{\"serialNumber\":\"" + SERIAL + "\",\"type\":" + robotType + ",\"customName\":\"Rosie\""
                + configExtra + "},\"connectionCredentials\":{\"robotId\":\"" + SERIAL + "\",\"robotName\":\"Selrotro 7890\"}}" + moreRecords + "}").commit();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, new Intent(app, SetupActivity.class).putExtras(startExtras)).setup().get();
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        return controller.get();
    }

    @After
    public void closeMain() {
        if (controller != null) controller.destroy();
    }

    /** The arc menu's extra item opens the robot's settings, where the row titled [title] is tapped. */
    protected void tapRobotSettingsRow(MainActivity main, String title) {
        App.appComponent().dataManager().user().setRobots(java.util.Collections.singleton(SERIAL));
        assertEquals("Welcome! Your robot is connected.", dialogMessage());
        waitForScreen(main, R.id.main_fragment, com.selrotro.selrotro.features.main.dashboard.DashboardFragment.class).onMenuItemSelected(R.drawable.arc_item_extra);
        android.view.ViewGroup list = waitForScreen(main, R.id.main_fragment,
            com.selrotro.selrotro.features.main.lawnAppSettings.LawnAppSettingsFragment.class).binding.recyclerView;
        android.view.View[] row = new android.view.View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                android.widget.TextView item = list.getChildAt(i).findViewById(R.id.settingTitle);
                if (item != null && item.getText().toString().equals(title)) row[0] = list.getChildAt(i).findViewById(R.id.settingItemParent);
            }
            return row[0] != null;
        });
        row[0].performClick();
    }

    protected String text(MainActivity main, int id) {
        return ((android.widget.TextView) main.findViewById(id)).getText().toString();
    }
}
