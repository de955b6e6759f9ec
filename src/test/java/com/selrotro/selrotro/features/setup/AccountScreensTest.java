/*
 * Drives SetupActivity's account screens under Robolectric against the server object from
 * AppTestBase, checking both what each screen shows and what reaches the server. Most tests build
 * a fresh SetupActivity through open. That helper waits for GoogleSignInFragment, the activity's
 * first screen, then swaps in the screen under test with showFragment and keeps the activity in
 * the shared field setup, which later waits and started-intent checks read. The helpers login and
 * fillSignUp fill a form and submit it. The tests then read the outcome from the latest dialog's
 * message, from stored preferences, from started activities, or from the server's accounts and
 * mails.
 */
package com.selrotro.selrotro.features.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import app.account.CreateAccountFragment;
import app.signin.GoogleSignInFragment;
import app.ui.StartFragment;
import com.selrotro.selrotro.AppTestBase;
import com.selrotro.selrotro.R;
import com.selrotro.selrotro.features.main.mainActivity.MainActivity;
import com.selrotro.selrotro.features.setup.forgotpassword.ForgotPasswordFragment;
import com.selrotro.selrotro.features.setup.login.LoginFragment;
import com.selrotro.selrotro.features.setup.signup.SignupFragment;
import com.selrotro.selrotro.features.setup.terms.PrivacyPolicyFragment;
import events.EventBus;
import events.MembershipVerifiedEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import setup.email.CheckEmailFragment;
import setup.start.SetupStartFragment;
import setupscreen.SetupFragment;
import standin.ServerStandIn;

/** The account screens, reached through SetupActivity, against the account server's stand-in. */
public class AccountScreensTest extends AppTestBase {

    /**
     * The activity built by the last call to open, or built directly by a test; every
     * waitForScreen and shadowOf(setup) call reads it, so it must be assigned before them.
     */
    private SetupActivity setup;

    /**
     * Builds and starts a new SetupActivity and waits for its own first screen before asking for
     * another, so the requested screen is shown after GoogleSignInFragment rather than before it;
     * returns the requested fragment once it sits in R.id.fragment_container.
     */
    private <T extends androidx.fragment.app.Fragment> T open(Class<T> screen) {
        setup = Robolectric.buildActivity(SetupActivity.class, new Intent(app, SetupActivity.class)).setup().get();
        waitForScreen(setup, R.id.fragment_container, GoogleSignInFragment.class);
        setup.showFragment(screen, false, null);
        return waitForScreen(setup, R.id.fragment_container, screen);
    }

    /**
     * Returns the LoginFragment it filled, so a test can click login again with the same address
     * and password still in the fields, as the lockout test does.
     */
    private LoginFragment login(String email, String password) {
        LoginFragment login = open(LoginFragment.class);
        login.binding.emailInput.setText(email);
        login.binding.passwordInput.setText(password);
        login.binding.loginButton.performClick();
        return login;
    }

    @Test
    public void theSignInChoiceOpensLoginAndSignUp() {
        GoogleSignInFragment choice = open(GoogleSignInFragment.class);
        // The sign-in button must lead to LoginFragment; the choice screen is then shown again by
        // hand because the sign-up button is on it, and that button must lead to SignupFragment.
        choice.binding.signInButton.performClick();
        waitForScreen(setup, R.id.fragment_container, LoginFragment.class);
        setup.showFragment(GoogleSignInFragment.class, false, null);
        waitForScreen(setup, R.id.fragment_container, GoogleSignInFragment.class).binding.signUpButton.performClick();
        waitForScreen(setup, R.id.fragment_container, SignupFragment.class);
    }

