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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    private void setBluetooth(boolean on) {
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(on);
    }

    /** Lets the splash timers, which run on Rx's own threads, reach the main looper. */
    private Intent nextStartedAfter(SplashActivity splash, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchOpensSetupWithTheLinkTokens() throws Exception {
        setBluetooth(true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.service.example/reset?token=abc&updateToken=u1"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();

        Intent next = nextStartedAfter(splash, 3500);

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
        assertNull(nextStartedAfter(splash, 3500));

        setBluetooth(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(SetupActivity.class.getName(), nextStartedAfter(splash, 3500).getComponent().getClassName());
    }
}
