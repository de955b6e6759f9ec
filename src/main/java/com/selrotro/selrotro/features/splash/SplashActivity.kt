/*
 * Acts as the launch screen. onCreate inflates the layout, records the start time, gets the
 * Bluetooth manager and attaches the presenter, which then drives the screen through the
 * SplashView callbacks. onViewReady reports the Bluetooth radio state and passes any forgot-PIN or
 * deep link from the launch intent to the presenter. It also keeps the notification extras, shows
 * the version with an environment suffix and starts a two-second timer that reveals the title. The
 * presenter in turn asks for update, network, permission or Bluetooth dialogs, or for navigation
 * to SetupActivity, which receives the stored extras and tokens while this screen finishes. The
 * network, retry, permission and login-error dialogs share primaryDialog, dismissing the old one
 * before showing a new one.
 */
package com.selrotro.selrotro.features.splash

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.constant.AppConstants.ConfigAccess.Environment
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.animateView
import com.selrotro.selrotro.extensions.areNotificationsEnabled
import com.selrotro.selrotro.extensions.formatPackageId
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.extensions.getDrawableCompat
import com.selrotro.selrotro.extensions.showImageDialogDefault
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.features.base.BaseActivity
import com.selrotro.selrotro.features.setup.SetupActivity
import app.databinding.ListItemBinding
import app.ui.connectionicons.DialogConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.ui.theme.Logger
import reactive.TimerObservable
import splash.SplashPresenter
import splash.SplashView
import app.ui.schedule.DashboardTutorialHost

