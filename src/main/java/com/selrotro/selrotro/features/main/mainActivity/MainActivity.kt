package com.selrotro.selrotro.features.main.mainActivity

import android.app.AlertDialog
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.selrotro.selrotro.features.setup.forgotpassword.ForgotPasswordFragment
import android.widget.Toast
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.remote.robotnetwork.ble.BleConstants
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.extensions.showShortSnackbar
import events.ConnectionEvent
import events.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref
import com.selrotro.selrotro.features.base.BaseActivity
import com.selrotro.selrotro.features.App
import com.selrotro.selrotro.features.main.weekly.rtWeekly.base.RtWeeklyFragment
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment
import com.selrotro.selrotro.data.model.dataclasses.NotificationMessage
import com.selrotro.selrotro.data.model.dataclasses.NotificationReceivedEvent
import com.google.gson.Gson
import mainscreen.MainMvpPresenter
import javax.inject.Inject
import android.net.Uri
import android.content.Intent
import com.selrotro.selrotro.features.setup.SetupActivity
import robot.manage.ManageRobotDialog
import android.text.InputType
import android.view.View
import android.widget.EditText
import app.databinding.ActivityMainBinding
import app.ui.connectionicons.DialogConfig
import com.selrotro.selrotro.data.model.robotmodel.RobotReport
import com.selrotro.selrotro.extensions.showChoiceDialog
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import events.RobotDisconnectedEvent
import items.RobotListItem
import mainscreen.MainView
import app.ui.theme.Logger
import reactive.TimerObservable
import state.DeviceStateEvent

class MainActivity : BaseActivity(), MainView {

