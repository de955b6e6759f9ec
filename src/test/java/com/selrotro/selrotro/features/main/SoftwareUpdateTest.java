package com.selrotro.selrotro.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.noupdates.NoUpdatesFragment;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Provider;
import org.junit.Test;
import org.robolectric.Robolectric;
import softwareupdate.SoftwareUpdateCompletionFragment;
import welnovan.BrickedRobotFragment;

/** The software update screens, hosted in MainActivity's R.id.main_fragment as the code opens them. */
public class SoftwareUpdateTest extends AppTestBase {

    /** MainActivity gets the app's screen injectors; its own presenter comes with the main screen (issue 5). */
    @SuppressWarnings("unchecked")
    private MainActivity main() throws Exception {
        DispatchingAndroidInjector<Object> injector = (DispatchingAndroidInjector<Object>) ((DaggerApplication) app).androidInjector();
        Field factories = DispatchingAndroidInjector.class.getDeclaredField("injectorFactories");
        factories.setAccessible(true);
        Field activityInjector = DaggerAppCompatActivity.class.getDeclaredField("androidInjector");
        activityInjector.setAccessible(true);
        Provider<AndroidInjector.Factory<?>> factory = () -> (AndroidInjector.Factory<Object>) instance -> activity -> {
            try { activityInjector.set(activity, injector); } catch (IllegalAccessException e) { throw new AssertionError(e); }
        };
        Map<String, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>((Map<String, Provider<AndroidInjector.Factory<?>>>) factories.get(injector));
        map.putIfAbsent(MainActivity.class.getName(), factory);
        factories.set(injector, map);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (activity.findViewById(R.id.main_fragment) == null) {
            FrameLayout container = new FrameLayout(activity);
            container.setId(R.id.main_fragment);
            activity.setContentView(container);
        }
        return activity;
    }

    private <T extends Fragment> T open(MainActivity activity, Class<T> screen, Bundle args) {
        activity.openFragment(screen, false, false, args);
        return waitForScreen(activity, R.id.main_fragment, screen);
    }

    private String text(Fragment screen, int id) {
        return ((TextView) screen.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void theBrickedNoticeLeadsBackToTheDashboard() throws Exception {
        MainActivity activity = main();
        BrickedRobotFragment notice = open(activity, BrickedRobotFragment.class, null);
        assertEquals("Important notice", text(notice, R.id.title));
        notice.requireView().findViewById(R.id.okButton).performClick();
        waitForScreen(activity, R.id.main_fragment, DashboardFragment.class);
    }

    @Test
    public void noUpdatesShowsTheRobotsVersionAndOkGoesBack() throws Exception {
        App.appComponent().dataManager().currentRobot().getRobotConfig().setSoftwareVersionRelease("5.12");
        MainActivity activity = main();
        open(activity, DashboardFragment.class, null);
        NoUpdatesFragment screen = open(activity, NoUpdatesFragment.class, null);
        assertEquals("Software version: 5.12", text(screen, R.id.message));
        screen.requireView().findViewById(R.id.okButton).performClick();
        waitForScreen(activity, R.id.main_fragment, DashboardFragment.class);
    }

    @Test
    public void theCompletionScreenConfirmsTheFinishedUpdate() throws Exception {
        prefs().edit().putBoolean("updateFinished", true).commit();
        MainActivity activity = main();
        Bundle done = new Bundle();
        done.putInt("status", 1);
        SoftwareUpdateCompletionFragment screen = open(activity, SoftwareUpdateCompletionFragment.class, done);
        assertEquals("Update complete", text(screen, R.id.titleText));
        screen.requireView().findViewById(R.id.okButton).performClick();
        waitForScreen(activity, R.id.main_fragment, DashboardFragment.class);
        assertFalse(prefs().getBoolean("updateFinished", true));
    }
}
