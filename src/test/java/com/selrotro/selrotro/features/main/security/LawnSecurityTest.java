/*
 * Drives the lawn-security and geofence screens of MainActivity under Robolectric, reaching them
 * as a user does: the dashboard's arc menu extra item opens the lawn settings list, that list's
 * first row opens LawnSecurityFragment, and the security list's second row opens GeofenceFragment.
 * Each test first sets the robot's state (geofence on, radius, limits, coordinates, GPS validity),
 * then clicks views and polls with waitUntil until the label text and the robot's or the server's
 * record agree. lawnSecurity assigns the main field, so geofence(LawnSecurityFragment), shared and
 * the screen waits depend on it having run earlier in the same test. Helpers return the screen
 * they waited for, so the tests can chain one step into the next.
 */
package com.selrotro.selrotro.features.main.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import adapter.AppSettingsAdapter;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.App;
import com.selrotro.selrotro.features.main.MainScreenBase;
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment;
import com.selrotro.selrotro.features.main.lawnAppSettings.LawnAppSettingsFragment;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import dorlerel.LawnSecurityFragment;
import expandable.ExpandableAdapter;
import geofence.GeofenceFragment;
import java.util.Collections;
import kotlin.Triple;
import org.junit.Test;
import standin.RobotStandIn;

/** Lawn security (anti-theft, geofence row) and the geofence screen, from the dashboard's arc menu: extra item, robot settings, lawn security. */
public class LawnSecurityTest extends MainScreenBase {
    /**
     * JUnit creates a new test instance for each test method, so every test starts with a fresh
     * robot whose state is set only by that test.
     */
    private final RobotStandIn robot = new RobotStandIn(SERIAL, 5);
    /**
     * Null until lawnSecurity runs; every helper that reads it must be called after that.
     */
    private MainActivity main;

    { robotType = 5; }

    /**
     * Polls until RecyclerView has bound a holder at the position, then fetches it again, because
     * the lambda can only report whether it exists, not return it.
     */
    private RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Registers SERIAL as the user's only robot and waits for the welcome dialog before
     * navigating, so the settings list is opened only after the connection is up. The title
     * assertion on row 0 stops the test early if the list order changes, rather than letting the
     * click open the wrong screen.
     */
    private LawnSecurityFragment lawnSecurity() {
        main = main(robot, "");
        App.appComponent().dataManager().user().setRobots(Collections.singleton(SERIAL));
        assertEquals("Welcome! Your robot is connected.", dialogMessage());
        waitForScreen(main, R.id.main_fragment, DashboardFragment.class).onMenuItemSelected(R.drawable.arc_item_extra);
        LawnAppSettingsFragment settings = waitForScreen(main, R.id.main_fragment, LawnAppSettingsFragment.class);
        // The adapter is not attached at once; without this wait holder() would poll a list that
        // has no rows.
        waitUntil(() -> settings.binding.recyclerView.getAdapter() != null);
        AppSettingsAdapter.AppSettingViewHolder row = (AppSettingsAdapter.AppSettingViewHolder) holder(settings.binding.recyclerView, 0);
        assertEquals("Anti-theft and geofence", row.getBinding().settingTitle.getText().toString());
        row.getBinding().settingItemParent.performClick();
        return waitForScreen(main, R.id.main_fragment, LawnSecurityFragment.class);
    }

    private GeofenceFragment geofence() {
        return geofence(lawnSecurity());
    }

    /**
     * Takes an already open security screen so a test can come back to it after a back press and
     * open the geofence again. The 10-second wait for a non-empty meter label makes sure the
     * radius has loaded before a test reads or changes it.
     */
    private GeofenceFragment geofence(LawnSecurityFragment security) {
        ExpandableAdapter.Holder row = (ExpandableAdapter.Holder) holder(security.binding.recyclerView, 1);
        assertEquals("Geofence", row.getBinding().settingTitle.getText().toString());
        row.getBinding().settingItemParent.performClick();
        GeofenceFragment geofence = waitForScreen(main, R.id.main_fragment, GeofenceFragment.class);
        waitUntil(() -> geofence.binding.meterLabel.getText().length() > 0, 10);
        return geofence;
    }

