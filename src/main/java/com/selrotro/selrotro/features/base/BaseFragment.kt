/*
 * Base screen for the app's Dagger-injected fragments: it holds an injected presenter and passes
 * most robot, connection and settings queries straight through to it. Lifecycle callbacks log
 * creation and destruction, reapply the presenter's font scale in onCreate and onResume, hide the
 * loading dialog on pause and dismiss any alert dialog on destroy. Shared dialog state lives in
 * alertDialog and loadingDialog, and each alert helper dismisses the previous alert before storing
 * a new one. Snackbar messages can be rate-limited through lastActionTime and throttlePending,
 * which onCreate primes so the first message is not delayed.
 */
package com.selrotro.selrotro.features.base

import presenter.FragmentPresenter
import android.app.AlertDialog
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Patterns
import app.ui.connectionicons.DialogOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.DailyProgram
import com.selrotro.selrotro.extensions.showShortSnackbar
import com.selrotro.selrotro.extensions.showSimpleDialog
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.features.App
import androidx.appcompat.app.AppCompatActivity
import app.ui.connectionicons.DialogConfig
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import dagger.android.support.DaggerFragment
import app.ui.theme.Logger
import loading.LoadingDialog
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import reactive.TimerObservable

abstract class BaseFragment : DaggerFragment(), Releasable {

    /**
     * Simple name of the concrete subclass, not BaseFragment, so logs show which screen they came
     * from.
     */
    val TAG: String = this.javaClass.simpleName

    /**
     * Must be filled before onCreate, which reads its font scale; DaggerFragment injects its
     * fields in onAttach.
     */
    @Inject
    lateinit var currentPresenter: FragmentPresenter
    /**
     * Set in onCreate; the two getters below throw if read before then.
     */
    lateinit var fireBaseAnalytics: FirebaseAnalytics
    val firebaseAnalytics get() = fireBaseAnalytics
    val analytics get() = fireBaseAnalytics
    val screenName: String get() = currentPresenter.screenName
    /**
     * One Navigation per fragment; its Home.leave goes back through the host activity.
     */
    val navigation = Navigation()
    private var loadingDialog: LoadingDialog? = null
    /**
     * Epoch milliseconds of the last snackbar request that went through showThrottledMessage,
     * whether it was shown or deferred.
     */
    var lastActionTime = Calendar.getInstance().timeInMillis
    private var throttleIntervalMs = 2000
    var throttlePending = false
    var alertDialog: AlertDialog? = null
    val tag2: String get() = TAG
    fun getLoggerTag(): String = TAG

    /** The connected robot's last telemetry (its signal strength among it). */
    val robotInfo get() = App.appComponent().dataManager().getStore().getRobot().getTelemetry()
    /** Screens that inject in onCreate: Dagger fills the fields again. */
    fun injectDependencies() = dagger.android.support.AndroidSupportInjection.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fireBaseAnalytics = FirebaseAnalytics.getInstance(requireContext())

        Logger.e(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ onCreate " +
                "Fragment ${hashCode()} ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
        // Backdates the last action by a full interval so the first throttled message shows at
        // once: created at t, a message at t+100 has 2100 ms elapsed, over the 2000 ms limit.
        lastActionTime -= throttleIntervalMs

        applyFontScale(resources.configuration, currentPresenter.fontScale)
    }

