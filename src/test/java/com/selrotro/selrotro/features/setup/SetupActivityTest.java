/*
 * Drives SetupActivity under Robolectric with different saved preferences and launch extras, then
 * checks which fragment lands in R.id.fragment_container or which activity starts next. Each test
 * seeds the shared preferences through prefs() before calling start(), because the activity reads
 * them as it is created. setup() builds the bare launch intent, and tests add extras to it.
 * Screens are polled for with waitForScreen and waitUntil rather than checked right after
 * creation.
 */
package com.selrotro.selrotro.features.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import app.account.CreateAccountFragment;
import app.iot.robotpicker.RobotPickerFragment;
import app.signin.GoogleSignInFragment;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import com.selrotro.selrotro.features.setup.terms.PrivacyPolicyFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import setup.email.CheckEmailFragment;
import setup.start.SetupStartFragment;
import setupscreen.SetupFragment;
import standin.ServerStandIn;

/** SetupActivity's routing, from the state that the app keeps and the extras the splash hands on. */
public class SetupActivityTest extends AppTestBase {

    /**
     * Runs the full create, start and resume cycle through setup(), so any routing done in those
     * callbacks has had its chance before the test looks; get() returns the live activity.
     */
    private SetupActivity start(Intent intent) {
        return Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
    }

    /**
     * Builds a new explicit intent on each call, so extras added in one test never reach another.
     */
    private Intent setup() {
        return new Intent(app, SetupActivity.class);
    }

    /**
     * commit() writes synchronously, so the profile is stored before the activity is built and
     * reads it.
     */
    private void signedIn(String profileJson) {
        prefs().edit().putString("profile", profileJson).commit();
    }

    @Test
    public void withoutAnAccountTheSignInChoiceShowsAndBackAsksForASecondPress() {
        SetupActivity setup = start(setup());
        waitForScreen(setup, R.id.fragment_container, GoogleSignInFragment.class);

        // Back presses are enabled explicitly here. The first press must leave the activity
        // running, and only the second may finish it.
        setup.setBackPressEnabled(true);
        setup.onBackPressed();
        assertFalse(setup.isFinishing());
        setup.onBackPressed();
        assertTrue(setup.isFinishing());
    }

    @Test
    public void termsNotAcceptedWithAnUpdateTokenLeadToTheTerms() {
        // With no terms accepted, an updateToken extra must open the privacy policy screen, and
        // that screen must carry the same token.
        SetupActivity setup = start(setup().putExtra("updateToken", "u1"));
        PrivacyPolicyFragment terms = waitForScreen(setup, R.id.fragment_container, PrivacyPolicyFragment.class);
        assertEquals("u1", terms.getUpdateToken());
    }