    /** Taps share until the robot's position is known; the text shared. */
    private String shared(GeofenceFragment geofence) {
        // A one-element array lets the lambda store the started intent, since the locals a lambda
        // captures must be effectively final.
        Intent[] chooser = new Intent[1];
        // Share is clicked again on every poll: no activity starts until the robot's position is
        // known, and getNextStartedActivity removes each intent it returns, so the loop ends on
        // the first one captured.
        waitUntil(() -> {
            geofence.binding.btnShareLocation.performClick();
            return (chooser[0] = shadowOf(main).getNextStartedActivity()) != null;
        }, 10);
        // The started intent is a chooser; the text being shared sits on the inner intent carried
        // under EXTRA_INTENT.
        return ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Returns the message itself, so a call can stand inside an assertion as well as act as a wait
     * step.
     */
    private String dialog(String message) {
        waitUntil(() -> message.equals(dialogMessage()));
        return message;
    }

    private String label(GeofenceFragment geofence) {
        return geofence.binding.meterLabel.getText().toString();
    }

    @Test
    public void antiTheftGoesOnWithItsPinCodeAndOffOnceConfirmed() {
        // Row 0 starts Off; expanding it and tapping its first child turns anti-theft on and shows
        // the PIN dialog. The negative button closes that dialog without leaving the screen, so
        // the same holder is reused for the off path, whose warning must be confirmed before both
        // the robot and the row read Off.
        LawnSecurityFragment security = lawnSecurity();
        ExpandableAdapter.Holder row = (ExpandableAdapter.Holder) holder(security.binding.recyclerView, 0);
        assertEquals("Off", row.getBinding().settingState.getText().toString());
        row.getBinding().settingItemParent.performClick();
        row.getBinding().appSettingsChild.appSettingsFirstTV.performClick();
        dialog("Anti-theft protection is on. Your robot's PIN code is 1234.");
        assertTrue(robot.getAntiTheftEnabled());
        press(DialogInterface.BUTTON_NEGATIVE);
        row.getBinding().settingItemParent.performClick();
        row.getBinding().appSettingsChild.appSettingsSecondTV.performClick();
        dialog("Turning anti-theft protection off also turns the geofence off.");
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !robot.getAntiTheftEnabled() && "Off".equals(row.getBinding().settingState.getText().toString()));
    }