    override fun onDestroy() {
        Logger.e(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ onDestroy " +
                "Fragment ${hashCode()} ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
        // Keeps an alert opened from this screen from staying up after the fragment is gone.
        alertDialog?.dismiss()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        Logger.e(TAG, "onResumeBaseFrag - ${currentPresenter.screenName}, ${currentPresenter.fontScale}")

        applyFontScale(resources.configuration, currentPresenter.fontScale)
    }

    override fun onPause() {
        // Hides but keeps the loading dialog, so a later showLoadingDialog(true) reuses the same
        // instance.
        showLoadingDialog(false, false)
        super.onPause()
    }

    override fun release() {
        // Only a MainActivity host reacts, by going back; under any other host this does nothing.
        when (val host = activity) {
            is MainActivity -> host.onBackPressed()
        }
    }

    fun loadInitialData() {
        currentPresenter.loadData()
    }

    fun refreshData() {
        currentPresenter.refresh()
    }

    fun showLoadingDialog(show: Boolean, cancelable: Boolean = false) {
        when (show) {
            true -> {
                // Built once per fragment: cancelable is applied only on this first build, and
                // when there is no activity nothing is built or shown.
                if (loadingDialog == null)
                    activity?.let {
                        loadingDialog = LoadingDialog.Builder(it)
                                .setCancelable(cancelable)
                                .setSize(100)
                                .setTextColor(Color.WHITE)
                                .setBackgroundColor(Color.DKGRAY)
                                .build()
                    }
                loadingDialog?.show()
            }

            false -> loadingDialog?.dismiss()
        }
    }

    fun getRobotModel(): DailyProgram {
        return currentPresenter.getRobotModel()
    }

    /** The app's settings (the 12/24-hour clock...), under the names the screens read them by. */
    fun preferences() = currentPresenter.settings()

    val appPreferences get() = preferences()

    val userPreferences get() = preferences()

    fun getRobotName(): String {
        return currentPresenter.getRobotName()
    }

    fun isConnected(): Boolean {
        return currentPresenter.isConnected()
    }

    fun isBusy(): Boolean {
        return currentPresenter.isBusy()
    }

    fun isSyncing(): Boolean {
        return currentPresenter.isSyncing()
    }

    /** The activity that hosts this screen. */
    fun getHostActivity(): android.app.Activity = requireActivity()

    /** The screen is on show. */
    open fun isShowing(): Boolean = isResumed

    fun showConfirmationDialog() {
        if (alertDialog != null) {
            // Drops any dialog already up so only one alert is tracked at a time.
            alertDialog!!.dismiss()
        }
        // The dismiss callback closes the dialog this call stores; with no activity, alertDialog
        // becomes null.
        alertDialog = activity?.let {
            showSimpleDialog(it, DialogOptions(activity?.let { context -> StringResolver.getString(context, R.string.reset_device_tittle) },
                    activity?.let { context -> StringResolver.getString(context, R.string.reset_device_message) },
                    activity?.let { context -> StringResolver.getString(context, R.string.reset) },
                    activity?.let { context -> StringResolver.getString(context, R.string.cancel) }),
                    { if (alertDialog != null) alertDialog!!.dismiss() }, 0)
        }
    }

    // Applies the given font scale to the fragment, the application and the activity's display metrics
    private fun applyFontScale(configuration: Configuration, fontScale: Float) {
        // Changes the fragment's own configuration in place, then copies it into the
        // application's; text density becomes fontScale times density, so 1.3 with a density of
        // 2.0 gives 2.6.
        val currentConfiguration = resources.configuration
        currentConfiguration.fontScale = fontScale
        activity?.applicationContext?.resources?.configuration?.updateFrom(currentConfiguration)
        activity?.baseContext
                ?.resources
                ?.displayMetrics
                ?.scaledDensity = (currentConfiguration.fontScale * resources.displayMetrics.density)
    }

    fun showThrottledMessage(messageResId: Int) {
        val now = Calendar.getInstance().timeInMillis
        // With the 2000 ms interval: last at 1000 and now at 1500 gives 500 elapsed, so the
        // message is deferred by the remaining 1500 ms.
        if (now - lastActionTime >= throttleIntervalMs) {
            activity?.showShortSnackbar(messageResId)
            lastActionTime = now
        } else {
            // Too soon after the last message: show it once the rest of the interval has passed
            val remainingTime = throttleIntervalMs - (now - lastActionTime)
            // Even a deferred call moves the mark forward, so the next call is measured from this
            // one.
            lastActionTime = now
            // Only one deferred message is queued; further calls during the wait are dropped, and
            // the queued one keeps the resource id it was first given.
            if (!throttlePending) {
                throttlePending = true
                TimerObservable.after(remainingTime, TimeUnit.MILLISECONDS)
                        .subscribe({
                            // Marks the delayed show as the last action so a call right after it
                            // waits a full interval again.
                            lastActionTime = Calendar.getInstance().timeInMillis
                            // If the screen has lost its activity by then, nothing is shown, but
                            // the pending flag is still cleared.
                            activity?.showShortSnackbar(messageResId)
                            throttlePending = false
                        }, { })
            }
        }
    }

    /** Closes the screen's loading and alert dialogs. */
    fun resetState() {
        showLoadingDialog(false)
        alertDialog?.dismiss()
    }

    /** Ways out of the screen: leaving goes back as the host's back key does. */
    inner class Navigation {
        val home = Home()

        inner class Home {
            fun leave() {
                activity?.onBackPressed()
            }
        }
    }

    /** Shows or hides the activity's header (its action bar, where it has one). */
    fun setHeaderVisible(visible: Boolean) {
        (activity as? androidx.appcompat.app.AppCompatActivity)?.supportActionBar?.let { if (visible) it.show() else it.hide() }
    }

    /** Shows the back arrow of the host's action bar, where it has one. */
    fun setupToolbar(showBack: Boolean) {
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
    }

    /** The robot's signal is too weak for what the user asked. */
    fun showLowSignalDialog() {
        // Replaces any open alert so alertDialog refers to the latest one.
        alertDialog?.dismiss()
        alertDialog = activity?.let {
            it.showOptionDialogDefault(DialogConfig(message = StringResolver.getString(it, R.string.low_signal_message),
                positiveButton = StringResolver.getString(it, R.string.ok)))
        }
    }

    /** Shows or hides the main screen's bottom bar. */
    fun setBottomNavVisible(visible: Boolean) {
        (activity as? MainActivity)?.setBottomBarEnabled(visible)
    }

    /**
     * matches() needs the whole string to fit Android's email pattern, so surrounding spaces make
     * it fail.
     */
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * Only length is checked: abc123 passes and abcde fails.
     */
    fun isValidPassword(password: String): Boolean = password.length >= 6
}
