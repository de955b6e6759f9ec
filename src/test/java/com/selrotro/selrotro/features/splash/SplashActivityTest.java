/*
 * Runs SplashActivity under Robolectric against a ServerStandIn whose base URL is written into the
 * "selrotro" preferences before each test. Each test checks where the splash leads: to
 * SetupActivity with the link tokens, to a Bluetooth prompt, to an update prompt or to a sign-in
 * error. Bluetooth permissions are granted, and each test sets the adapter state, because the
 * splash checks the adapter before moving on. The splash's timers fire off the main thread, so
 * tests wait with real sleeps followed by main-looper idles.
 */
package com.selrotro.selrotro.features.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.selrotro.selrotro.features.setup.SetupActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;
    /**
     * Started when the instance is built, which JUnit does once per test, and stopped in tearDown,
     * so each test has its own server.
     */
    private final ServerStandIn server = new ServerStandIn().start();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // commit() writes synchronously, so the splash built later in the test reads this URL.
        app.getSharedPreferences("selrotro", Context.MODE_PRIVATE).edit().putString("apiBaseUrl", server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setBluetooth(boolean on) {
        // Sets the enabled flag on the shadow of the default adapter, which is the flag the splash
        // reads.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(on);
    }

    /** Lets the splash timers, which run on Rx's own threads, reach the main looper. */
    private Intent nextStartedAfter(SplashActivity splash, long millis) throws InterruptedException {
        // Sleeps in 100 ms steps and drains the main looper after each step, so work posted from
        // other threads runs. For example, 3500 ms gives 35 rounds. Returns the latest started
        // intent, or null if none has started.
        for (long waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The activity that the splash starts, once it has (the splash shows for 3 s). */
    private Intent nextStarted(SplashActivity splash) throws InterruptedException {
        Intent next = null;
        // Polls in 100 ms rounds for up to 10 000 ms and stops at the first started intent.
        // Returns null if none appears in that time.
        for (int waited = 0; next == null && waited < 10000; waited += 100) {
            next = nextStartedAfter(splash, 100);
        }
        return next;
    }

    @Test
    public void launchOpensSetupWithTheLinkTokens() throws Exception {
        setBluetooth(true);
        // Both query parameters, token and updateToken, must reach SetupActivity as extras of the
        // same names, and the splash must finish.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.service.example/reset?token=abc&updateToken=u1"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();

        Intent next = nextStarted(splash);

        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("abc", next.getStringExtra("token"));
        assertEquals("u1", next.getStringExtra("updateToken"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bluetoothOffShowsTheDialogAndRetryReadsTheAdapterAgain() throws Exception {
        setBluetooth(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = splash.getBluetoothDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(com.selrotro.selrotro.R.string.prompt_enable_bluetooth),
                shadowOf(dialog).getMessage().toString());
        // While the Bluetooth dialog is up, nothing may start, even after 3.5 s.
        assertNull(nextStartedAfter(splash, 3500));

        // Bluetooth is switched on before retry is pressed, so moving on shows that retry reads
        // the adapter afresh.
        setBluetooth(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(SetupActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void anAppOlderThanTheServerServesAsksForAnUpdate() throws Exception {
        setBluetooth(true);
        // A minimum version set on the server makes the splash show the update dialog instead of
        // starting anything.
        server.setMinimumAppVersion("3.10.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertNull(nextStartedAfter(splash, 3500));
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(com.selrotro.selrotro.R.string.app_update_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button must open the market URI for the app's package.
        assertEquals("market://details?id=com.selrotro.selrotro", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsEndsWithTheSignInError() throws Exception {
        setBluetooth(true);
        // A stored session token "old" is used; the test name says the server no longer knows it.
        app.getSharedPreferences("selrotro", Context.MODE_PRIVATE).edit().putString("profile", "{\"token\":\"old\"}").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = nextStarted(splash);

        // After the splash moves on to SetupActivity, the sign-in error must be the latest dialog
        // message.
        assertEquals(app.getString(com.selrotro.selrotro.R.string.log_in_error_message),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        // The default here is "", so a removed profile passes this check too; only a profile still
        // holding "old" fails.
        assertFalse(app.getSharedPreferences("selrotro", Context.MODE_PRIVATE).getString("profile", "").contains("old"));
    }
}