    /** The PIN dialog's "Change PIN" asks for the account first (RobotSecurityTest goes on from there). */
    @Test
    public void changePinOpensTheReAuthenticationForLawnSecurity() {
        // On the PIN dialog the positive button is Change PIN; the authentication screen it opens
        // must carry the dorleRel argument set to true.
        ExpandableAdapter.Holder row = (ExpandableAdapter.Holder) holder(lawnSecurity().binding.recyclerView, 0);
        row.getBinding().settingItemParent.performClick();
        row.getBinding().appSettingsChild.appSettingsFirstTV.performClick();
        dialog("Anti-theft protection is on. Your robot's PIN code is 1234.");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitForScreen(main, R.id.main_fragment, com.selrotro.selrotro.features.main.rkPinCode.authentication.AuthenticationFragment.class)
            .requireArguments().getBoolean("dorleRel"));
    }

    @Test
    public void theRadiusStepsBy50UpToTheLimitAndTheGeofenceGoesOff() {
        // Starting at 3950, the first up-tap gives 4000 on both label and robot. The second up-tap
        // is refused at the limit, so the label is checked at once and still reads 4000. One
        // down-tap returns both to 3950. getOrDefault with an empty map keeps the poll from
        // failing while the server has no geofence record for SERIAL yet.
        robot.setGeofenceOn(true);
        robot.setGeofenceRadius(3950);
        GeofenceFragment geofence = geofence();
        waitUntil(() -> "3950 m".equals(label(geofence)) && geofence.binding.geofenceSwitch.isChecked());
        geofence.binding.upArrow.performClick();
        waitUntil(() -> "4000 m".equals(label(geofence)) && robot.getGeofenceRadius() == 4000);
        geofence.binding.upArrow.performClick();
        assertEquals("4000 m", label(geofence));
        geofence.binding.downArrow.performClick();
        waitUntil(() -> "3950 m".equals(label(geofence)) && robot.getGeofenceRadius() == 3950);
        geofence.binding.geofenceSwitch.performClick();
        waitUntil(() -> !robot.getGeofenceOn() && "false".equals(server.getGeofences().getOrDefault(SERIAL, Collections.emptyMap()).get("enabled")));
    }

    @Test
    public void aRadiusTheRobotRejectsRollsBackInFeet() {
        // commit() writes the units preference synchronously, before the geofence screen reads it.
        prefs().edit().putString("units", "imperial").commit();
        robot.setGeofenceOn(true);
        // With a robot maximum of 100 the label reads 300 ft. An up-tap shows 450 ft at first, a
        // 150 ft step, and then reverts to 300 ft when the robot refuses it, while the robot's
        // stored radius stays 100.
        robot.setMaxGeofenceRadius(100);
        GeofenceFragment geofence = geofence();
        waitUntil(() -> "300 ft".equals(label(geofence)));
        geofence.binding.upArrow.performClick();
        assertEquals("450 ft", label(geofence));
        waitUntil(() -> "300 ft".equals(label(geofence)));
        assertEquals(100, robot.getGeofenceRadius());
    }

    @Test
    public void offlineTheRadiusStaysAndTheDialogTellsWhy() {
        robot.setGeofenceOn(true);
        GeofenceFragment geofence = geofence();
        waitUntil(() -> "100 m".equals(label(geofence)));
        // Clearing the active network makes the app see no connection, so the up-tap shows the
        // dialog instead of moving the radius off 100 m.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        geofence.binding.upArrow.performClick();
        dialog("Connect the phone to the internet to change the geofence.");
        assertEquals("100 m", label(geofence));
    }

    @Test
    public void theBasePointIsResetHereAndDeleted() {
        robot.setGeofenceOn(true);
        GeofenceFragment geofence = geofence();
        // Reset copies the robot's current latitude into its base point. Deletion then needs two
        // confirmations, after which the server lists SERIAL among deleted bases and the geofence
        // is off.
        geofence.binding.resetBaseButton.performClick();
        waitUntil(() -> robot.getBaseLatitude() == robot.getLatitude());
        geofence.binding.basePointMenu.performClick();
        dialog("Delete the base point of the geofence?");
        press(DialogInterface.BUTTON_POSITIVE);
        dialog("The base point and the geofence will be deleted.");
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> server.getDeletedBases().contains(SERIAL) && !robot.getGeofenceOn());
    }

    @Test
    public void imOnItReachesTheServerAndTheLocationIsShared() {
        robot.setLatitude(52.5);
        robot.setLongitude(13.25);
        GeofenceFragment geofence = geofence();
        geofence.binding.imOnItBar.performClick();
        waitUntil(() -> server.getImOnIt().contains(SERIAL));
        assertEquals("http://maps.google.com/maps?saddr=52.5,13.25", shared(geofence));
    }

    @Test
    public void withoutAFixTheServersPositionIsUsedAndTheSwitchTellsWhy() {
        // With no valid GPS and a zero base point, the switch refuses to turn on and explains why
        // in the dialog.
        robot.setGpsValid(false);
        robot.setBaseLatitude(0);
        robot.setBaseLongitude(0);
        GeofenceFragment geofence = geofence();
        geofence.binding.geofenceSwitch.performClick();
        dialog("The robot is getting its location. Try again in a few minutes.");
        press(DialogInterface.BUTTON_POSITIVE);
        // A server position for SERIAL, timestamped now, plus the geofenceEvent flag, make the
        // geofence screen reopened after the back press share 48.1,11.5 instead of the robot's own
        // position.
        server.getRobotPositions().put(SERIAL, new Triple<>(48.1, 11.5, System.currentTimeMillis()));
        prefs().edit().putBoolean("geofenceEvent", true).commit(); // a geofence alarm came by push
        main.getOnBackPressedDispatcher().onBackPressed();
        GeofenceFragment alarm = geofence(waitForScreen(main, R.id.main_fragment, LawnSecurityFragment.class));
        assertEquals("http://maps.google.com/maps?saddr=48.1,11.5", shared(alarm));
    }
}