@SuppressLint("CustomSplashScreen")
class SplashActivity :
    BaseActivity(),
    SplashView,
    DashboardTutorialHost {
    // region Properties

    @Inject
    lateinit var presenter: SplashPresenter
    lateinit var binding: ListItemBinding

    // endregion Properties

    // region Globals
    private var updateDialog: AlertDialog? = null
    /**
     * Taken from the launch intent extras in onViewReady. navigateToSetup forwards them only when
     * both this and notificationType are non-null.
     */
    private var notificationMessage: String? = null
    private var notificationType: String? = null
    private lateinit var bluetoothManager: BluetoothManager
    /**
     * Kept apart from primaryDialog so showBluetoothDisabledDialog can tell whether its own prompt
     * is still on screen. It is readable from outside but writable only here.
     */
    var bluetoothDialog: AlertDialog? = null
        private set
    /**
     * Set once by showTitle, so the title text and animation run at most once even when showTitle
     * is called again.
     */
    private var titleAnimated: Boolean = false
    /**
     * Guards navigateToSetup so that repeated presenter calls start SetupActivity only once.
     */
    private var setupLaunched = false
    private var permissionDialogShown = false
    /**
     * Title timer from onViewReady. It is disposed before being replaced and in onDestroy, so
     * showTitle cannot run after the activity is destroyed.
     */
    private var titleTimer: Disposable? = null
    override var darkOverlayView: View? = null
    // endregion Globals

    // region Lifecycle

    override fun isPermissionDialogShown(): Boolean = permissionDialogShown

    /**
     * BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions only from API level S, so older
     * versions report true without checking. Both must be granted: CONNECT granted but SCAN denied
     * gives false.
     */
    override fun hasBluetoothPermissions(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.BLUETOOTH_SCAN
                ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    override fun setPermissionDialogShown(shown: Boolean) {
        permissionDialogShown = shown
    }

    override fun isNotificationEnabled(): Boolean {
        return areNotificationsEnabled(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Stored in whole seconds by integer division, so for example 5,999 ms becomes 5.
        AppConstants.lastSyncTime = System.currentTimeMillis() / 1000
        Logger.instance.log("SplashActivity", "CONNECTION LOG - APP START")

        // Fetched before attachView, so the manager exists for onViewReady and the retry actions
        // that read the adapter state.
        bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        presenter.attachView(this)
    }


    /**
     * The timer is disposed first so its callback cannot touch views after destruction. The
     * presenter is detached after super.onDestroy.
     */
    override fun onDestroy() {
        titleTimer?.dispose()
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Reads the launch intent, shows the app version
     * and schedules the title
     */
    override fun onViewReady() {

        // update the bluetooth radio status
        presenter.updateBluetoothState(bluetoothManager.adapter?.isEnabled == true)

        // Both handlers read the intent data. The forgot-PIN check fires only when the data string
        // contains "forgotPinCode", while every non-null data URI also goes to handleDeepLink, so
        // such a link reaches the presenter through both calls.
        handleForgotPinLink()
        handleDeepLink()

        notificationMessage = this.intent.extras?.getString("NotificationMessage")
        notificationType = this.intent.extras?.getString("type")

        /** Update Splash text based on environment. */
        val environment = when (AppConstants.environment) {
            Environment.TEST -> "T"
            Environment.STAGE -> "S"
            Environment.DEV -> "D"
            Environment.PROD -> ""
        }

        // The version is a fixed literal plus the suffix: TEST gives "V3.5.3T", and PROD leaves
        // "V3.5.3".
        binding.subtitle.text = "V3.5.3$environment"
        binding.apply {
            icon.setImageDrawable(getDrawableCompat(this@SplashActivity, R.drawable.selrotro_rb_mark_color))
            container.setBackgroundColor(getColorCompat(this@SplashActivity, R.color.main_primary))
        }


        // wait for 2 seconds before showing the title
        titleTimer?.dispose()
        // Emits once after 2000 ms and is moved to the main thread because showTitle updates
        // views. Errors are only printed.
        titleTimer = TimerObservable.timer(2000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showTitle()
            }, { it.printStackTrace() })
    }

    override fun runAnimation(layout: ConstraintLayout, context: Context, function: () -> Unit) {
        super.runAnimation(layout, context, function)
    }

    override fun playSplashAnimation() {
        // Runs the base animation on the root container and hands showErrorDialog to runAnimation
        // as its callback.
        binding.run { runAnimation(container, this@SplashActivity) { showErrorDialog() } }
    }

    override fun showNetworkError() {
        primaryDialog?.dismiss()
        primaryDialog =
            showOptionDialogDefault(
                DialogConfig(
                    positiveButton = null,
                    title = StringResolver.resourceLookup.resolve(this, R.string.network_error_title),
                    message = StringResolver.resourceLookup.resolve(this, R.string.network_error_message)
                )
            )
    }

    override fun showUpdateDialog(isPowerUser: Boolean) {

        primaryDialog?.dismiss()

        // The dialog is built only once per activity, so later calls only dismiss primaryDialog
        // and keep the existing update dialog. The isPowerUser value from the first call therefore
        // fixes the button label.
        if (updateDialog == null) {

            val positiveButtonText =
                if (isPowerUser) {
                    StringResolver.resourceLookup.resolve(this, R.string.power_user_update_button)
                } else {
                    StringResolver.resourceLookup.resolve(this, R.string.update_button)
                }

            updateDialog =
                showImageDialogDefault(
                    DialogConfig(
                        title = StringResolver.resourceLookup.resolve(this, R.string.app_update_title),
                        positiveButton = positiveButtonText,
                        message = StringResolver.resourceLookup.resolve(this, R.string.app_update_message)
                    ),
                    image = ContextCompat.getDrawable(this, R.drawable.update_icon),
                    onPositiveAction = {
                        val appPackageName = packageName.formatPackageId()
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                        } catch (ex: ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                                )
                            )
                        }
                    }
                )
        }
    }

    /**
     * The extras use the same keys this activity read from its own intent. Both tokens are added
     * even when null.
     */
    override fun navigateToSetup(token: String?, updateToken: String?) {
        if (!setupLaunched) {
            val intent = Intent(this@SplashActivity, SetupActivity::class.java)
            if (notificationMessage != null && notificationType != null) {
                intent.putExtra("NotificationMessage", notificationMessage)
                intent.putExtra("type", notificationType)
            }
            intent.putExtra("updateToken", updateToken)
            intent.putExtra("token", token)

            startActivity(intent)
            // finish keeps the splash out of the back stack, and setupLaunched then blocks a
            // second launch if the presenter calls again.
            finish()
            setupLaunched = true
        }
    }

    // endregion Lifecycle

    // region Presenter Callbacks

    override fun showRetryDialog() {
        // Unlike the Bluetooth prompts, retry here hands control to presenter.retryConnection
        // instead of re-reading the adapter state.
        primaryDialog?.dismiss()
        primaryDialog =
            showOptionDialogDefault(
                DialogConfig(
                    title = StringResolver.resourceLookup.resolve(this, R.string.bluetooth),
                    message = StringResolver.resourceLookup.resolve(this, R.string.bluetooth_permissions_denied),
                    positiveButton = StringResolver.resourceLookup.resolve(this, R.string.dialog_retry)
                ),
                onPositiveAction = {
                    primaryDialog?.dismiss()
                    presenter.retryConnection()
                }
            )
    }

    override fun showBluetoothDisabledDialog() {
        // Returns early while the Bluetooth prompt is still showing, so repeated reports of the
        // disabled state do not stack dialogs. A dismissed or never-created dialog is replaced.
        if (bluetoothDialog != null && (bluetoothDialog?.isShowing ?: false)) {
            return
        }
        // The retry action re-attaches the presenter and re-reads the adapter, so the presenter
        // gets a fresh radio state after the user enables Bluetooth.
        bluetoothDialog =
            showOptionDialogDefault(
                DialogConfig(
                    title = StringResolver.resourceLookup.resolve(this, R.string.bluetooth),
                    message = StringResolver.resourceLookup.resolve(this, R.string.prompt_enable_bluetooth),
                    positiveButton = StringResolver.resourceLookup.resolve(this, R.string.dialog_retry)
                ),
                onPositiveAction = {

                    bluetoothDialog?.dismiss()
                    // Retry
                    presenter.attachView(this)
                    presenter.updateBluetoothState(bluetoothManager.adapter?.isEnabled == true)
                }
            )
    }

    override fun showBluetoothPermissionError() {
        primaryDialog?.dismiss()
        // Uses the same retry path as the Bluetooth-disabled prompt, but in the shared
        // primaryDialog slot.
        primaryDialog =
            showOptionDialogDefault(
                DialogConfig(
                    title = StringResolver.resourceLookup.resolve(this, R.string.bluetooth),
                    message = StringResolver.resourceLookup.resolve(this, R.string.bluetooth_permissions_denied),
                    positiveButton = StringResolver.resourceLookup.resolve(this, R.string.dialog_retry)
                ),
                onPositiveAction = {

                    primaryDialog?.dismiss()
                    // Retry
                    presenter.attachView(this)
                    presenter.updateBluetoothState(bluetoothManager.adapter?.isEnabled == true)
                }
            )
    }

    // endregion Presenter Callbacks

    // region Helpers

    private fun configureLocale() {

        // set the debug tag
        Logger.instance.logTag = StringResolver.resourceLookup.resolve(this, R.string.debug_tag)

        // enable or disable the logging
        Logger.instance.setEnabled(
            StringResolver.resourceLookup.resolve(
                this,
                R.string.debug_tag
            ).lowercase(Locale.getDefault()) == "true"
        )
    }

    /**
     * Only the data string is checked, and a substring match is enough: any URI containing
     * "forgotPinCode" anywhere triggers handleForgotPin.
     */
    private fun handleForgotPinLink() {
        // get the link data
        val linkUri = this.intent.dataString
        if (linkUri != null && linkUri.contains("forgotPinCode")) {
            presenter.handleForgotPin()
        }
    }

    /**
     * Passes the whole data URI as a string; nothing is sent when the intent has no data.
     */
    private fun handleDeepLink() {
        // Check whether the app is opened from deep link
        intent?.data?.toString()?.let { deepLinkUrl ->
            presenter.handleDeepLink(deepLinkUrl)
        }
    }

    /**
     * Serves as the completion callback of the splash animation and replaces whatever
     * primaryDialog holds.
     */
    private fun showErrorDialog() {
        primaryDialog?.dismiss()
        primaryDialog =
            showOptionDialogDefault(
                DialogConfig(
                    title = StringResolver.resourceLookup.resolve(this, R.string.log_in_error_title),
                    message = StringResolver.resourceLookup.resolve(this, R.string.log_in_error_message),
                    positiveButton = null
                )
            )
    }

    /**
     * Called by the timer after two seconds. Logging is configured first, and the title is then
     * filled and animated with animateView(300) only if the view is still INVISIBLE and
     * titleAnimated is unset. A visible or GONE title is left alone.
     */
    override fun showTitle() {
        // change the log off/on
        configureLocale()

        binding.title.run {
            if (visibility == View.INVISIBLE) {
                // Locks on the title view (this inside run) and checks titleAnimated inside the
                // lock, so two callers cannot both start the animation.
                synchronized(this) {
                    // only show the title one time
                    if (!titleAnimated) {
                        titleAnimated = true
                        binding.title.text =
                            StringResolver.resourceLookup.resolve(this@SplashActivity, R.string.main_title)
                        animateView(300)
                    }
                }
            }
        }
    }

    companion object {}

//endregion Helpers
}
