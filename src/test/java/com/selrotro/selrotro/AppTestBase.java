/*
 * Base for Robolectric tests. Each test gets the application, a fresh ServerStandIn started when
 * the test instance is built, and preferences that point apiBaseUrl at that server; the server is
 * stopped after the test. The helpers poll conditions while draining the main looper, since work
 * done on background threads reaches the UI only through posted messages. The dialog helpers read
 * and press the latest AlertDialog that Robolectric has recorded.
 */
package com.selrotro.selrotro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.ServerStandIn;

/** The app with its server stand-in on loopback; waits let the Rx threads' results reach the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    /**
     * Started when the test instance is built, before startApp runs, so its base URL is ready to
     * store.
     */
    protected final ServerStandIn server = new ServerStandIn().start();

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // The user has seen the dashboard's tour (a tour test clears "tipShown").
        prefs().edit().putString("apiBaseUrl", server.getBaseUrl()).putBoolean("tipShown", true).commit();
        // The phone lets the app post notifications (the dashboard asks otherwise).
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        // LaunchApp and the tests write to this same preferences file.
        return app.getSharedPreferences("selrotro", Context.MODE_PRIVATE);
    }

    protected void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, 5);
    }

    protected void waitUntil(BooleanSupplier condition, int seconds) {
        // Each round sleeps 20 ms, so the default of 5 seconds gives 250 rounds; the time spent
        // idling the looper adds to that.
        for (int i = 0; i < seconds * 50; i++) {
            // The looper is drained before each check so that results posted from other threads
            // are applied first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in " + seconds + " s");
    }

    protected Fragment screen(FragmentActivity activity, int containerId) {
        // Draining first lets pending fragment transactions run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    protected <T extends Fragment> T waitForScreen(FragmentActivity activity, int containerId, Class<T> type) {
        // Requires both the right type and a resumed fragment, so a screen that is still being
        // created is not returned.
        waitUntil(() -> type.isInstance(screen(activity, containerId)) && screen(activity, containerId).isResumed());
        return type.cast(screen(activity, containerId));
    }

    /** The message of the dialog on top, once one shows. */
    protected String dialogMessage() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        View message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        // An empty string comes back when the dialog has no TextView message.
        return message instanceof TextView ? ((TextView) message).getText().toString() : "";
    }

    protected void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
