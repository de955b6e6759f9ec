package com.selrotro.selrotro.features.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import app.iot.robotpicker.RobotPickerFragment;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import standin.ServerStandIn;

/** Robot pairing during setup: the admin's picker, registration by serial number. */
public class RobotPairingTest extends AppTestBase {

    private ServerStandIn.Account account;
    private SetupActivity setup;

    /** An admin signed in against the server stand-in, at the robot setup screen that the picker opens. */
    private SetupScreen robotSetup() {
        account = server.addAccount("ann@example.com", "Secret1!", "Ann Lee");
        prefs().edit().putString("profile", "{\"token\":\"" + server.signIn(account)
            + "\",\"email\":\"ann@example.com\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"isAdmin\":true}").commit();
        setup = Robolectric.buildActivity(SetupActivity.class, new Intent(app, SetupActivity.class)).setup().get();
        waitForScreen(setup, R.id.fragment_container, RobotPickerFragment.class);
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.firstTypeOption).performClick();
        return waitForScreen(setup, R.id.fragment_container, SetupScreen.class);
    }

    private void register(SetupScreen screen, String serial) {
        screen.binding.serialInput.setText(serial);
        screen.binding.registerButton.performClick();
    }

    @Test
    public void aKnownSerialIsLinkedToTheAccountAndSetupGoesOn() {
        server.addProduct("RK1234567890", 1, "RK 2000");
        register(robotSetup(), "RK1234567890");
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> account.getRobots().size() == 1);
        assertEquals("RK1234567890", account.getRobots().get(0).get("serialNumber"));
        assertEquals("RK1234567890", prefs().getString("selectedSerial", null));
    }

    @Test
    public void anUnknownSerialShowsTheServersMessage() {
        SetupScreen screen = robotSetup();
        register(screen, "RK9999999999");
        waitUntil(() -> screen.binding.messageText.getText().toString().equals("Unknown serial number"));
        assertNull(shadowOf(setup).peekNextStartedActivity());
    }

    @Test
    public void anUnsupportedSerialGoesOnWithoutTheCloud() {
        SetupScreen screen = robotSetup();
        register(screen, "RT123456789");
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(account.getRobots().isEmpty());
    }
}
