/*
 * Decides which setup screen or activity a user sees and hosts those screens as fragments in one
 * container. onCreate reads token, update-token and notification extras from the launching intent,
 * attaches the injected presenter, passes any deep link carrying a token to it, then calls
 * routeToNextScreen. That call runs at once, or after 500 ms when started from the main activity.
 * routeToNextScreen reads stored user state from the injected data manager and either swaps in a
 * fragment through showFragment or showTermsFragment, or starts MainActivity and finishes. The
 * routePending flag and onResumeFragments defer routing while fragment state is saved.
 */
package com.selrotro.selrotro.features.setup

import app.account.CreateAccountFragment
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cyveto.RobotPairingFragment
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.usermodel.AccountDetails
import com.selrotro.selrotro.data.remote.robotnetwork.ConnectionType
import com.selrotro.selrotro.extensions.log
import com.selrotro.selrotro.extensions.showShortSnackbarDefault
import com.selrotro.selrotro.features.base.BaseActivity
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.features.setup.terms.PrivacyPolicyFragment
import data.DataManager
import setup.email.CheckEmailFragment
import events.EventBus
import nameentry.NameEntryFragment
import app.navigation.MembershipContract
import app.navigation.NavigationView
import app.iot.robotpicker.RobotPickerFragment
import setupscreen.SetupFragment
import app.signin.GoogleSignInFragment
import setup.start.SetupStartFragment
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * This activity is responsible for higher order navigation decisions.
 */
class SetupActivity : BaseActivity(), NavigationView {

    /**
     * Recomputed on every read; the value is not cached.
     */
    val isFeatureEnabled: Boolean
        get() = com.selrotro.selrotro.extensions.isFeatureEnabled(this)

    @Inject
    lateinit var presenter: MembershipContract

    /**
     * Comes from the launching intent's "token" extra. When it is non-null and neither terms nor a
     * pending email come first, routing shows CreateAccountFragment.
     */
    var token: String? = null
        private set
    /**
     * Only when this is non-null and terms are unaccepted does routing open the privacy policy
     * screen, ahead of every other check.
     */
    private var updateToken: String? = null

    /**
     * When true, leaving needs two back presses within 2 seconds.
     */
    private var backPressEnabled: Boolean = false
    /**
     * Is true for 2000 ms after a first back press; a second press inside that window falls
     * through to normal back handling.
     */
    private var exitPending: Boolean = false
    /**
     * Set when a delayed route found saved fragment state; onResumeFragments performs the route
     * later.
     */
    private var routePending: Boolean = false

    @Inject
    lateinit var dataManager: DataManager