    @Test
    public void termsThatTheServerRefusesAreReported() {
        // With the token "used", a dialog appears after the terms screen. Confirming that dialog
        // must leave the unknown-network-error text as the latest dialog message.
        SetupActivity setup = start(setup().putExtra("updateToken", "used"));
        waitForScreen(setup, R.id.fragment_container, PrivacyPolicyFragment.class);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.unknown_network_error), dialogMessage());
    }

    @Test
    public void termsThatCannotBeFetchedAreReported() {
        // Points the API at a loopback address where nothing is expected to answer, so fetching
        // the terms fails. The error is then checked right after start, with no wait.
        prefs().edit().putString("apiBaseUrl", "http://127.0.0.1:1/api/").commit();
        start(setup().putExtra("updateToken", "u1"));
        assertEquals(app.getString(R.string.unknown_network_error), dialogMessage());
    }

    @Test
    public void aPendingEmailLeadsToTheEmailCheck() {
        // A pending email outranks the missing account, which would otherwise lead to sign-in. The
        // check screen's text must end with the stored address.
        prefs().edit().putBoolean("emailPending", true).putString("pendingEmail", "ann@example.com").commit();
        SetupActivity setup = start(setup());
        CheckEmailFragment check = waitForScreen(setup, R.id.fragment_container, CheckEmailFragment.class);
        assertTrue(check.binding.emailsText.getText().toString().endsWith("ann@example.com"));
    }

    @Test
    public void aResetTokenLeadsToTheNewPasswordScreen() {
        // A token extra, as the splash passes from a reset link, must open CreateAccountFragment.
        SetupActivity setup = start(setup().putExtra("token", "r1"));
        waitForScreen(setup, R.id.fragment_container, CreateAccountFragment.class);
    }

    @Test
    public void anAdminGetsTheRobotPicker() {
        // The isAdmin flag in the stored profile is what selects the robot picker over the other
        // routes.
        signedIn("{\"token\":\"t\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"isAdmin\":true}");
        waitForScreen(start(setup()), R.id.fragment_container, RobotPickerFragment.class);
    }

    /** Setup opened from the main screen routes after a moment; left before that, it routes on coming back. */
    @Test
    public void setupFromTheMainScreenLeftAtOnceRoutesOnReturn() {
        // The activity is paused and stopped right after creation and only restarted later. Coming
        // back must still route to the robot picker.
        signedIn("{\"token\":\"t\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"isAdmin\":true}");
        org.robolectric.android.controller.ActivityController<SetupActivity> controller =
            Robolectric.buildActivity(SetupActivity.class, setup().putExtra("fromMainActivity", true)).setup().pause().stop();
        // More than 1000 ms of wall time passes while the activity is stopped, so any delayed
        // routing falls due before it resumes.
        long later = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > later);
        waitForScreen(controller.start().resume().get(), R.id.fragment_container, RobotPickerFragment.class);
    }

    @Test
    public void aMissingOrInvalidNameLeadsToNameCompletion() {
        // This profile's name, "Mobile User", must be treated as needing completion and lead to
        // SetupFragment.
        signedIn("{\"token\":\"t\",\"firstName\":\"Mobile\",\"lastName\":\"User\"}");
        waitForScreen(start(setup()), R.id.fragment_container, SetupFragment.class);
    }

    @Test
    public void aMissingContactAddressIsAskedForBeforeTheMainScreen() {
        // A valid name but no stored contactEmail must lead to name entry. Entering an address and
        // pressing continue must then start MainActivity.
        signedIn("{\"token\":\"t\",\"firstName\":\"Ann\",\"lastName\":\"Lee\"}");
        SetupActivity setup = start(setup());
        nameentry.NameEntryFragment entry = waitForScreen(setup, R.id.fragment_container, nameentry.NameEntryFragment.class);
        entry.binding.emailInput.setText("ann@example.com");
        entry.binding.continueButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCompleteUserGoesOnToTheMainScreen() {
        signedIn("{\"token\":\"t\",\"firstName\":\"Ann\",\"lastName\":\"Lee\"}");
        // With contactEmail already stored, MainActivity starts straight away, without any
        // fragment.
        prefs().edit().putString("contactEmail", "ann@example.com").commit();
        SetupActivity setup = start(setup());
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default passed here is true, so the assertion passes only if the extra is present
        // and explicitly false.
        assertFalse(next.getBooleanExtra("powerUserConnected", true));
    }

    @Test
    public void theMembershipLinkConfirmsTheAddressAndShowsTheSetupStart() {
        // The account starts unconfirmed, and emailPending is set, so confirming it has both a
        // server-side and a local effect to check.
        ServerStandIn.Account account = server.addAccount("ann@example.com", "Secret1!", "Ann Lee");
        account.setConfirmed(false);
        prefs().edit().putBoolean("emailPending", true).commit();
        // "&lang=de" is appended to the confirmation link, so the activity must handle a link
        // carrying an extra query parameter.
        String link = server.sendConfirmation(account) + "&lang=de";

        // The link arrives as an ACTION_VIEW intent aimed at SetupActivity, the way a tapped link
        // would arrive.
        SetupActivity setup = start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, SetupActivity.class));

        waitForScreen(setup, R.id.fragment_container, SetupStartFragment.class);
        assertTrue(account.getConfirmed());
        // The default here is true, so the assertion needs emailPending to be stored as false, not
        // merely removed.
        assertFalse(prefs().getBoolean("emailPending", true));
    }
}
