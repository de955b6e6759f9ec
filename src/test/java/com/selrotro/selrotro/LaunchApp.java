/*
 * Runs one launch as a single Robolectric test, configured entirely by system properties. It sets
 * the screen qualifiers, starts ServerStandIn and points apiBaseUrl at it, optionally links a
 * RobotStandIn, grants the Bluetooth permissions and sets the adapter's state. It then builds the
 * launcher or view intent, starts its activity and, once per simulated second, follows any
 * activity that the top activity or the application started. Finally it prints the texts of the
 * top activity and of any showing dialog, and draws whichever came last into a PNG.
 */
package com.selrotro.selrotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would and shows where it lands:
 * mvn -q test -Dtest=LaunchApp [-Dlaunch.data=URI] [-Dlaunch.extras=k=v,k2=v2] [-Dlaunch.seconds=10]
 * [-Dlaunch.qualifiers=w360dp-h640dp-xhdpi] [-Dsurefire.failIfNoSpecifiedTests=false]
 * [-Dlaunch.bluetooth=off] [-Dlaunch.permissions=denied] [-Dlaunch.minAppVersion=3.10.0] [-Dlaunch.robot=off]
 * The phone has Bluetooth on and the app's Bluetooth permissions granted unless told otherwise; the
 * servers' stand-in runs on loopback, and the app's "apiBaseUrl" setting points at it; the robot
 * stand-in is in reach of the app's robot link unless told otherwise.
 * Prints each activity started, the one on top with its visible texts and any dialog, and writes
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test public void launch() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("launch.qualifiers", "w360dp-h640dp-xhdpi"));
        android.app.Application app = RuntimeEnvironment.getApplication();
        standin.ServerStandIn server = new standin.ServerStandIn().start();
        // With no launch.minAppVersion property, the server's own minimum is written back
        // unchanged.
        server.setMinimumAppVersion(System.getProperty("launch.minAppVersion", server.getMinimumAppVersion()));
        app.getSharedPreferences("selrotro", android.content.Context.MODE_PRIVATE).edit().putString("apiBaseUrl", server.getBaseUrl()).commit();
        // Any value other than "off", or no property at all, links a new RobotStandIn as the app's
        // robot link.
        if (!"off".equals(System.getProperty("launch.robot"))) {
            com.selrotro.selrotro.features.App.appComponent().dataManager().robotNetwork().setLink(new standin.RobotStandIn());
        }
        if (!"denied".equals(System.getProperty("launch.permissions"))) {
            shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
        }
        shadowOf(((android.bluetooth.BluetoothManager) app.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter())
                .setEnabled(!"off".equals(System.getProperty("launch.bluetooth")));
        String data = System.getProperty("launch.data");
        // Without launch.data the package's launcher intent is used; with it, an ACTION_VIEW
        // intent for that URI, limited to this package.
        Intent intent = data == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(data)).setPackage(app.getPackageName());
        for (String kv : System.getProperty("launch.extras", "").split(",")) {
            // Each comma-separated pair is split at its first "=", so "a=b=c" gives key a and
            // value "b=c". Pairs without "=", including the empty default, are skipped, and every
            // value is added as a string.
            if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        Activity top = start(intent);
        for (int s = 0; s < Integer.getInteger("launch.seconds", 10); s++) {
            // The app's timers run on Rx threads in real time; the main looper runs what they post.
            for (int tick = 0; tick < 10; tick++) {
                // Each tick lets real time pass for the background threads and then advances the
                // looper's clock by the same 100 ms, so ten ticks make one second.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            Intent next = shadowOf(top).getNextStartedActivity();
            // Starts made through the application are checked when the top activity recorded none.
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            // At most one started activity is followed per second, and the new one becomes the
            // top.
            if (next != null) top = start(next);
        }
        System.out.println("TOP " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        printTexts(root);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("DIALOG");
            printTexts(dialog.getWindow().getDecorView());
            // The dialog's window replaces the activity's as the view drawn into the PNG.
            root = dialog.getWindow().getDecorView();
        }
        int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at exactly the display size before drawing, so the bitmap holds
        // the full screen: at the default w360dp-h640dp-xhdpi that is 720x1280 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("launch.png", "target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("PNG " + png);
        server.stop();
    }

    private static Activity start(Intent intent) throws Exception {
        // An intent without a component, such as a view intent, is resolved to the activity the
        // package manager picks.
        if (intent.getComponent() == null) intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        System.out.println("START " + intent);
        // setup() takes the activity through to resumed and visible before it is returned.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void printTexts(View v) {
        // Hidden views and all their children are skipped; visible ones are printed depth-first in
        // child order.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("TEXT " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
