/*
 * Base for the app's activities. It wraps the context with Lokalise, starts Firebase Analytics and
 * restarts from splash when recreated from saved state. While resumed it listens for
 * NotificationReceivedEvent on the main thread: alarm ids go to handleNotification, and the rest
 * are shown in primaryDialog, but only by MainActivity. The location permission and location-off
 * dialogs share the secondaryDialog slot and dismiss both slots before showing. A loading dialog
 * is built once and reused. onDestroy dismisses every dialog and unregisters the event listener.
 */
package com.selrotro.selrotro.features.base

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.lokalise.sdk.LokaliseContextWrapper
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.dataclasses.NotificationMessage
import com.selrotro.selrotro.data.model.dataclasses.NotificationReceivedEvent
import com.selrotro.selrotro.extensions.showChoiceDialog
import com.selrotro.selrotro.extensions.showDialog
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.extensions.showWebDialog
import com.selrotro.selrotro.extensions.trackEvent
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.features.splash.SplashActivity
import app.ui.connectionicons.DialogConfig
import app.ui.theme.Logger
import dagger.android.support.DaggerAppCompatActivity
import loading.LoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import events.EventBus
import eventbus.UnusedDataHolder
import alarms.AlarmClearedEvent

abstract class BaseActivity : DaggerAppCompatActivity() {

    /**
     * Assigned in onCreate. Calling reportConnectivityFailure before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fireBaseAnalytics: FirebaseAnalytics

    private var loadingDialog: LoadingDialog? = null
    var primaryDialog: AlertDialog? = null
    /**
     * Holds the permission or location-off dialog. Only this class assigns it, and
     * checkLocationPermission reads isShowing on it so dialogs do not stack.
     */
    var secondaryDialog: AlertDialog? = null
        private set

    /**
     * Set only when the user presses deny on a non-cancelable location-off dialog, and nothing
     * here resets it.
     */
    var locationDeniedFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate carries on after finish(), so analytics is still set up on an instance that is
        // closing.
        redirectToSplash(savedInstanceState)

        fireBaseAnalytics = FirebaseAnalytics.getInstance(baseContext)
        Logger.e("onCreate", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ onCreate Activity ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(LokaliseContextWrapper.wrap(context))
    }