    @Test
    public void googleSignInAsksGoogleAndReportsItsAnswer() {
        GoogleSignInFragment choice = open(GoogleSignInFragment.class);
        choice.binding.googleSignInButton.performClick();
        // Only checks that the started intent's text mentions SignIn; the exact component is not
        // compared.
        assertTrue(shadowOf(setup).getNextStartedActivityForResult().intent.toString().contains("SignIn"));
        // The result is handed straight to the fragment with RESULT_CANCELED and no data, and the
        // fragment must answer with the toast text failed.
        choice.onActivityResult(1111, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("failed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConfirmedAccountSignsInAndGoesOn() {
        server.addAccount("ann@example.com", "Secret1!", "Ann Lee");
        login("ann@example.com", "Secret1!");
        // Signing in may either start the next activity or finish SetupActivity, so the wait
        // accepts both; the stored profile JSON must then carry the first word of the account's
        // full name as firstName.
        waitUntil(() -> shadowOf(setup).getNextStartedActivity() != null || setup.isFinishing());
        assertTrue(prefs().getString("profile", "").contains("\"firstName\":\"Ann\""));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheThirdLocksTheAccount() {
        server.addAccount("ann@example.com", "Secret1!", "Ann Lee");
        // Each of the first two wrong passwords shows wrong_credentials, and each dialog is
        // dismissed before login is clicked again with the same fields.
        LoginFragment login = login("ann@example.com", "Wrong11!");
        assertEquals(app.getString(R.string.wrong_credentials), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        login.binding.loginButton.performClick();
        assertEquals(app.getString(R.string.wrong_credentials), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        login.binding.loginButton.performClick();
        // The third refusal is waited for rather than asserted at once, and only the start of its
        // message is compared.
        waitUntil(() -> dialogMessage().startsWith("Too many wrong passwords"));
    }

    @Test
    public void anUnconfirmedAddressOffersTheMailAgain() {
        // With setConfirmed(false) the correct password still ends in the check_email_message
        // dialog.
        server.addAccount("ann@example.com", "Secret1!", "Ann Lee").setConfirmed(false);
        login("ann@example.com", "Secret1!");
        assertEquals(app.getString(R.string.check_email_message), dialogMessage());
        // The mail count is taken before the button is pressed, so the resend shows as exactly one
        // new mail, e.g. 0 before and 1 after.
        int mails = server.getMails().size();
        press(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> server.getMails().size() == mails + 1);
        assertEquals(app.getString(R.string.confirmation_sent), dialogMessage());
    }

    @Test
    public void anAccountWithoutAppAccessIsTold() {
        // With app access switched off, the correct password is refused with login_not_allowed.
        server.addAccount("ann@example.com", "Secret1!", "Ann Lee").setAppAccess(false);
        login("ann@example.com", "Secret1!");
        assertEquals(app.getString(R.string.login_not_allowed), dialogMessage());
    }

    /**
     * Grants fine location and enables the GPS provider on the shadow LocationManager before the
     * sign-up screen opens, then fills every field, sets the country text directly instead of
     * going through the picker, and submits.
     */
    private SignupFragment fillSignUp(String name, String email, String password, String confirm) {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        SignupFragment signup = open(SignupFragment.class);
        signup.binding.fullNameField.setText(name);
        signup.binding.emailField.setText(email);
        signup.binding.passwordField.setText(password);
        signup.binding.confirmPasswordField.setText(confirm);
        signup.binding.countryField.setText("Germany");
        signup.binding.submitButton.performClick();
        return signup;
    }

    @Test
    public void signUpCreatesTheAccountAndAsksForTheTerms() {
        fillSignUp("Ann Lee", "ann@example.com", "Secret1!", "Secret1!");
        PrivacyPolicyFragment terms = waitForScreen(setup, R.id.fragment_container, PrivacyPolicyFragment.class);
        // Sign-up must create the server account with the typed full name and hand the terms
        // screen a non-empty update token.
        ServerStandIn.Account account = server.getAccounts().get("ann@example.com");
        assertEquals("Ann Lee", account.getFullName());
        assertTrue(terms.getUpdateToken().length() > 0);

        // The terms dialog shows up later, so it is waited for; its positive button must mark the
        // terms accepted on the server, after which CheckEmailFragment follows.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        press(AlertDialog.BUTTON_POSITIVE);
        waitUntil(account::getTermsAccepted);
        waitForScreen(setup, R.id.fragment_container, CheckEmailFragment.class);
    }

    @Test
    public void signUpRefusesAnAddressInUse() {
        server.addAccount("ann@example.com", "Secret1!", "Ann Lee");
        fillSignUp("Ann Lee", "ann@example.com", "Secret1!", "Secret1!");
        // An existing account at the same address turns the identical form into the
        // signin_exists_part2 dialog.
        assertEquals(app.getString(R.string.signin_exists_part2), dialogMessage());
    }

    @Test
    public void signUpChecksTheAddressAndThatThePasswordsMatch() {
        // The address has no dot after the @ and the confirmation differs, so both inline error
        // views must become visible and no account may reach the server.
        SignupFragment signup = fillSignUp("Ann Lee", "ann@example", "Secret1!", "Secret2!");
        assertEquals(View.VISIBLE, signup.binding.emailError.getRoot().getVisibility());
        assertEquals(View.VISIBLE, signup.binding.confirmError.getRoot().getVisibility());
        assertTrue(server.getAccounts().isEmpty());
    }

    @Test
    public void theEmailCheckMovesOnOnceTheAddressIsConfirmed() {
        open(CheckEmailFragment.class);
        // Posting MembershipVerifiedEvent on the shared EventBus is what moves CheckEmailFragment
        // on to SetupStartFragment, whose continue button then leads to login.
        EventBus.INSTANCE.post(new MembershipVerifiedEvent());
        SetupStartFragment start = waitForScreen(setup, R.id.fragment_container, SetupStartFragment.class);
        start.binding.buttonContinue.performClick();
        waitForScreen(setup, R.id.fragment_container, LoginFragment.class);
    }

    @Test
    public void forgotPasswordMailsALinkAndLeadsBackToTheSignInChoice() {
        server.addAccount("ann@example.com", "Secret1!", "Ann Lee");
        // The forgot-password button is on the login screen; submitting an address there must mail
        // a reset link and show StartFragment, whose card returns to the sign-in choice.
        open(LoginFragment.class).binding.forgotPasswordButton.performClick();
        ForgotPasswordFragment forgot = waitForScreen(setup, R.id.fragment_container, ForgotPasswordFragment.class);
        forgot.binding.foundRobotEditTextName.setText("ann@example.com");
        forgot.binding.nextCard.performClick();
        StartFragment start = waitForScreen(setup, R.id.fragment_container, StartFragment.class);
        // getSecond of the first mail pair is checked for the reset path.
        assertTrue(server.getMails().get(0).getSecond().contains("/reset?token="));
        start.binding.startCard.performClick();
        waitForScreen(setup, R.id.fragment_container, GoogleSignInFragment.class);
    }

    @Test
    public void theResetLinkSetsANewPasswordOnceBothMatch() {
        ServerStandIn.Account account = server.addAccount("ann@example.com", "Secret1!", "Ann Lee");
        String link = server.sendReset(account);
        // The token extra is everything after the first '=' in the link, e.g. a link ending in
        // reset?token=abc gives abc; with that extra the activity opens CreateAccountFragment
        // instead of the sign-in choice.
        setup = Robolectric.buildActivity(SetupActivity.class, new Intent(app, SetupActivity.class)
                .putExtra("token", link.substring(link.indexOf('=') + 1))).setup().get();
        CreateAccountFragment reset = waitForScreen(setup, R.id.fragment_container, CreateAccountFragment.class);

        reset.binding.passwordInput.setText("NewSecret1!");
        reset.binding.confirmPasswordInput.setText("Other1!!");
        reset.binding.resetPasswordButton.performClick();
        // Mismatched entries show password_no_match; the dialog is dismissed before the second
        // try.
        assertEquals(app.getString(R.string.password_no_match), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        reset.binding.confirmPasswordInput.setText("NewSecret1!");
        reset.binding.resetPasswordButton.performClick();
        LoginFragment login = waitForScreen(setup, R.id.fragment_container, LoginFragment.class);
        // Matching entries store the new password on the server account and return to the login
        // screen.
        assertEquals("NewSecret1!", account.getPassword());

        // Signed in with it, setup starts again without the link, and the reset screen stays behind.
        login.binding.emailInput.setText("ann@example.com");
        login.binding.passwordInput.setText("NewSecret1!");
        login.binding.loginButton.performClick();
        // peekNextStartedActivity waits without taking the intent, so the following
        // getNextStartedActivity still returns the restart intent.
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        Intent restart = shadowOf(setup).getNextStartedActivity();
        // The restart intent must carry no token, so a second SetupActivity built from it goes
        // straight on to MainActivity instead of showing the reset screen again.
        assertNull(restart.getStringExtra("token"));
        SetupActivity again = Robolectric.buildActivity(SetupActivity.class, restart).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nameCompletionKeepsTheNameOnTheServer() {
        // With the full name Mobile User, signing in leads to SetupFragment to ask for a name, and
        // submitting one must replace the full name on the server.
        server.addAccount("ann@example.com", "Secret1!", "Mobile User");
        login("ann@example.com", "Secret1!");
        SetupFragment name = waitForScreen(setup, R.id.fragment_container, SetupFragment.class);
        name.binding.userInput.setText("Ann Lee");
        name.binding.submitButton.performClick();
        waitUntil(() -> "Ann Lee".equals(server.getAccounts().get("ann@example.com").getFullName()));
    }
}