    @Inject
    lateinit var presenter: MainMvpPresenter
    lateinit var bluetoothManager: BluetoothManager
    lateinit var binding: ActivityMainBinding
    var isAutoConnectEnabled = true
    private var bleState = BleConstants.BleState.UNKNOWN.value
    private var scanning = false
    private var reconnecting = false
    private var bleDialog: AlertDialog? = null
    private var pinDialog: AlertDialog? = null
    /** The user's other robots, as the presenter last listed them. */
    var otherRobots: List<RobotListItem> = emptyList()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        WindowInsetsHelper(this).run { enableEdgeToEdge(); setInsetsListener() }
        bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val onDisconnected = BleDisconnectedObserver({ ResetConnectionAction(this).invoke() }, this)
        EventBus.register(this, ConnectionEvent::class.java) { if (!it.isConnected) onDisconnected(it) }
        EventBus.register(this, DeviceStateEvent::class.java, DeviceEventAction(this))
        supportFragmentManager.beginTransaction().replace(R.id.main_fragment, DashboardFragment()).commit()
        presenter.incrementReminder()
        presenter.onAttach(this)
    }

    override fun onDestroy() {
        EventBus.unregister(this, ConnectionEvent::class.java)
        EventBus.unregister(this, DeviceStateEvent::class.java)
        presenter.finishAllTimers()
        presenter.onDetach()
        super.onDestroy()
    }

    /** The push message that opened the app, as SetupActivity handed it on. */
    fun readNotificationJson(): String? = intent.getStringExtra("NotificationMessage")

    /** The push message's type. */
    fun readNotificationParams(): String? = intent.getStringExtra("type")

    fun clearPendingActions() {}

    /** Shows the push message that opened the app as the in-app popup. */
    fun showNotificationScreen() {
        val json = readNotificationJson() ?: return
        EventBus.post(NotificationReceivedEvent(Gson().fromJson(json, NotificationMessage::class.java), readNotificationParams() ?: ""))
    }

    /** The popup is the message's only view in this app: nothing more to open. */
    fun openNotificationDetails() {}

    /** No tutorial follows the dashboard's (hasNextTutorial is false). */
    fun showNextTutorial() {}

    /** The header keeps the main presenter's own status text; the progress shows or hides it. */
    fun setStatusValue(value: Int) {}

    fun setProgressState(progress: Int, visible: Boolean) = showStatus(visible)

    fun setBleState(state: Int) {
        bleState = state
    }

    fun isConnecting() = bleState == BleConstants.BleState.CONNECTING.value

    fun isScanActive() = scanning

    fun setScanning(scanning: Boolean) {
        this.scanning = scanning
    }

    fun setReconnecting(reconnecting: Boolean) {
        this.reconnecting = reconnecting
    }

    override fun isDialogShowing() = primaryDialog?.isShowing == true || bleDialog?.isShowing == true || isPinDialogShowing()

    fun setConnectionButton(enabled: Boolean) {}

    fun showStatus(show: Boolean) {
        binding.statusText.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun resetConnection() = presenter.clearConnection()

    /** The robot was unpaired from this phone: its link is dropped. */
    fun showUnpairing() {
        presenter.disconnectRobot()
        setStatus(getString(R.string.robot_unpaired))
    }

    fun resetAndDismiss() {
        dismissBleDialog()
        presenter.resetState()
    }

    fun dismissBleDialog() {
        bleDialog?.dismiss()
    }

    /** A push message's tapped link opens in the app's web page. */
    fun navigateFromTag(tag: String) = showFragment(ui.webview.WebViewFragment::class.java, bundle = ui.webview.WebViewFragment.newInstance(tag, 100).arguments)

    /** The user's robots: switch, remove, add. */
    fun openRightPanel() = ManageRobotDialog.newInstance(presenter).show(supportFragmentManager, ManageRobotDialog::class.java.name)

    /** The side menu: profile, alerts, help, FAQ, settings, logout. */
    fun openLeftPanel() = showFragment(menu.MenuFragment::class.java)

    /** Closes the side menu when it is the screen shown. */
    fun hideMenu() {
        if (supportFragmentManager.findFragmentById(R.id.main_fragment) is menu.MenuFragment) supportFragmentManager.popBackStack()
    }

    /** A geofence alarm arrived by push: the robot left its area. */
    fun popupDialog() = showInfo(getString(R.string.geofence_alarm))

    /** Shows the screen in R.id.main_fragment; the other navigation names call this. */
    /** Shows the screen over the ones before it, which back returns to; [clearStack] drops those first. */
    fun showFragment(fragmentClass: Class<out Fragment>, clearStack: Boolean = false, bundle: Bundle? = null) {
        if (clearStack) supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val fragment = fragmentClass.getDeclaredConstructor().newInstance().apply { arguments = bundle }
        supportFragmentManager.beginTransaction().replace(R.id.main_fragment, fragment).addToBackStack(fragmentClass.name).commit()
    }

    fun navigateTo(fragmentClass: Class<out Fragment>, clearStack: Boolean = false) = showFragment(fragmentClass, clearStack)

    fun openFragment(fragmentClass: Class<out Fragment>, clearStack: Boolean = false) = showFragment(fragmentClass, clearStack)

    fun replaceFragment(fragmentClass: Class<out Fragment>) = showFragment(fragmentClass)

    /** Back to the first screen. */
    fun returnToDashboard() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun navigateToMain() = returnToDashboard()

    fun openMainScreen() = returnToDashboard()

    fun showHome() = returnToDashboard()

    fun returnToHome() = returnToDashboard()

    fun navigateBack() = onBackPressedDispatcher.onBackPressed()

    fun goBack() = navigateBack()

    /** The robot's shunt changed: the manage-zones screen redraws its zones. */
    fun refreshZoneList() {
        (supportFragmentManager.findFragmentById(R.id.main_fragment) as? features.managezones.ManageZonesFragment)?.saveZone()
    }

    /** Opens the screen of the dashboard menu's item; the schedule item opens the weekly program of the robot's type (5 RT, 4 RK), the model item the robot's info, the extra item the robot's settings. */
    fun openMenuItem(itemId: Int) {
        when (itemId) {
            R.drawable.menu_schedule -> when (App.appComponent().dataManager().currentRobot().robotConfig.type.toInt()) {
                5 -> showFragment(RtWeeklyFragment::class.java)
                4 -> showFragment(weekly.hours.WeeklyHoursFragment::class.java)
            }
            R.drawable.arc_item_model -> showFragment(info.InfoFragment::class.java)
            R.drawable.arc_item_drive -> showFragment(com.selrotro.selrotro.features.main.remotecontrol.RemoteControlFragment::class.java)
            R.drawable.arc_item_extra -> presenter.loadSettings()
        }
    }

    /** What the schedule screens read of the main presenter: the RK program being edited (getRkWeeklyParams). */
    val mainPresenter get() = App.appComponent().dataManager().localDataManager.robotModel

    /** The side menu is built when opened: nothing to refresh while the info screen waits for the robot's settings. */
    fun refreshNavigation() {}
    /** The robot's shunt is in (remote control): the header shows the robot connected. */
    fun onConnected() = refreshConnectedState()

    /** The screen area ends [height] px above the bottom (the remote control's room for the bars). */
    fun setContainerHeight(height: Int) {
        (binding.fragmentContainer.layoutParams as android.view.ViewGroup.MarginLayoutParams).bottomMargin = height
        binding.fragmentContainer.requestLayout()
    }

    /** The dashboard's mowing state follows the robot's reports; nothing to refresh on this screen yet. */
    fun refreshMowingState() {}

    /** Closes the forgot-password screen and what was opened after it. */
    fun popForgotPasswordFragment() {
        supportFragmentManager.popBackStack(ForgotPasswordFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private fun setStatus(text: String) {
        binding.statusText.text = text
        showStatus(true)
    }

    private fun showInfo(message: String, onOk: () -> Unit = {}) {
        primaryDialog?.dismiss()
        primaryDialog = showOptionDialogDefault(DialogConfig(null, message, getString(R.string.ok)), onOk)
    }

    override fun clearStatus() = setStatus("")

    override fun closeApp() = finishAffinity()

    override fun displayUserMessage(message: RobotReport.UserMessage.Message, type: Byte) =
        showInfo(getString(R.string.robot_user_message, message.code()))

    override fun hideAntiTheftScreen() {
        primaryDialog?.dismiss()
    }

    override fun isBleConnectionAllowed() = bluetoothManager.adapter?.isEnabled == true

    override fun isPinDialogShowing() = pinDialog?.isShowing == true

    override fun onCloudConnected() = setStatus(getString(R.string.robot_cloud_connected))

    /**
     * The robot is reached: polling starts, its anti-theft state is asked, the other robots are listed, the start prompts follow.
     * A forgot-PIN link that opened the app opens the PIN reset now.
     */
    override fun onConnectionReady() {
        presenter.checkRobotConnection()
        presenter.requestAntiTheftStatus()
        presenter.loadOtherRobots()
        presenter.checkStartMode()
        presenter.checkSetupWizard()
        val dataManager = App.appComponent().dataManager()
        if (dataManager.isForgotPinRequested()) {
            dataManager.setForgotPinRequested(false)
            addFragment(com.selrotro.selrotro.features.main.rkPinCode.reset.PinCodeResetFragment::class.java, args = Bundle().apply { putBoolean("setNewPinCode", true) })
        }
    }

    override fun onConnectionSwitchFailed() = setStatus(getString(R.string.robot_switch_failed))

    override fun onRobotConnectedViaBle() = ShowStatusAction(this).invoke()

    override fun onRobotSwitched() = returnToDashboard()

    /** The robot reports (its config is in): the daily firmware check runs. */
    override fun onTelemetryEnabled() = presenter.checkForFirmwareUpdate()

    override fun onTelemetryDisabled() {}

    override fun onUserMessageCleared() {}

    /** The mower's settings (MainPresenter.loadSettings: type 4): the same settings screen. */
    override fun openMowerSettings() = openRobotSettings()

    /** The robot's one-time setup (OTS) is running: its screens open. */
    override fun openOts() = startActivity(Intent(this, com.selrotro.selrotro.features.main.ots.OtsActivity::class.java))

    /** The robot is learning a zone's distance (QuasaTec): its screens open. */
    override fun openQuasaTec(isFromMain: Boolean) = startActivity(Intent(this, com.selrotro.selrotro.features.main.quasaTec.QuasaTecActivity::class.java)
        .putExtra("IS_FROM_DASHBOARD", isFromMain).putExtra("IS_ROBOT_RKS", presenter.getRobotType() == 4.toByte()))

    override fun openRksOts() = openOts()

    /** The robot's settings (MainPresenter.loadSettings: type 5). */
    override fun openRobotSettings() = openFragment(com.selrotro.selrotro.features.main.lawnAppSettings.LawnAppSettingsFragment::class.java)

    /** The daily firmware check found newer software for the robot: the update screens open. */
    override fun openUpdateCheck() = showFragment(app.update.CheckForUpdatesFragment::class.java)

    override fun refreshConnectedState() = ShowStatusAction(this).invoke()

    /** With no robot selected (the connected one was removed) the robots panel opens afresh, to pick one of those left. */
    override fun refreshRobotMenu() {
        if (!App.appComponent().dataManager().currentRobot().robotConfig.serialNumber.isNullOrEmpty()) return
        (supportFragmentManager.findFragmentByTag(ManageRobotDialog::class.java.name) as? ManageRobotDialog)?.dismiss()
        openRightPanel()
    }

    override fun refreshTabs() {}

    override fun setBatteryLevel(level: Int) {
        binding.batteryText.text = getString(R.string.battery_level, level)
    }

    /** Status 2 is charging (as the robot's telemetry tells it); type 5 robots show none. */
    override fun setBatteryStatus(status: Int, show: Boolean) {
        findViewById<android.widget.TextView>(R.id.chargingText)?.text = if (show && status == 2) getString(R.string.charging) else ""
    }

    override fun setBottomBarEnabled(enabled: Boolean) {}

    override fun setOtherRobots(robots: ArrayList<RobotListItem>) {
        otherRobots = ArrayList(robots)
    }

    override fun setOtsRestarted(restarted: Boolean) {}

    override fun setRobotName(name: String?) {
        binding.tvMowerName.text = name
    }

    /** The Bluetooth signal (dBm); 0 is unknown. */
    override fun setSignalStrength(strength: Int) {
        findViewById<android.widget.TextView>(R.id.signalText)?.text = if (strength == 0) "" else getString(R.string.ble_signal, strength)
    }

    /** The robot's Wi-Fi signal (dBm); -999 is unknown. */
    override fun setWifiSignal(signal: Int) {
        findViewById<android.widget.TextView>(R.id.wifiSignalText)?.text = if (signal == -999) "" else getString(R.string.wifi_signal, signal)
    }

    override fun showAlreadyLinkedError() = showInfo(getString(R.string.robot_already_linked))

    /** The robot is locked: the user can unlock it with its PIN. */
    override fun showAntiTheftDialog() {
        primaryDialog?.dismiss()
        primaryDialog = showChoiceDialog(DialogConfig(getString(R.string.anti_theft_title), getString(R.string.anti_theft_message),
            getString(R.string.anti_theft_unlock), getString(R.string.cancel)), { presenter.requestAntiTheftStatus() }, {})
    }

    /** The robot could not be reached: the search stops and the user is told. */
    override fun showConnectionErrorInfo(alertMessage: String?, disconnectCount: Int) = ToastAction(this).invoke()

    override fun showDefaultError() = showInfo(getString(R.string.error_default))

    override fun showDisconnected(show: Boolean) {
        if (show) setStatus(getString(R.string.robot_disconnected))
    }

    /** The robot was lost: it is searched again until it is back. */
    override fun showDisconnection(count: Int, event: RobotDisconnectedEvent, tag: String) {
        setStatus(getString(R.string.robot_disconnected))
        presenter.startReconnectTimer()
    }

    override fun showLockedError() = showInfo(getString(R.string.robot_locked_error))

    /** The anti-theft screen closed: the dashboard's held popups may show. */
    override fun showMainContent() = EventBus.post(events.AntiTheftEvent())

    override fun showMessage(messageRes: Int, robotName: String?) = setStatus(getString(messageRes, robotName))

    /** The robot has no name yet: the found-robot screen asks for one. */
    override fun showNameMissing() = showFragment(com.selrotro.selrotro.features.setup.foundrobot.FoundRobotFragment::class.java)

    override fun showNotFoundError() = showInfo(getString(R.string.toast_msg_robot_not_found))

    override fun showOtsIntro() = showPrompt(R.string.ots_intro, R.string.ots_start) { openOts() }

    override fun showOwnershipError() = showInfo(getString(R.string.robot_ownership_error))

    /** Asks for the robot's PIN; the right one releases the robot for a while. */
    override fun showPinDialog(pin: Int, type: Byte) {
        val input = EditText(this).apply { inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD }
        pinDialog = AlertDialog.Builder(this).setTitle(R.string.anti_theft_title).setMessage(R.string.anti_theft_pin).setView(input)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ ->
                if (input.text.toString() == pin.toString()) {
                    presenter.onPinAccepted(System.currentTimeMillis() / 1000)
                    presenter.releaseAntiTheft()
                    presenter.closeAntiTheftScreen()
                    setStatus(getString(R.string.anti_theft_released))
                } else {
                    showPinDialog(pin, type)
                    pinDialog?.setMessage(getString(R.string.anti_theft_wrong_pin))
                }
            }.show()
    }

    override fun showQuasaTecInProgress() = showInfo(getString(R.string.quasatec_in_progress))

    override fun showQuasaTecInterrupted() = showInfo(getString(R.string.quasatec_interrupted))

    /** Asks for a rating in the store; "never" turns the reminder off. */
    override fun showRatingDialog() {
        primaryDialog?.dismiss()
        primaryDialog = showChoiceDialog(DialogConfig(null, getString(R.string.rating_message), getString(R.string.rating_rate), getString(R.string.rating_never)),
            { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))) }, { presenter.disableReminder() })
    }

    override fun showRksOtsConnectionRequired() = showInfo(getString(R.string.ots_connection_required))

    override fun showScrapedOrStolen() = showInfo(getString(R.string.robot_scrapped_or_stolen))

    /** The robot's serial number is asked for in setup's registration; "Not now" counts an attempt. */
    override fun showSerialNumberRequest() = showPrompt(R.string.serial_request, R.string.ok, onDecline = {
        App.appComponent().dataManager().local().preferences().run { serialAttempts()!!.let { setSerialAttempts(it.copy(first = it.first!! + 1)) } }
    }) { showSetupWizard() }

    override fun showServerError() = showInfo(getString(R.string.error_server))

    /** Setup opens on top of the main screen, to add or set up a robot. */
    override fun showSetupWizard() = startActivity(Intent(this, SetupActivity::class.java).putExtra("fromMainActivity", true))

    override fun showSetupWizardDone() = showInfo(getString(R.string.setup_done))

    override fun showSnackbar(messageRes: Int, indefinite: Boolean) = setStatus(getString(messageRes))

    /** No survey: MainPresenter.shouldShowSurvey is false. */
    override fun showSurvey() {}

    override fun showTempRelease(show: Boolean, released: Boolean) {
        if (show) setStatus(getString(R.string.anti_theft_released))
    }

    override fun showTokenExpired() = showInfo(getString(R.string.token_expired))

    override fun showWelcome() = showInfo(getString(R.string.welcome_message))

    /** The robot's Wi-Fi is not set up: the Wi-Fi setup opens on request. */
    override fun showWifiSetupSuggestion() = showPrompt(R.string.wifi_suggestion, R.string.wifi_setup) {
        startActivity(Intent(this, com.selrotro.selrotro.features.main.wifi.WifiActivity::class.java).putExtra("FROM_MENU", false))
    }

    private fun showPrompt(message: Int, action: Int, onDecline: () -> Unit = {}, onAction: () -> Unit) {
        primaryDialog?.dismiss()
        primaryDialog = showChoiceDialog(DialogConfig(null, getString(message), getString(action), getString(R.string.not_now)), onAction, onDecline)
    }

    private class BleDisconnectedObserver(
        private val onDisconnected: () -> Unit,
        private val activity: MainActivity
    ) : Function1<ConnectionEvent, Unit> {

        override fun invoke(event: ConnectionEvent) {
            onBleDisconnected(event)
        }

        /**
         * The callback runs first. The presenter connection, pending actions, presenter state and
         * BLE state (UNKNOWN) are then reset before any reconnect decision reads them.
         */
        private fun onBleDisconnected(event: ConnectionEvent) {
            Logger.e("MainActivity", "BleDisconnectedEvent called")
            onDisconnected()
            activity.presenter.clearConnection()
            activity.clearPendingActions()
            activity.presenter.resetState()
            activity.setBleState(BleConstants.BleState.UNKNOWN.value)
            
            val androidBle = activity.bluetoothManager
            // The reconnect path runs only when an adapter exists, Bluetooth is enabled and no
            // connection attempt is in progress.
            if (androidBle.adapter != null &&
                androidBle.adapter!!.isEnabled &&
                !activity.isConnecting()) {
                // While no scan is active, a 100 ms timer re-checks the presenter flags on the
                // main thread before it may request a sync. Errors from the timer are ignored.
                if (!activity.isScanActive()) {
                    // Delayed check whether a sync should be requested
                    TimerObservable.timer(
                        100L,
                        java.util.concurrent.TimeUnit.MILLISECONDS
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            activity.logEvent("~~~~~~~~~~~~~~[FUNCTION_MAIN_ACTIVITY_OBSERVER_RESULT]~~~~~~~~~~~~~~")
                            // && binds tighter than ||. A sync is requested when auto-connect is
                            // off, or when the presenter is idle (not connected, not scanning)
                            // with a throttle pending.
                            if (!activity.isAutoConnectEnabled ||
                                !activity.presenter.isConnected() && !activity.presenter.isScanning() && activity.presenter.isThrottlePending()
                            ) {
                                activity.presenter.requestSync()
                            }
                        }, {
                        })
                }
                // These flags are set whenever Bluetooth is usable and no connection is in
                // progress, even if the delayed check was skipped.
                activity.setScanning(false)
                activity.setReconnecting(true)
            }
            // With auto-connect on, an existing connection or scan means autoConnect is not
            // started again.
            if ((activity.presenter.isConnected() || activity.presenter.isScanning()) &&
                activity.isAutoConnectEnabled) {
                return
            }
            // autoConnect starts only when no dialog is showing.
            if (!activity.isDialogShowing()) {
                activity.setConnectionButton(true)
                activity.presenter.autoConnect()
            }
        }
    }


    /** Closes the secondary screen on top (re-authentication, PIN reset) and shows the one beneath. */
    fun removeSecondaryFragment(animate: Boolean) {
        supportFragmentManager.popBackStack()
    }

    fun dismissPanel() = removeSecondaryFragment(false)

    /** Adds the screen with its arguments over the current one (the lawn security's PIN screens) and returns it. */
    fun addFragment(fragmentClass: Class<out Fragment>, finish: Boolean = false, args: Bundle? = null): Fragment {
        val fragment = fragmentClass.getDeclaredConstructor().newInstance().apply { arguments = args }
        supportFragmentManager.beginTransaction().replace(R.id.main_fragment, fragment).addToBackStack(fragmentClass.name).commit()
        return fragment
    }

    /** The robot's anti-theft protection as the lawn security screen set it. */
    fun setPair(antiTheftStatus: Boolean, isTempRelease: Boolean) =
        setStatus("${getString(R.string.title_anti_theft)}: ${getString(if (antiTheftStatus) R.string.on else R.string.off)}")

    /** The lawn security screen (anti-theft and geofence), unless it is the one shown. */
    fun showProtectionFragment() {
        if (supportFragmentManager.findFragmentById(R.id.main_fragment) !is dorlerel.LawnSecurityFragment) showFragment(dorlerel.LawnSecurityFragment::class.java)
    }

    fun clearAll() = returnToDashboard()


  /**
   * Each action wraps the activity in a Function0 so it can be passed as a callback.
   */
  private class ShowStatusAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.showStatus(true)
    }
  }

  private class ResetConnectionAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.resetConnection()
    }
  }

  private class ShowStatusOnlyAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.showStatus(true)
    }
  }

  private class ResetConnectionOnlyAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.resetConnection()
    }
  }

  private class DeviceEventAction(private val activity: MainActivity) : Function1<DeviceStateEvent, Unit> {
    override fun invoke(event: DeviceStateEvent) {
      onEvent(event)
    }

    private fun onEvent(event: DeviceStateEvent) {
      EventBus.register(activity, DeviceStateEvent::class.java)
      activity.showUnpairing()
    }
  }

  /**
   * The ref may still hold null. Dismissal is then skipped, but the presenter reset always runs.
   */
  private class DismissDialogAction(
    private val dialogRef: Ref.ObjectRef<AlertDialog?>,
    private val activity: MainActivity,
  ) : Function0<Unit> {
    override fun invoke() {
      dialogRef.element?.dismiss()
      activity.presenter.resetAfterDismiss()
    }
  }

  private class DismissAndResetAction(
    private val dialogRef: Ref.ObjectRef<AlertDialog?>,
    private val activity: MainActivity,
  ) : Function0<Unit> {
    override fun invoke() {
      dialogRef.element?.dismiss()
      activity.resetAndDismiss()
    }
  }

  /**
   * The BLE dialog is dismissed and scanning stopped before the not-found toast is shown.
   */
  private class ToastAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.dismissBleDialog()
      activity.presenter.stopScanning()
      val toast =
        Toast.makeText(
          activity,
          StringResolver.getString(activity, R.string.toast_msg_robot_not_found),
          Toast.LENGTH_LONG,
        )
      toast.show()
    }
  }

  private class RetryAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.dismissBleDialog()
    }
  }

  private class ShowStatusAltAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.showStatus(true)
    }
  }

  private class ResetConnectionAltAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.resetConnection()
    }
  }

  private class ShowStatusThirdAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.showStatus(true)
    }
  }

  private class ResetConnectionThirdAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.resetConnection()
    }
  }
    
    /** The main screen's header, where the mower's name shows. */
    fun getBinding(): Header? = findViewById<android.widget.TextView?>(R.id.tvMowerName)?.let { Header(it) }

    class Header(val tvMowerName: android.widget.TextView)

    /** The main screen's editing overlay, which the mower name screen shows while it edits. */
    fun showEditorOverlay() {}

    fun hideOverlay() = closeMavenoidFragment()

    /** The robot's shunt changed: the main screen shows its route again. */
    fun refreshRoute() {}

    /** The contact form started sending. */
    fun onSubmitStarted() {}

    fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    /** Opens the help centre's page for the country in the in-app web page. */
    fun showWebView(countryName: String, zoom: Int) {
        val url = com.selrotro.selrotro.features.App.appComponent().dataManager().helpCentreUrl(countryName)
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_fragment, ui.webview.WebViewFragment.newInstance(url, zoom))
            .addToBackStack(ui.webview.WebViewFragment::class.java.name)
            .commit()
    }

    /** Closes the support assistant's page. */
    fun closeMavenoidFragment() {
        supportFragmentManager.popBackStack()
    }

    fun showNoInternetConnection() = showShortSnackbar(R.string.connection_error)

    fun showNoInternet() = showNoInternetConnection()

    fun showNoInternetPopup() = showNoInternetConnection()

    fun hideLoading() = showLoadingDialog(false)

    fun onProfileSaved() {}

    fun setMowerName(name: String) = setRobotName(name)

    fun showForgotPasswordFragment() = replaceFragment(ForgotPasswordFragment::class.java)

    /** Back to setup, as a new task. */
    fun resetAndOpenSetup() {
        startActivity(android.content.Intent(this, com.selrotro.selrotro.features.setup.SetupActivity::class.java)
            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    /** The update screens' form: [args] become the screen's arguments. */
    @Suppress("UNCHECKED_CAST")
    fun openFragment(fragmentClass: Class<*>, finish: Boolean = false, showOpenDialog: Boolean = false, args: Bundle? = null) =
        showFragment(fragmentClass as Class<out Fragment>, bundle = args)

    fun navigateTo(fragmentClass: Class<*>) = openFragment(fragmentClass)

    fun replaceFragment(fragmentClass: Class<out Fragment>, finish: Boolean) = showFragment(fragmentClass)

    /** The robot's connection state, as the update screens report it. */
    fun updateSystemState(state: Int) = setBleState(state)
}