    override fun onDestroy() {
        Logger.e("onDestroy", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ onDestroy Activity ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~")
        // Dismisses the dialog before the reference is dropped, so no shown dialog is left without
        // an owner.
        showLoadingDialog(false)
        loadingDialog = null
        EventBus.unregister(this, NotificationReceivedEvent::class.java)
        primaryDialog?.dismiss()
        secondaryDialog?.dismiss()
        super.onDestroy()
    }

    // A recreated activity (saved state present) restarts the app from the splash screen.
    private fun redirectToSplash(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            val intent = Intent(this, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
    }

    fun reportConnectivityFailure(i: Int, it: UnusedDataHolder, tag: String) {
        // Records a "ConnectivityStatus" event under tag, with the holder's status in the text.
        fireBaseAnalytics.trackEvent(
            "ConnectivityStatus",
            tag,
            "Fail Status ${it.status}"
        )
    }

    override fun onResume() {
        super.onResume()

        EventBus.observe(this, NotificationReceivedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.e(
                    this.javaClass.simpleName,
                    "NotificationReceivedEvent: type = ${it.type}, message = ${it.notificationMessage}"
                )
                // Ids "6" and "1001" never open a dialog here; handleNotification deals with them.
                when (it.notificationMessage.id) {
                    "6", "1001" -> {
                        handleNotification(it.notificationMessage)
                    }
                    else -> {
                        // Rewrites the message object in place: "3" gets the default title and an
                        // empty body, and "7" loses its title.
                        when (it.notificationMessage.id) {
                            "3" -> {
                                it.notificationMessage.title = getString(R.string.notification_default_title)
                                it.notificationMessage.body = ""
                            }
                            "7" -> {
                                it.notificationMessage.title = ""
                            }
                        }

                        // Runs even when nothing will replace it. In any activity other than
                        // MainActivity, or while dialogs are blocked, a notification only closes
                        // the current dialog.
                        primaryDialog?.dismiss()
                        val viewDialogPair = DialogConfig(
                            it.notificationMessage.title,
                            it.notificationMessage.body,
                            StringResolver.resolve(this, R.string.ok)
                        )

                        // The smart cast to MainActivity gives access to presenter and
                        // navigateFromTag.
                        if (this is MainActivity && !presenter.isNotificationDialogBlocked()) {
                            primaryDialog = if (presenter.isWebDialogEnabled()) {
                                this.showWebDialog(
                                    viewDialogPair,
                                    { tag -> navigateFromTag(tag) },
                                    { primaryDialog?.dismiss() },
                                    { primaryDialog?.dismiss() },
                                )
                            } else this.showOptionDialogDefault(viewDialogPair, { primaryDialog?.dismiss() })
                        }
                    }
                }
            }, {})
    }

    /**
     * Returns true only when fine location is granted. On false, forceCheck true only reports,
     * while false shows the permission dialog, whose OK runs okBlock. okBlock itself must request
     * the permission.
     */
    fun checkLocationPermission(okBlock: () -> Unit, forceCheck: Boolean): Boolean {
        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (permission == PackageManager.PERMISSION_GRANTED)
            return true

        // A permission or location dialog already on screen makes this return false without
        // opening another.
        secondaryDialog?.let {
            if (it.isShowing)
                return false
        }
        if (!forceCheck) {
            showPermissionDialog({
                okBlock.invoke()
            })
        }

        return false
    }

    fun isLocationEnabled(): Boolean {
        return (getSystemService(Context.LOCATION_SERVICE) as LocationManager).run {
            // Either provider is enough: GPS off but network on still counts as enabled.
            isProviderEnabled(LocationManager.GPS_PROVIDER) || isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }

    fun showDenyDeviceLocationDialog(okBlock: () -> Unit, isCancelable: Boolean = false) {
        primaryDialog?.dismiss()
        secondaryDialog?.dismiss()

        val viewDialogPair = DialogConfig(
            StringResolver.resolve(this, R.string.location_off_title),
            StringResolver.resolve(this, R.string.location_off_message),
            StringResolver.resolve(this, R.string.ok),
            StringResolver.resolve(this, if (isCancelable) R.string.not_now else R.string.deny)
        )

        // The negative button acts only when isCancelable is false: it is labelled deny, sets
        // locationDeniedFlag and dismisses. With isCancelable true, the "not now" callback does
        // nothing.
        secondaryDialog = showChoiceDialog(
            viewDialogPair,
            {
                secondaryDialog?.dismiss()
                okBlock.invoke()
            },
            {
                if (!isCancelable) {
                    locationDeniedFlag = true
                    secondaryDialog?.dismiss()
                }
            }
        )
    }

    private fun showPermissionDialog(okBlock: () -> Unit) {
        primaryDialog?.dismiss()
        secondaryDialog?.dismiss()

        val viewDialogPair = DialogConfig(
            StringResolver.resolve(this, R.string.location_permission_title),
            StringResolver.resolve(this, R.string.location_permission_message),
            StringResolver.resolve(this, R.string.ok),
            getString(R.string.not_now)
        )

        secondaryDialog = showDialog(
            viewDialogPair, {
                secondaryDialog?.dismiss()
                okBlock.invoke()
            }, { })
    }

    /**
     * The builder runs only on the first show, so later arguments are ignored. Example: show(true,
     * false) then show(true, true) reuses the dialog built with waitForShown false.
     */
    fun showLoadingDialog(show: Boolean, mustWaitForShown: Boolean = false) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.Builder(this)
                    .setWaitForShown(mustWaitForShown)
                    .setSize(100)
                    .setForegroundColor(Color.WHITE)
                    .setBackgroundColor(Color.DKGRAY)
                    .build()
            }
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }
    }

    /** Shows or hides the system bars; the remote control hides them to give the joystick the screen. */
    fun setBarsVisible(visible: Boolean) {
        val bars = androidx.core.view.WindowCompat.getInsetsController(window, window.decorView)
        if (visible) bars?.show(androidx.core.view.WindowInsetsCompat.Type.systemBars())
        else bars?.hide(androidx.core.view.WindowInsetsCompat.Type.systemBars())
    }

    companion object

    private fun handleNotification(message: NotificationMessage) {
        // An alarmStatus of "1" opens the popup, and only in MainActivity. Any other value posts
        // AlarmClearedEvent from any subclass.
        when (message.alarmStatus) {
            "1" -> {
                (this as? MainActivity)?.popupDialog()
            }
            else -> {
                EventBus.post(AlarmClearedEvent())
            }
        }
    }
}