    // Notification data
    private var notificationMessage: String? = null
    /**
     * Forwarded to MainActivity only when both the message and the type are non-null.
     */
    private var notificationType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_setup)

        // These extras are read only here; onNewIntent does not refresh them.
        token = intent?.extras?.getString("token")

        updateToken = intent?.extras?.getString("updateToken")

        notificationMessage = intent?.extras?.getString("NotificationMessage")

        notificationType = intent?.extras?.getString("type")

        // The presenter is attached before handleAppLink, so it already has this view when
        // verifyMembershipToken may be called.
        presenter.attachView(this)
        intent?.let {
            handleAppLink(it)
        }

        if (intent.extras?.getBoolean("fromMainActivity", false) == true) {
            showLoadingDialog(true)

            // Route after a short delay when coming back from the main activity.
            EventBus.runAfterDelay(this, 500,
                TimeUnit.MILLISECONDS) {
                // Routing commits fragment transactions, and a commit after state is saved throws
                // IllegalStateException. In that case the route is deferred instead.
                runOnUiThread {
                    if (supportFragmentManager.isStateSaved) {
                        routePending = true
                    } else {
                        routeToNextScreen()
                        showLoadingDialog(false)
                    }
                }
            }
        } else {
            routeToNextScreen()
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The flag is cleared before routing, so the deferred route runs once.
        if (routePending) {
            routePending = false
            routeToNextScreen()
            showLoadingDialog(false)
        }
    }

    /**
     * Only deep links are handled here; no routing happens and the token extras are not re-read.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.let {
            handleAppLink(it)
        }
    }

    override fun setBackPressEnabled(enabled: Boolean) {
        backPressEnabled = enabled
    }

    private fun clearBackStack() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            return
        }
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, including the bottom one.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Builds each fragment through its no-arg constructor and replaces the container, adding it to
     * the back stack under its class name. Classes in addSomethingToStackBefore are committed
     * first, each in its own transaction in list order. With clearStack true, list [A] and target
     * B, the stack becomes A then B. Any exception, including a null fragmentClass or a missing
     * constructor, is printed and swallowed, and the result is true in every case.
     */
    fun showFragment(fragmentClass: Class<*>?, clearStack: Boolean = false,
                     addSomethingToStackBefore: ArrayList<Class<*>>? = null): Boolean {
        if (clearStack)
            clearBackStack()

        try {
            if (addSomethingToStackBefore != null && !addSomethingToStackBefore.isEmpty()) {
                for (addToStackClz in addSomethingToStackBefore) {
                    val addToStackFragment = supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container,
                            addToStackClz.getDeclaredConstructor().newInstance() as Fragment)
                        .addToBackStack(addToStackClz.name)
                    addToStackFragment.commit()
                }
            }
            // Only this last transaction gets slide animations and reordering; the transactions
            // stacked before it have none.
            val fragment = supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left)
                .setReorderingAllowed(true)
                .replace(R.id.fragment_container,
                    fragmentClass!!.getDeclaredConstructor().newInstance() as Fragment)
                .addToBackStack(fragmentClass.name)
            fragment.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return true
    }

    override fun onBackPressed() {
        // On the first press a snackbar asks for another press and the handler clears exitPending
        // after 2000 ms.
        if (backPressEnabled && exitPending.not()) {
            exitPending = true
            Handler(Looper.getMainLooper()).postDelayed({
                exitPending = false
            }, 2000)
            showShortSnackbarDefault(R.string.press_once_again_to_exit, true)
            return
        }

        var currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // While the email check screen is showing, back only calls its release() and goes no
        // further.
        if (currentFragment is CheckEmailFragment) {
            currentFragment.release()
            return
        }
        // With a single entry left, the dispatcher is invoked twice.
        if (supportFragmentManager.backStackEntryCount == 1) {
            onBackPressedDispatcher.onBackPressed()
        }
        onBackPressedDispatcher.onBackPressed()
    }

    override fun showIntro() {
        showFragment(SetupStartFragment::class.java, true)
    }

    private fun handleAppLink(intent: Intent) {
        val action = intent.action
        val appLinkData = intent.data
        appLinkData?.let {
            // Any URI whose lowercased text contains "token" anywhere is treated as a membership
            // link.
            if (appLinkData.toString().lowercase().contains("token")) {
                // The URI is logged with its query cleared, so the token value stays out of the
                // log.
                log("appLinkIntent",
                    "appLinkIntent: $intent  \nwith the action = $action \n" +
                        "from the data ${appLinkData.buildUpon().clearQuery().build()}")

                // A missing "token" parameter becomes an empty string before it reaches the
                // presenter.
                val token = appLinkData.getQueryParameter("token").orEmpty()

                log("membershipVerificationTokenValue", "membershipVerificationTokenValue received")

                presenter.verifyMembershipToken(token)
            }
        }
    }

    /**
     * The first matching branch wins, in this order: unaccepted terms with an update token,
     * pending email with the stack cleared, signup token, stored member token, and otherwise
     * Google sign-in with the stack cleared.
     */
    override fun routeToNextScreen() {
        val dataManager = dataManager
        val uToken = updateToken

        if (dataManager.user().account().hasAcceptedTerms().not() && uToken != null) {
            showTermsFragment(uToken)
        } else if (dataManager.user().isEmailPending()) {
            showFragment(CheckEmailFragment::class.java, true)
        } else if (token != null) {
            showFragment(CreateAccountFragment::class.java)
        } else {
            val memberToken = dataManager.user().profile().token
            if (memberToken != null && memberToken.isNotBlank()) {
                val robots = dataManager.user().robots()
                // This branch only ever sets the multi-robot flag to true; it never resets it.
                if (robots != null && robots.size > 1) {
                    dataManager.user().profile().isMultiRobotUser = true
                }
                val profile = dataManager.user().profile()
                // Checks run in order: the waiting-for-robot flag, admin, power user, multi-robot,
                // incomplete name, missing contact email, then main. For example, an admin with
                // two robots gets RobotPickerFragment because admin is checked first.
                when {
                    dataManager.local().preferences().isWaitingForRobot() -> {
                        // The flag is cleared before the screen shows, so this branch fires once
                        // per wait.
                        dataManager.local().preferences().setWaitingForRobot(false)
                        showFragment(SetupScreen::class.java)
                    }
                    profile.isAdmin == true -> showFragment(RobotPickerFragment::class.java)
                    profile.isPowerUser == true -> openPowerUserFlow()
                    profile.isMultiRobotUser -> openMultiRobotMain()
                    isNameIncomplete(profile) -> {
                        showFragment(SetupFragment::class.java)
                    }
                    // A blank contact email is filled from the account's pending email when one
                    // exists, and the user then goes to main. With no pending email, name entry
                    // opens on a cleared stack.
                    dataManager.user().contact().email().isNullOrBlank() -> {
                        val pendingEmail = dataManager.user().account().pendingEmail()
                        if (pendingEmail.isNullOrBlank().not()) {
                            dataManager.user().contact().setEmail(
                                dataManager.user().account().pendingEmail())
                            navigateToNextScreen(false)
                        } else {
                            showFragment(NameEntryFragment::class.java, true)
                        }
                    }
                    else -> navigateToNextScreen(false)
                }
            } else {
                showFragment(GoogleSignInFragment::class.java, true)
            }
        }
    }

    private fun isNameIncomplete(userModel: AccountDetails): Boolean =
        !isValidName(userModel.firstName) || !isValidName(userModel.lastName)

    private fun isValidName(name: String?): Boolean {
        // A name is valid when it is non-null, non-empty and contains neither "Mobile" nor
        // "Registration", case-sensitively. So "Mobile User" is invalid and "mobile" is valid.
        return name.isNullOrEmpty().not() && name?.contains("Mobile") == false &&
                name?.contains("Registration") == false
    }

    /**
     * Present Privacy to user so that they can accept updated terms and continue having app functionality
     */
    override fun showTermsFragment(updateToken: String) {
        // Unlike showFragment, this always clears the stack and builds the fragment with
        // newInstance(updateToken) instead of a no-arg constructor.
        clearBackStack()
        val fragment = supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_right2,
                R.anim.slide_out_left2,
                R.anim.slide_in_left2,
                R.anim.slide_out_right2)
            .setReorderingAllowed(true)
        fragment.replace(R.id.fragment_container,
            PrivacyPolicyFragment.newInstance(updateToken)).addToBackStack(PrivacyPolicyFragment::class.java.name)
        fragment.commit()
    }

    override fun navigateToNextScreen(powerUserConnected: Boolean) {
        // Notification extras are copied only as a pair. Finishing afterwards removes setup from
        // the task, so back from MainActivity does not return here.
        val intent = Intent(this, MainActivity::class.java)
        notificationMessage?.let { message ->
            notificationType?.let { type ->
                intent.putExtra("NotificationMessage", message)
                intent.putExtra("type", type)
            }
        }
        intent.putExtra("powerUserConnected", powerUserConnected)
        startActivity(intent)
        showLoadingDialog(false)
        finish()
    }

    /**
     * Follows the same steps as navigateToNextScreen, but informs the presenter first and sets
     * "multiRobotUserConnected" instead of "powerUserConnected".
     */
    override fun openMultiRobotMain() {
        val intent = Intent(this, MainActivity::class.java)
        notificationMessage?.let { message ->
            notificationType?.let { type ->
                intent.putExtra("NotificationMessage", message)
                intent.putExtra("type", type)
            }
        }

        presenter.onMultiRobotUserConnected()

        intent.putExtra("multiRobotUserConnected", true)
        startActivity(intent)
        showLoadingDialog(false)
        finish()
    }

    fun openPowerUserFlow() {
        // Requests a BLE connection, then shows the pairing screen on top of the current stack
        // without clearing it.
        dataManager.robotNetwork().connectionManager().connect(ConnectionType.Mode.BLE, dataManager)
        showFragment(RobotPairingFragment::class.java)
    }

    override fun restartActivity() {
        // The new instance gets no extras, so it routes from stored user state alone, without a
        // token, update token or notification data.
        val intent = Intent(this, SetupActivity::class.java)
        startActivity(intent)
        finish()
    }
}
