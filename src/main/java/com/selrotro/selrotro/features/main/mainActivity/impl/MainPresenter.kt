/*
 * Runs the main screen: it ties a MainView to robot connection handling, polling timers,
 * anti-theft and pin dialogs, firmware update checks, and switching and removing robots. onAttach
 * must run first. It stores the view, attaches the shared connection helper, registers the event
 * bus handlers and starts a connect through ConnectionSwitchingHandler, and onDetach undoes these
 * steps. Finished request groups arrive as EventResponse events, and onGroupCompleted routes them
 * by id to handlers that update the view and run follow-up checks such as the staged chain in
 * onRetrievedRobotState. Rx interval timers poll robot info, state, config and wifi, and
 * disposeTimers disposes them together. Most data lives in the DataManager's preferences, session
 * and robot records, while the presenter keeps flags that gate one-shot dialogs and flows.
 */
package com.selrotro.selrotro.features.main.mainActivity.impl

import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.local.ConnectionState
import com.selrotro.selrotro.data.model.request.LinkToFileRequest
import com.selrotro.selrotro.data.model.request.SendEmailRequest
import com.selrotro.selrotro.data.model.robotmodel.BatteryState
import com.selrotro.selrotro.data.model.robotmodel.MowerRecord
import com.selrotro.selrotro.data.model.robotmodel.Product
import com.selrotro.selrotro.data.model.robotmodel.WifiState
import com.selrotro.selrotro.data.remote.robotnetwork.ble.BleSignal
import com.selrotro.selrotro.data.remote.servernetwork.iot.IotLogger
import com.selrotro.selrotro.extensions.AnalyticsExtensions
import com.selrotro.selrotro.extensions.SerialExtensions
import com.selrotro.selrotro.features.App
import com.selrotro.selrotro.features.base.BasePresenter
import com.selrotro.selrotro.features.base.BaseView
import com.selrotro.selrotro.features.base.robotconnection.RobotConnection
import com.selrotro.selrotro.features.main.mainActivity.ConnectionSwitchingHandler
import events.BatteryLevelEvent
import events.CommandResultEvent
import events.ConnectionEstablishedEvent
import events.ConnectionSwitchResultEvent
import events.ErrorCodeEvent
import events.EventBus
import events.EventResponse
import events.InternetConnectedEvent
import events.InternetDisconnectedEvent
import events.RefreshStatusEvent
import events.RobotDisconnectedEvent
import events.RobotStateEvent
import events.ShowLoadingEvent
import events.SnackbarEvent
import events.StatusEvent
import events.SwitchConnectionEvent
import events.TelemetryStateEvent
import events.UserMessageEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import items.FirmwareComponent
import items.RobotListItem
import app.ui.theme.Logger
import mainscreen.MainInteractor
import mainscreen.MainMvpPresenter
import mainscreen.MainView
import manager.AppLifecycle
import data.DataManager
import ots.OtsRobotOperations
import repository.LinkToFileRepository
import retrofit2.HttpException
import scanning.RobotFoundEvent
import settings.SettingsState
import wifi.WifiRobotOperations
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The view is nullable and most view calls use ?. so they do nothing while the presenter is
 * detached.
 */
class MainPresenter @Inject constructor(
    private val interactor: MainInteractor,
    private val dataManager: DataManager,
    private val otsRobotOperations: OtsRobotOperations,
    private val wifiRobotOperations: WifiRobotOperations,
    private val connectionSwitchingHandler: ConnectionSwitchingHandler) : MainMvpPresenter {

    /**
     * Set once the quasaTec stage of onRetrievedRobotState has run; nothing shown here sets it
     * back.
     */
    private var quasaTecChecked = false
    /**
     * While true, onRetrievedRobotState stops right after updating the status; checkQuasaTec or
     * setQuasaTecShown set it, and backToMain or setQuasaTecShown(false) clear it.
     */
    private var quasaTecPending: Boolean = false
    /**
     * True while a pin dialog is open: onPinRetrieved sets it and onPinAccepted clears it.
     * isPinDialogShown returns it, and it holds back user messages, the reminder and closing the
     * anti-theft screen.
     */
    private var antiTheftPending: Boolean = false
    private var firmwareUpdateAvailable = false
    private var telemetryRunning: Boolean = false
    /**
     * Set by startTimers in BLE mode and cleared by checkTelemetry when telemetry flips;
     * isTimersRunning reports it.
     */
    private var timersStarted = false
    /**
     * Last value from onInternetStateChanged; checkInternetConnection uses it to repair a stored
     * Off state.
     */
    private var internetAvailable = false
    /**
     * Retry counter for removeRobotToken; removeRobot zeroes it before each removal so every
     * removal gets its own three retries.
     */
    private var retryCount: Int = 0
    /**
     * Used by removeRobotToken: it becomes true after the first failed attempt, so later outcomes
     * do not call unlinkRobot again.
     */
    private var quasaTecStarted: Boolean = false
    private var view: MainView? = null
    /**
     * Polling subscriptions; each start method disposes its previous one before replacing it, so
     * only one runs per kind.
     */
    private var robotStateTimer: Disposable? = null
    /**
     * Records that onJoystickPressed stopped state polling, so onJoystickReleased restarts only
     * polling it stopped.
     */
    private var statePollingPaused = false
    private var robotInfoTimer: Disposable? = null
    private var telemetryTimer: Disposable? = null
    private var connectionTimer: Disposable? = null
    private var robotConfigTimer: Disposable? = null
    private var configPollTimer: Disposable? = null
    private var wifiStateTimer: Disposable? = null
    /**
     * Code of the user message last shown; 65535 means none, so the same code is not displayed
     * twice in a row.
     */
    private var lastUserMessageId: Int? = null
    /**
     * Limits the rating dialog to one showing per presenter instance.
     */
    private var pendingReset: Boolean = false
    /**
     * Makes checkReminder do its work at most once per presenter instance, once a view with no
     * open dialog is present.
     */
    private var rksChecked: Boolean = false
    /**
     * Lets the fallback checkDialogs in checkForFirmwareUpdate run once; markRobotDisconnected
     * clears it when the robot was on.
     */
    private var connectionRetried: Boolean = false
    private var isFirstLoad: Boolean = false
    private var tempReleaseShown: Boolean = false
    /**
     * Keeps checkDialogs from showing the anti-theft dialog; it is set after a type 4 status check
     * outside the grace window and cleared when a pin dialog opens.
     */
    private var antiTheftReleased: Boolean = false
    private var lastTelemetryStatus: Boolean = false
    private var rksCheckStarted: Boolean = false
    /**
     * Set when the RKS OTS screen opens; it holds onRetrievedRobotState at that stage until
     * backToMain clears it.
     */
    private var isRobotListening = false
    /**
     * Makes the wifi suggestion stage run once until resetChecks clears it.
     */
    private var wifiFlowChecked: Boolean = false
    /**
     * Issues the robot requests (info, state, anti-theft, refresh, entry points, weekly program);
     * none of their return values are used here.
     */
    private val mainInteractor = LinkToFileRepository(dataManager)
    /**
     * Wall-clock time of the last refresh(); -1 until then, which makes the 2500 ms test in
     * onRetrievedClearUserMessage pass at once.
     */
    private var lastRefreshMillis: Long = -1
    /**
     * One-shot latch for onRetrievedAntiTheftStatus: while false, the next granted status may
     * release anti-theft, and handling sets it true. It starts true, so nothing is handled until
     * onAttach, startTimers for a non-power user, or command result 101 clears it.
     */
    private var tokenRemovalCancelled: Boolean = true

    /**
     * Robots other than the current one, shown in the menu; loadOtherRobots only appends, so
     * callers clear the list before reloading it.
     */
    private var robotList = ArrayList<RobotListItem>()
    private var pendingRobotMap: HashMap<String, Product> = hashMapOf()
    private var robotTimestampMap: HashMap<String, Long> = hashMapOf()

    /**
     * True only for the two setup steps stored during the file download and the settings backup;
     * any other step gives false.
     */
    override fun isInFirmwareDownload(): Boolean {
        val step = dataManager.local().preferences().setupStep()
        return step == "downloading_file" || step == "backing_up_settings"
    }
    override fun closeApp() {
        view?.closeApp()
    }

    /**
     * Order matters: the view and helper are set and the event handlers registered before the
     * connect starts, so callbacks from the connect find them. Clearing tokenRemovalCancelled lets
     * the next granted anti-theft status be handled.
     */
    override fun onAttach(v: MainView) {
        this.view = v
        tokenRemovalCancelled = false
        initConnectionHelper(v)
        registerEvents()
        // The handler gets startConnection to open links and a callback that tells the view the
        // connection is ready.
        connectionSwitchingHandler.init({ startConnection() }, { view?.onConnectionReady() })
        showRobotName()
        checkSetupCompleted()

        view?.setBottomBarEnabled(true)
        view?.showLoadingDialog(true)
        // With no stored serial there is no robot to connect to, so only the name and program
        // report are cleared.
        if (dataManager.local().session().serialNumber().isNullOrEmpty()) {
            view?.setRobotName("")
            dataManager.local().robot().programReport.setRawData("")
            return
        }

        // A scraped or stolen robot gets its screen from checkIfRobotIsScrapedOrStolen and no
        // connect. The five handlers are success, error info, hide loading, failure with its
        // Throwable and show loading, passed in this order here and in every other connect, switch
        // and checkBleModule call.
        if (!checkIfRobotIsScrapedOrStolen(dataManager.local().robot().robotConfig)) {
            connectionSwitchingHandler.connect(
                { onConnectionSucceeded() },
                { showConnectionError() },
                { view?.showLoadingDialog(false) },
                { onConnectionFailed(it) },
                { view?.showLoadingDialog(true) })
        } else {
            AnalyticsExtensions.logTagged("onAttach", "checkIfRobotIsScrapedOrStolen and it is robot with serial number ${ dataManager.local().robot().robotConfig.serialNumber}")
        }
    }

    /**
     * Every event type registered is unregistered here. The view is nulled before the network
     * stops, so callbacks fired while disconnecting reach no view.
     */
    override fun onDetach() {
        Logger.i(AppConstants.MessageType.STAGE, "MainPresenter: onDetach(): killing the connectionHelper")
        EventBus.unregister(this, RobotDisconnectedEvent::class.java)
        EventBus.unregister(this, CommandResultEvent::class.java)
        EventBus.unregister(this, EventResponse::class.java)
        EventBus.unregister(this, StatusEvent::class.java)
        EventBus.unregister(this, RefreshStatusEvent::class.java)
        EventBus.unregister(this, ShowLoadingEvent::class.java)
        EventBus.unregister(this, SwitchConnectionEvent::class.java)
        EventBus.unregister(this, ConnectionSwitchResultEvent::class.java)
        EventBus.unregister(this, ConnectionEstablishedEvent::class.java)
        EventBus.unregister(this, SnackbarEvent::class.java)
        EventBus.unregister(this, ErrorCodeEvent::class.java)
        EventBus.unregister(this, RobotFoundEvent::class.java)
        connectionSwitchingHandler.release()
        // Telemetry polling is turned off and the shared helper removed, so the next onAttach
        // builds a new RobotConnection in initConnectionHelper.
        dataManager.local().robot().telemetry.setPolling(false)
        dataManager.remote().robotNetwork().setConnectionHelper(null)
        view = null
        dataManager.remote().robotNetwork().robotNetworkManager()?.stopListening()
        dataManager.remote().robotNetwork().robotNetworkManager()?.disconnect()
    }

    override fun isSetupCompleted(): Boolean {
        return dataManager.local().preferences().isSetupCompleted()
    }

    /**
     * Clears both holds on onRetrievedRobotState so its stage chain resumes on the next state
     * update. When the OTS first flow is on, it is ended and followed by a tab refresh and a done
     * snackbar.
     */
    override fun backToMain() {
        AnalyticsExtensions.logDebug(this, "OTS-Wifi: backToMain")
        isRobotListening = false
        quasaTecPending = false
        if (isOtsFirstFlow()) {
            finishOtsFirstFlow()
            view?.refreshTabs()
            view?.showSnackbar(R.string.button_text_done, true)
        }
    }

    override fun requestAntiTheftStatus() {
        mainInteractor.requestAntiTheftStatus()
    }

    override fun setQuasaTecInProcess(grantedStorage: Boolean) {
        dataManager.local().preferences().setQuasaTecInProcess(grantedStorage)
    }

    override fun getAntiTheftPin(): Int = dataManager.local().robot().antiTheft.pin()

    override fun refresh() {
        // The timestamp feeds the 2500 ms test in onRetrievedClearUserMessage.
        lastRefreshMillis = Calendar.getInstance().timeInMillis
        view?.showLoadingDialog(true)
        mainInteractor.refresh()
    }

    /**
     * Stores the state in both the field and the connection state. In cloud mode the state is also
     * passed to the network manager, and a lost connection hides the loading dialog. The matching
     * event is posted in either mode.
     */
    override fun onInternetStateChanged(isConnected: Boolean) {
        internetAvailable = isConnected
        dataManager.local().connectionState().set(ConnectionState.Channel.Internet, if (isConnected) ConnectionState.Status.On else ConnectionState.Status.Off)

        if (dataManager.remote().robotNetwork().isCloudMode()) {
            dataManager.remote().robotNetwork().robotNetworkManager()?.setInternetAvailable(isConnected)
            if (!isConnected) {
                view?.showLoadingDialog(false)
            }
        }

        EventBus.post(if (isConnected) InternetConnectedEvent() else InternetDisconnectedEvent())
    }

    /**
     * Repairs a stored Off state when the last callback reported internet: the state is set On,
     * then power users get an InternetConnectedEvent and others a check through the connection
     * helper. If the stored state is not Off, only the helper check runs.
     */
    override fun checkInternetConnection() {
        if (dataManager.local().connectionState().isInternetOff()) {
            if (internetAvailable) {
                dataManager.local().connectionState().set(ConnectionState.Channel.Internet, ConnectionState.Status.On)

                if (isPowerUser()) EventBus.post(InternetConnectedEvent())
                else dataManager.remote().robotNetwork().connectionHelper()?.checkConnection {}
            } else AnalyticsExtensions.logDebug(this, "Still no Internet connection available")
        } else {
            dataManager.remote().robotNetwork().connectionHelper()?.checkConnection {}
        }
    }

    override fun getRobotType(): Byte = dataManager.local().robot().robotConfig.type

    override fun isTestRobot(): Boolean = dataManager.local().robot().robotConfig.mainboardSerial == "Fr13579P97531rF"

    /**
     * Checking consumes the message, because consumePendingMessage stores an empty string in its
     * place. A null or empty message gives false.
     */
    override fun hasPendingMessage(): Boolean {
        val message = consumePendingMessage()
        return message != null && message.length > 0
    }

    override fun getSettingsState(): SettingsState {
        return dataManager.local().settingsState()
    }

    /**
     * Rewrites the stored reboot flag from the setup step before reading it back, so it overwrites
     * whatever isRebootRequired last stored. Only burning_completed and rebooting_step give true
     * here.
     */
    override fun isRebootRequiredAfterBurning(): Boolean {
        if (dataManager.local().preferences().setupStep() == "burning_completed"
            || dataManager.local().preferences().setupStep() == "rebooting_step"
        ) {
            dataManager.local().preferences().setRebootRequired(true)
        } else {
            dataManager.local().preferences().setRebootRequired(false)
        }

        return dataManager.local().preferences().isRebootRequired()
    }

    override fun isReachedBurningProcess(): Boolean = dataManager.local().preferences().setupStep() == "reached_burning_process"

    /**
     * Same write-then-read as isRebootRequiredAfterBurning over four steps. For example,
     * sw_defaults_step gives true here but false there.
     */
    override fun isRebootRequired(): Boolean {
        when (dataManager.local().preferences().setupStep()) {
            "restore_settings_step",
            "rebooting_step",
            "sw_defaults_step",
            "burning_completed" -> dataManager.local().preferences().setRebootRequired(true)
            else -> dataManager.local().preferences().setRebootRequired(false)
        }

        return dataManager.local().preferences().isRebootRequired()
    }

    override fun isUpdateInProgress(): Boolean = dataManager.local().preferences().isUpdateInProgress()

    override fun setStorageRequired() {
        dataManager.local().preferences().setStorageRequired(true)
    }

    override fun isRebooting():
            Boolean = dataManager.local().preferences().setupStep() == "rebooting_step"

    /**
     * Acts only for power users whose robot is reached over BLE.
     */
    override fun requestPowerUserData() {
        if (isPowerUser()) {
            if (dataManager.remote().robotNetwork().isBleMode()) {
                mainInteractor.requestPowerUserData()
            }
        }
    }

    /**
     * Does nothing while a pin dialog is pending, so the anti-theft screen stays until the pin is
     * accepted.
     */
    override fun closeAntiTheftScreen() {
        if (!isPinDialogShown()) {
            view?.hideAntiTheftScreen()
            view?.showMainContent()
        }
    }

    /**
     * Acts only while setup is pending. A completed setup shows the done screen and leaves the
     * pending flag set. Otherwise the wizard opens and the flag is cleared, so the wizard opens
     * only once.
     */
    override fun checkSetupWizard() {
        if (dataManager.local().preferences().isSetupPending()) {
            if (dataManager.local().preferences().isSetupCompleted()) {
                view?.showSetupWizardDone()
            } else {
                view?.showSetupWizard()
                dataManager.local().preferences().setSetupPending(false)
            }
        }
    }

    /**
     * In BLE mode, entry points are requested 500 ms later, the type 4 anti-theft status is
     * checked, and the latch is re-armed for non-power users. Info and state polling then start,
     * config polling for power users and wifi polling where supported. checkAntiTheft runs before
     * the re-arm, so it sees the latch as earlier code left it. In cloud mode only state polling
     * starts.
     */
    override fun startTimers() {
        if (dataManager.remote().robotNetwork().isBleMode()) {
            AnalyticsExtensions.logWithTag("TEMP RELEASE", "START TIMERS")
            IotLogger.d("startTimers() from MainPresenter")
            // This one-shot timer is not stored, so disposeTimers cannot cancel it.
            Completable.timer(500, TimeUnit.MILLISECONDS).subscribe({ requestEntryPoints() }, { })
            timersStarted = true
            checkAntiTheft()
            if (dataManager.local().user().isPowerUser == false) {
                tokenRemovalCancelled = false
            }
            AnalyticsExtensions.logWithTag("TEMP RELEASE", "FALSE")

            startGettingRobotInfo()
            startGettingRobotState()
            if (isPowerUser()) {
                startGettingConfig()
            }
            if (isWifiSupported()) {
                startGettingWifiState()
            }

            // With the link up, the reconnect interval started by startReconnectTimer is stopped.
            telemetryTimer?.dispose()
        }

        if (dataManager.remote().robotNetwork().isCloudMode()) {
            startGettingRobotState()
        }
    }

    /**
     * Lets the RKS/OTS and wifi stages of onRetrievedRobotState run again; the quasaTec stage and
     * the reminder are not reset here.
     */
    override fun resetChecks() {
        rksCheckStarted = false
        wifiFlowChecked = false
    }

    // 65535 means that no user message is currently shown
    override fun resetUserMessage() {
        lastUserMessageId = 65535
    }

    override fun disposeConnectionTimer() {
        connectionTimer?.dispose()
    }

    /**
     * Called before switching robots; it disposes only these two subscriptions and leaves the
     * polling timers running.
     */
    fun disposeRobotTimers() {
        connectionTimer?.dispose()
        robotConfigTimer?.dispose()
    }

    /**
     * Requests robot info at once and then every 2500 ms, delivered on the main thread; the error
     * handler is empty.
     */
    override fun startGettingRobotInfo() {
        robotInfoTimer?.dispose()
        robotInfoTimer = Observable.interval(0, 2500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mainInteractor.requestRobotInfo()
            }, {
            })
    }

    /**
     * Same zero start delay and 2500 ms period as the info polling. Since the old subscription is
     * disposed first, calls from startTimers, onConnectionEstablished and the joystick handlers
     * never stack.
     */
    override fun startGettingRobotState() {
        AnalyticsExtensions.logVerbose(this, "Now starting to get Robot state")
        robotStateTimer?.dispose()
        robotStateTimer = Observable.interval(0, 2500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mainInteractor.requestRobotState()
            }, {
            })

    }

    /**
     * Stops state polling only if it is running, and records that so onJoystickReleased does not
     * start polling that was off.
     */
    override fun onJoystickPressed() {
        if (robotStateTimer?.isDisposed == false) {
            robotStateTimer?.dispose()
            statePollingPaused = true
        }
    }

    /**
     * The restart requests the state at once because the interval has no initial delay.
     */
    override fun onJoystickReleased() {
        if (statePollingPaused) {
            statePollingPaused = false
            startGettingRobotState()
        }
    }

    /**
     * Release times are kept per serial number in the session. The map is created when missing so
     * the put below always has a target. Stored, like the lookup in onRetrievedAntiTheftStatus,
     * under the session serial.
     */
    override fun onPinAccepted(nextRun: Long) {
        antiTheftPending = false
        if (dataManager.local().session().releaseTimes() == null) {
            dataManager.local().session().setReleaseTimes(hashMapOf())
        }
        val releaseTimes = dataManager.local().session().releaseTimes()
        if (releaseTimes != null) {
            // The session serial is asserted non-null. nextRun is stored as given, and
            // onRetrievedAntiTheftStatus later compares it with the current time in seconds.
            releaseTimes[dataManager.local().session().serialNumber()!!] = nextRun
        }
        dataManager.local().session().setReleaseTimes(releaseTimes)
        dataManager.local().preferences().setAntiTheftCode(null)
    }

    /**
     * A counter of -1 marks the reminder off through disableReminder, so it stays there;
     * checkReminder wraps 29 back to 1.
     */
    override fun incrementReminder() {
        if (dataManager.local().preferences().reminderCounter() != -1) {
            dataManager.local().preferences().setReminderCounter(dataManager.local().preferences().reminderCounter() + 1)
        }
    }

    override fun disableReminder() {
        dataManager.local().preferences().setReminderCounter(-1)
    }

    override fun shouldShowSurvey(): Boolean {
        return false
    }

    /**
     * Returns true when nothing was scanned, when the scanned serial is the current robot and the
     * link is up, or when the scanned robot is not stored. For a stored robot it switches to that
     * robot and returns false, which stops waitForScannedRobot. Example: a scanned code that maps
     * to a stored serial other than the current one runs switchToRobot and gives false.
     */
    fun checkConnectedToRobot(): Boolean {
        if (dataManager.local().preferences().scannedCode().length > 0) {
            // SerialExtensions.toSerialNumber turns the scanned code into a serial; the local
            // named macAddress holds that serial.
            val macAddress = SerialExtensions.toSerialNumber(dataManager.local().preferences().scannedCode())
            AnalyticsExtensions.logTagged("checkConnectedToRobot", "serialNumber = $macAddress")

            // Serials must match exactly, case included.
            if (dataManager.local().robot().robotConfig.serialNumber.equals(
                    macAddress,
                    ignoreCase = false
                ) &&
                dataManager.remote().robotNetwork().isConnected
            ) {
                return true
            }

            val robotConfig = dataManager.local().robots()?.get(macAddress)?.robotConfig

            robotConfig?.let {
                onNewRobotLinked()
                switchToRobot(it)
                view?.onRobotSwitched()
                dataManager.remote().robotNetwork().isConnected
                return false
            }
        }

        return true
    }

    /**
     * Anti-theft comes first. While it is enabled and not pending, a missing robot connection asks
     * for a connection switch instead of showing the dialog. Only with anti-theft off and no learn
     * distance running does the flow move on to the serial request and the reminder, in that
     * order (there is no survey: shouldShowSurvey is false).
     */
    override fun checkDialogs() {
        if (dataManager.local().robot().antiTheft.isEnabled() && !antiTheftPending && !dataManager.local().preferences().isTempReleaseActive()) {
            if (dataManager.local().connectionState().isRobotConnected()) {
                if (!antiTheftReleased)
                    view?.showAntiTheftDialog()
            } else {
                EventBus.post(SwitchConnectionEvent())
            }
        } else if (!dataManager.local().robot().antiTheft.isEnabled() && !dataManager.local().preferences().isQuasaTecInProcess()) {
            if (shouldRequestSerialNumber()) {
                view?.showSerialNumberRequest()
            } else if (shouldShowSurvey()) {
                view?.showSurvey()
            } else {
                checkReminder()
            }
        } else if (dataManager.local().robot().antiTheft.isEnabled() && getRobotType() == 5.toByte() && dataManager.local().preferences().isTempReleaseActive()) {
            releaseAntiTheft()
        }
    }

    /**
     * A disconnected robot starts the reconnect schedule, which acts only in BLE mode, and shows
     * the banner. Otherwise timers start only when isPowerUser is exactly false, so a null value
     * starts none.
     */
    override fun checkRobotConnection() {
        IotLogger.d("checkRobotConnection() called")
        IotLogger.d("connection state -> ${dataManager.local().connectionState().state()}")
        IotLogger.d("is robot disconnected -> ${dataManager.local().connectionState().isRobotDisconnected()}")
        if (dataManager.local().connectionState().isRobotDisconnected()) {
            // connect again
            startReconnectTimer()
            view?.showDisconnected(true)
        } else {
            AnalyticsExtensions.logWithTag("TEMP RELEASE", "CHECK BLE")

            if (dataManager.local().user().isPowerUser == false) {
                startTimers()
            }
        }
    }

    /**
     * Runs only with a view, no open dialog and not yet done in this instance. rksChecked is set
     * first, so a skip further down still counts as done. A disabled counter (-1) or a pending pin
     * dialog skips the rest. Counter 29 resets to 1, and 7, 14 and 28 show the rating dialog once
     * through pendingReset. Example: counter 14 with no dialog open gives the rating dialog, and a
     * later call does nothing.
     */
    override fun checkReminder() {
        val isDialogShowing = view?.isDialogShowing()
        if (isDialogShowing != null) {
            if (!rksChecked && !isDialogShowing) {
                rksChecked = true
                val reminderCounter = dataManager.local().preferences().reminderCounter()
                if (reminderCounter != -1 && !isPinDialogShown()) {
                    when (reminderCounter) {
                        29 -> dataManager.local().preferences().setReminderCounter(1)
                        28, 14, 7 -> {
                            if (!pendingReset) {
                                view?.showRatingDialog()
                                pendingReset = true
                            }
                        }
                    }
                }
            }
        }
    }

    override fun releaseAntiTheft() {
        mainInteractor.releaseAntiTheft()
    }

    /**
     * Non-power users always get true. For power users during an update or a reboot after burning,
     * with a non-empty session serial, only the last four characters must match. Otherwise the
     * connected serial must equal the session serial. isRebootRequiredAfterBurning is evaluated
     * only when no update is in progress, and it rewrites the stored reboot flag.
     */
    override fun isConnectedToSelectedRobot(): Boolean {
        if (isPowerUser()) {
            if (isUpdateInProgress() || isRebootRequiredAfterBurning()) {
                if (dataManager.local().session().serialNumber()!!.length > 0) {
                    return evaluateWorkaroundForCustomerSTradeUps()
                }
            }
            return dataManager.local().preferences().connectedSerial() == dataManager.local().session().serialNumber()
        }
        return true
    }

    // Compares only the last four characters of the serial number
    private fun evaluateWorkaroundForCustomerSTradeUps(): Boolean = with(dataManager) {
        // Both serials are asserted non-null. Example: session serial ABCD1234 gives suffix 1234,
        // so a connected serial XY1234 matches.
        val interfaceCustomName = local().preferences().connectedSerial()!!

        val rearrangedCustomNameToMeetRequirements = local().session().serialNumber()!!
        val fallbackIfApplicable = local().session().serialNumber()!!
            .substring(rearrangedCustomNameToMeetRequirements.length - 4)

        return interfaceCustomName.endsWith(fallbackIfApplicable)
    }

    /**
     * Ignored unless granted, and the tokenRemovalCancelled latch lets each branch act once per
     * re-arm. For type 5, an enabled robot that is inactive or in operation state 2 is released
     * and the temp release shown, returning before the final log. For type 4 with anti-theft on,
     * the stored release time is compared with now. With anti-theft off, an interrupted quasaTec
     * run is reported once through tempReleaseShown.
     */
    override fun onRetrievedAntiTheftStatus(granted: Boolean) {
        if (granted) {
            val type = dataManager.local().robot().robotConfig.type
            when (type.toInt()) {
                5 -> {
                    if (dataManager.local().robot().antiTheft.isEnabled() && (!dataManager.local().robot().antiTheft.isActive() || dataManager.local().robot().telemetry.operationState() == 2) && !tokenRemovalCancelled) {
                        tokenRemovalCancelled = true
                        AnalyticsExtensions.logWithTag("TEMP RELEASE", "TRUE")

                        releaseAntiTheft()
                        view?.showTempRelease(true, true)
                        return
                    }
                }
                4 -> {
                    AnalyticsExtensions.logWithTag("ANTI THEFT", "isAntiTheftEnabled " + dataManager.local().robot().antiTheft.isEnabled())
                    if (dataManager.local().robot().antiTheft.isEnabled()) {
                        if (!tokenRemovalCancelled) {
                            tokenRemovalCancelled = true

                            AnalyticsExtensions.logWithTag("TEMP RELEASE", "TRUE")

                            if (dataManager.local().session().releaseTimes() == null) {
                                dataManager.local().session().setReleaseTimes(hashMapOf())
                            }

                            val nextRun =
                                dataManager.local().session()
                                    .releaseTimes()?.get(dataManager.local().session().serialNumber()) as Long? ?: -1L

                            // grace is the number of seconds since the stored time. Example: a
                            // stored now-120 gives 120, within 300, so the robot is released. With
                            // nothing stored, nextRun is -1 and grace is now+1 seconds, far over
                            // the limit, so the status is requested again and the dialog is held
                            // back. A future time gives a negative grace, which also releases.
                            val grace = System.currentTimeMillis() / 1000 - nextRun
                            AnalyticsExtensions.logWithTag("TEMP RELEASE", "GRACE DIFF $grace")

                            // 5 minutes grace period
                            if (grace <= 5 * 60 && !dataManager.local().preferences().isQuasaTecInProcess()) {
                                AnalyticsExtensions.logWithTag("TEMP RELEASE", "GRACE")
                                releaseAntiTheft()
                                view?.showTempRelease(true, true)
                            } else {
                                // An in-process quasaTec flag blocks the grace release and is
                                // cleared here, so the next check can release.
                                if (dataManager.local().preferences().isQuasaTecInProcess()) {
                                    dataManager.local().preferences().setQuasaTecInProcess(false)
                                }
                                mainInteractor.requestAntiTheftStatus()
                                antiTheftReleased = true
                            }
                        }
                    } else if (dataManager.local().preferences().isQuasaTecInProcess() && !tempReleaseShown) {
                        tempReleaseShown = true
                        view?.showQuasaTecInterrupted()
                    }
                }
            }
            AnalyticsExtensions.logInfo(this, "ANTI THEFT ${dataManager.local().robot().robotConfig.type.toInt()}")
        }
    }

    fun isOtsFirstFlow(): Boolean = dataManager.local().preferences().isOtsFirstFlow()

    override fun isPinDialogShown(): Boolean = antiTheftPending

    /**
     * Restarts OTS on the robot, clears the stored OTS state and tells the view; it returns true
     * in every case.
     */
    override fun restartOts(): Boolean {
        otsRobotOperations.restart(dataManager)
        dataManager.local().preferences().resetOtsState()
        view?.setOtsRestarted(true)

        return true
    }

    override fun setManualRefresh(manualRefresh: Boolean) {
        dataManager.local().preferences().setManualRefresh(manualRefresh)
    }

    /**
     * Acts in BLE mode only. Each reconnect callback from the handler disposes the old timer, so
     * the null-or-disposed test then holds and a new one starts. startConnection then runs at once
     * and every 10 s until startTimers or disposeTimers disposes the timer.
     */
    override fun startReconnectTimer() {
        if (dataManager.remote().robotNetwork().isBleMode()) {
            connectionSwitchingHandler.scheduleReconnect {
                telemetryTimer?.dispose()
                if (telemetryTimer == null || telemetryTimer!!.isDisposed) {
                    telemetryTimer = Observable.interval(0, 10, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ startConnection() }, { })
                }
            }
        }
    }

    /**
     * Disposes the seven stored subscriptions. The one-shot Completable timers started elsewhere
     * are not stored and still fire.
     */
    override fun disposeTimers() {
        IotLogger.d("!!! dispose timers from MainPresenter")
        robotStateTimer?.dispose()
        robotInfoTimer?.dispose()
        telemetryTimer?.dispose()
        connectionTimer?.dispose()
        robotConfigTimer?.dispose()
        configPollTimer?.dispose()
        wifiStateTimer?.dispose()
    }

    /**
     * A null flag counts as not a power user.
     */
    override fun isPowerUser(): Boolean = dataManager.local().user().isPowerUser == true

    override fun isConnected(): Boolean = dataManager.remote().robotNetwork().isConnected

    /**
     * Loads the settings state first so the screen that opens sees it. Type 5 opens robot
     * settings, type 4 opens mower settings, and other types only load.
     */
    override fun loadSettings() {
        dataManager.local().settingsState().load(dataManager)
        when (dataManager.local().robot().robotConfig.type.toInt()) {
            5 -> view?.openRobotSettings()
            4 -> view?.openMowerSettings()
        }
    }

    override fun onNewRobotLinked() {
    }

    /**
     * Continues only when checkConnectedToRobot returns true. It then marks the app as waiting and
     * registers a one-shot RobotFoundEvent handler. That handler clears the flag and scanned code,
     * opens the wizard and unregisters itself, and onDetach also unregisters it if no robot turns
     * up.
     */
    override fun waitForScannedRobot() {
        if (!checkConnectedToRobot()) return
        dataManager.local().preferences().setWaitingForRobot(true)
        EventBus.register(this, RobotFoundEvent::class.java) {
            dataManager.local().preferences().setWaitingForRobot(false)
            dataManager.local().preferences().setScannedCode("")

            view?.showSetupWizard()
            EventBus.unregister(this, RobotFoundEvent::class.java)
        }
    }

    override fun isCloudWithoutRobot(): Boolean {
        return dataManager.remote().robotNetwork().isCloudMode() && !dataManager.local().connectionState().isRobotConnected()
    }

    /**
     * The first two callbacks report the module state; the rest are the usual five connect
     * handlers.
     */
    override fun checkBleModule(onBleModuleOn: () -> Unit, onBleModuleOff: () -> Unit) = connectionSwitchingHandler.checkBleModule(onBleModuleOn,
        onBleModuleOff,
        { onConnectionSucceeded() },
        { showConnectionError() },
        { view?.showLoadingDialog(false) },
        { onConnectionFailed(it) },
        { view?.showLoadingDialog(true) })

    /**
     * Forwards the lifecycle state, then hides the loading dialog in BLE mode or whenever the
     * robot is not connected.
     */
    override fun onAppStateChanged(state: AppLifecycle.State) {
        dataManager.remote().robotNetwork().robotNetworkManager()?.onAppStateChanged(state)

        if (dataManager.remote().robotNetwork().isBleMode()) view?.showLoadingDialog(false)
        if (!dataManager.remote().robotNetwork().isConnected) view?.showLoadingDialog(false)
    }

    /**
     * A count of attempts and a time are stored as a pair. A missing pair is stored as (0, now),
     * and a pair with a null part is reset and gives true. The request is due while fewer than
     * three attempts were made and the stored time lies in the past. Example: (2, an hour ago)
     * gives true and (3, anything) gives false.
     */
    override fun shouldRequestSerialNumber(): Boolean {
        var serialNumberConnectionAttempts = dataManager.local().preferences().serialAttempts()
        if (serialNumberConnectionAttempts == null) {
            serialNumberConnectionAttempts = Pair(0, System.currentTimeMillis())
            dataManager.local().preferences().setSerialAttempts(serialNumberConnectionAttempts)
        }

        if (serialNumberConnectionAttempts.first == null || serialNumberConnectionAttempts.second == null) {
            dataManager.local().preferences().setSerialAttempts(Pair(0, System.currentTimeMillis()))
            return true
        }

        return serialNumberConnectionAttempts.first!! < 3 && serialNumberConnectionAttempts.second!! < System.currentTimeMillis()
    }

    override fun resumeRobotConnection() {
        dataManager.remote().robotNetwork().robotNetworkManager()?.reconnect()
    }

    override fun setRebootPending(reboot: Boolean) {
        dataManager.local().preferences().setRebootPending(reboot)
    }

    /**
     * Clearing the session serial makes a later onAttach skip connecting; the robot channel is
     * then marked Off.
     */
    override fun disconnectRobot() {
        dataManager.remote().robotNetwork().robotNetworkManager()?.disconnect()
        dataManager.local().session().setSerialNumber("")

        markRobotDisconnected()
    }

    /**
     * connectionRetried is cleared only on an On to Off change, so the fallback checkDialogs in
     * checkForFirmwareUpdate can run again after a real disconnect.
     */
    override fun markRobotDisconnected() {
        if (dataManager.local().connectionState().isRobotOn()) {
            connectionRetried = false
        }

        dataManager.local().connectionState().set(ConnectionState.Channel.Robot, ConnectionState.Status.Off)
    }

    /**
     * Stops listening first. In BLE mode the view must allow a BLE connection. The connect uses
     * the session serial and runs only when the user has a token.
     */
    override fun startConnection() {
        val dm = dataManager
        IotLogger.d("startConnection() from MainPresenter")
        dm.remote().robotNetwork().connectionHelper()?.unListen()
        if (this.dataManager.remote().robotNetwork().isBleMode()) {
            if (!view?.isBleConnectionAllowed()!!) return
        }

        if (dm.local().user().token != null) {
            dm.remote().robotNetwork().connectionHelper()?.connect(dm.local().session().serialNumber()!!)
        }

    }

    override fun getLastSyncTime(): Long = dataManager.local().preferences().lastSyncTime()

    override fun isOnboardingShown(): Boolean = dataManager.local().preferences().isOnboardingShown()

    /**
     * Appends each stored robot whose serial differs from the current one, then hands the list to
     * the view. With no stored robots the view is not updated. robotList is not cleared here, so
     * callers clear it first to avoid duplicates.
     */
    override fun loadOtherRobots() {
        dataManager.local().robots()?.values?.iterator()?.apply {
            while (hasNext()) {
                this.next().robotConfig.takeIf { dataManager.local().robot().robotConfig.serialNumber != it.serialNumber }?.let { robotList.add(RobotListItem(it, false)) }
            }

            view?.setOtherRobots(robotList)
        }
    }

    /**
     * Stops the connection and config timers and the switching, disconnects and blanks the header.
     * It then replaces the config and robot data, sets the session serial (asserted non-null) and
     * connects with the usual five handlers. The menu list is rebuilt afterwards so it leaves out
     * the new robot.
     */
    override fun onRobotSelected(robot: Product) {
        disposeRobotTimers()

        stopConnectionSwitching(true)

        dataManager.remote().robotNetwork().robotNetworkManager()?.disconnect()
        clearRobotInfo()
        dataManager.local().robot().robotConfig = robot
        dataManager.local().robot().programReport.setRawData("")

        dataManager.local().resetRobotData()

        with(dataManager.local().session()) {
            setSerialNumber(robot.serialNumber!!)
        }

        connectionSwitchingHandler.connect({ onConnectionSucceeded() },
            { showConnectionError() },
            { view?.showLoadingDialog(false) },
            { onConnectionFailed(it) },
            { view?.showLoadingDialog(true) })

        robotList.clear()
        loadOtherRobots()
        showRobotName()

        view?.refreshRobotMenu()
    }

    /**
     * Same steps as onRobotSelected plus a scraped or stolen check. The check only shows that
     * screen, and the connect below runs either way.
     */
    override fun switchToRobot(robot: Product) {
        disposeRobotTimers()

        stopConnectionSwitching(true)

        dataManager.remote().robotNetwork().robotNetworkManager()?.disconnect()
        clearRobotInfo()
        dataManager.local().robot().robotConfig = robot
        dataManager.local().robot().programReport.setRawData("")

        dataManager.local().resetRobotData()

        with(dataManager.local().session()) {
            setSerialNumber(robot.serialNumber!!)
        }
        checkIfRobotIsScrapedOrStolen(robot)

        connectionSwitchingHandler.connect({ onConnectionSucceeded() },
            { showConnectionError() },
            { view?.showLoadingDialog(false) },
            { onConnectionFailed(it) },
            { view?.showLoadingDialog(true) })

        robotList.clear()
        loadOtherRobots()
        showRobotName()

        view?.refreshRobotMenu()
    }

    /**
     * Only start mode 1 does anything here.
     */
    override fun checkStartMode() {
        when (dataManager.local().startMode()) {
            1 -> view?.showWelcome()
        }
    }

    /**
     * For the current robot, the link is torn down and the robot is replaced by an empty
     * MowerRecord with no session serial before the token is removed, and the menu refreshes after
     * onFinished. Both paths zero retryCount and quasaTecStarted, so removeRobotToken starts with
     * three retries and unlinks on its first outcome.
     */
    override fun removeRobot(serialNumber: String, onFinished: (Boolean) -> Unit) {
        if (dataManager.local().robot().robotConfig.serialNumber == serialNumber) {
            AnalyticsExtensions.logDebug(this, "MultiRobot: currently connected to the robot")

            stopConnectionSwitching(true)

            dataManager.remote().robotNetwork().robotNetworkManager()?.disconnect()
            clearRobotInfo()

            dataManager.local().setRobot(MowerRecord())
            dataManager.local().session().setSerialNumber("")

            view?.showLoadingDialog(true)

            retryCount = 0
            quasaTecStarted = false
            removeRobotToken(serialNumber) { onFinished(it); view?.refreshRobotMenu() }
        } else {
            view?.showLoadingDialog(true)

            retryCount = 0
            quasaTecStarted = false
            removeRobotToken(serialNumber, onFinished)
        }
    }

    /**
     * Acts only while connected: it disconnects and reconnects to the current config's serial,
     * which is asserted non-null.
     */
    override fun reconnectToRobot() {
        if (isConnected()) {
            dataManager.remote().robotNetwork().robotNetworkManager()?.disconnect()
            dataManager.remote().robotNetwork().robotNetworkManager()?.connect(getRobotConfig().serialNumber!!)
        }
    }

    /**
     * Reads the message, then clears it, so each stored message is returned once.
     */
    override fun consumePendingMessage(): String? {
        val message = dataManager.local().preferences().pendingMessage()
        dataManager.local().preferences().setPendingMessage("")
        return message
    }

    /**
     * Runs when the next check time has passed, -1 has not turned checks off and the robot
     * supports software updates. Example: nextCheck = now - 1000 sends the request, while
     * nextCheck = -1 never does. Otherwise checkDialogs runs once per connectionRetried cycle.
     */
    override fun checkForFirmwareUpdate() {
        val nextCheck = dataManager.local().preferences().nextFirmwareCheck()
        val now = System.currentTimeMillis()
        if (nextCheck < now && nextCheck != -1L && isSoftwareUpdateSupported()) {
            val softwareTestVersionIndex = dataManager.local().robot().robotConfig.softwareTestVersionIndex
            // Component versions are sent only for type 4 robots; other types send null.
            val components = if (dataManager.local().robot().robotConfig.type.toInt() == 4) {
                arrayListOf(
                    FirmwareComponent(dataManager.local().robot().robotConfig.controllerVersion, "Controller"),
                    FirmwareComponent(dataManager.local().robot().robotConfig.uiVersion, "Ui"),
                    FirmwareComponent(dataManager.local().robot().robotConfig.monitorVersion, "Monitor"))
            } else {
                null
            }
            // The old response is cleared before the request, so a failed request leaves none
            // stored.
            dataManager.local().preferences().setLinkToFileResponse(null)
            val api = dataManager.remote().api()
            val token = dataManager.local().user().token!!
            val serialNumber = dataManager.local().session().serialNumber()!!
            val mainboardVersion = dataManager.local().robot().robotConfig.mainboardVersion.toString()
            val softwareVersionRelease = dataManager.local().robot().robotConfig.softwareVersionRelease
            val languageCode = dataManager.local().preferences().languageCode()
            interactor.getLinkToFile(api, token,
                LinkToFileRequest(serialNumber, mainboardVersion, softwareVersionRelease, softwareTestVersionIndex, components, languageCode))
                .subscribeOn(Schedulers.io())
                .map { response ->
                    dataManager.local().preferences().setNextFirmwareCheck(now + TimeUnit.DAYS.toMillis(1))
                    // This runs on the io thread. The next check is set one day after the start
                    // time and the response is stored before the result moves to the main thread.
                    // codeId 0 is taken as an available update.
                    dataManager.local().preferences().setLinkToFileResponse(response)
                    response.codeId == 0
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isAvailable ->
                    if (isAvailable) {
                        firmwareUpdateAvailable = true
                        view?.openUpdateCheck()
                    }
                    // checkDialogs runs after the update screen opens, whether or not an update
                    // exists.
                    checkDialogs()
                }, { error ->
                    if (error is HttpException || error is SocketTimeoutException || error is IOException) {
                        // Only HTTP, timeout and other IO errors go on to checkDialogs, and other
                        // errors skip it. SocketTimeoutException is itself an IOException.
                        checkDialogs()
                    }
                })
        } else if (!connectionRetried) {
            connectionRetried = true
            checkDialogs()
        }
    }

    override fun isTimersRunning(): Boolean = timersStarted

    /**
     * The handler's retry callback starts a connection and hides the loading dialog.
     */
    override fun retryConnection() {
        connectionSwitchingHandler.retry {
            startConnection()
            view?.showLoadingDialog(false)
        }
    }

    override fun requestWifiState() {
        if (dataManager.remote().robotNetwork().isBleMode()) {
            wifiRobotOperations.requestWifiState()
        }
    }

    override fun setQuasaTecShown(shown: Boolean) {
        quasaTecPending = shown
    }

    /**
     * Resets the header to an empty battery, an unknown BLE signal, an unknown wifi signal and no
     * name.
     */
    override fun clearRobotInfo() {
        view?.clearStatus()
        view?.setBatteryLevel(BatteryState.Level.EMPTY.value)
        view?.setSignalStrength(BleSignal.Level.UNKNOWN.value)
        view?.setWifiSignal(-999)
        view?.setRobotName("")
    }

    override fun isBleMode(): Boolean = dataManager.remote().robotNetwork().isBleMode()

    /**
     * Disposes the timers, then stops listening and disconnects while leaving the helper in place
     * for a later startConnection.
     */
    override fun finishAllTimers() {
        Logger.i(AppConstants.MessageType.STAGE,
            "MainPresenter: finishAllTimers():  disposeTimers(), connectionHelper.unListen(), robotNetworkManager.disconnect()")
        disposeTimers()
        IotLogger.d("finish all timers !!!!! finishAllTimers from MainPresenter")
        dataManager.remote().robotNetwork().connectionHelper()?.unListen()
        dataManager.remote().robotNetwork().robotNetworkManager()?.disconnect()
    }

    override fun stopConnectionSwitching(stop: Boolean) {
        connectionSwitchingHandler.stopSwitching(stop)
    }

    override fun resetConnectionSwitching() {
        connectionSwitchingHandler.reset()
    }

    /**
     * Null or empty pending items give false.
     */
    override fun hasPendingItems(): Boolean {
        val items = dataManager.local().pendingItems()
        return items != null && !items.isEmpty()
    }

    override fun syncSettings() {
        dataManager.local().settingsSync().sync(dataManager)
    }

    /**
     * Any positive wifi feature value counts as support.
     */
    fun isWifiSupported(): Boolean = dataManager.local().robot().supportedFeatures.wifiSupport() > 0

    /**
     * For power users the custom name is overwritten with the session serial, so the serial shows
     * as the name. When there is no name, the view shows it as missing only for non-power users.
     */
    fun showRobotName() {
        if (isPowerUser()) {
            dataManager.local().robot().robotConfig.customName = dataManager.local().session().serialNumber()
        }
        val customName = dataManager.local().robot().robotConfig.customName
        if (!customName.isNullOrEmpty()) {
            view?.setRobotName(dataManager.local().robot().robotConfig.customName)
        } else if (dataManager.local().user().isPowerUser != true) {
            view?.showNameMissing()
        }
    }

    /**
     * Covers type 4 robots with OTS support only. RKS robots act only while OTS is active. In BLE
     * mode the RKS OTS screen opens and isRobotListening holds the state chain, otherwise the view
     * asks for a connection. Non-RKS robots open OTS when it is active and show the intro
     * otherwise. onRetrievedRobotState re-arms this stage for them, so it runs again on each state
     * update.
     */
    fun checkRKOTS() {
        if (dataManager.local().robot().robotConfig.type.toInt() != 4) {
            return
        }
        val isSupported = dataManager.local().robot().supportedFeatures.otsSupport() > 0
        val isActive = dataManager.local().robot().oneTimeSetup.isActive()
        Logger.d("MainPresenter", "checkRKOTS: isSupported = $isSupported, isActive = $isActive")
        if (isSupported) {
            if (dataManager.local().robot().robotConfig.isRks) {
                if (isActive) {
                    if (isBleMode()) {
                        view?.openRksOts()
                        isRobotListening = true
                    } else {
                        view?.showRksOtsConnectionRequired()
                    }
                }
            } else if (isActive) {
                view?.openOts()
            } else {
                view?.showOtsIntro()
            }
        }
    }

    fun isWifiCheckSkipped(): Boolean = dataManager.local().preferences().isWifiCheckSkipped()

    fun getRobotConfig(): Product = dataManager.local().robot().robotConfig

    /**
     * Routes a finished request group by id. Ids 1070 and 1080 act only on success; the other ids
     * act, or only log, whether or not the group succeeded. Ids not listed are logged as
     * unhandled.
     */
    fun onGroupCompleted(eventResponse: EventResponse) {
        AnalyticsExtensions.logDebug(this, "MainRequest group completed " + eventResponse.groupId() + " and " + eventResponse.isSuccess())
        if (eventResponse.groupId() == 1070 && eventResponse.isSuccess()) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(getSerialNumber): isSuccess = true: onRetrievedSerialNumber")
            onRetrievedSerialNumber()
        } else if (eventResponse.groupId() == 1080 && eventResponse.isSuccess()) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(getMainboardSerialNumber): isSuccess = true: onRetrievedMainboardSerialNumber")
            onRetrievedMainboardSerialNumber()
        } else if (eventResponse.groupId() == 1010) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(robotState): isSuccess = " + eventResponse.isSuccess() + ": onRetrievedRobotState")
            onRetrievedRobotState(eventResponse.isSuccess())
        } else if (eventResponse.groupId() == 1016) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(userMessages): isSuccess = " + eventResponse.isSuccess()
                        + ": onRetrievedUserMessage")
            onRetrievedUserMessage()
        } else if (eventResponse.groupId() == 1017) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(clearUserMessages): isSuccess = " + eventResponse.isSuccess()
                        + ": onRetrievedClearUserMessage")
            onRetrievedClearUserMessage(eventResponse.isSuccess())
        } else if (eventResponse.groupId() == 1027) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(robotTelemetry): isSuccess = " + eventResponse.isSuccess()
                        + ": onRetrievedRobotState")
        } else if (eventResponse.groupId() == 1041) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(getAntiTheftStatusMain): isSuccess = " + eventResponse.isSuccess()
                        + ": onRetrievedAntiTheftStatus")
            onRetrievedAntiTheftStatus(eventResponse.isSuccess())
        } else if (eventResponse.groupId() == 1075) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(getPin): isSuccess = " + eventResponse.isSuccess() + ": onPinRetrieved")
            onPinRetrieved()
        } else if (eventResponse.groupId() == 1000) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(config): isSuccess = " + eventResponse.isSuccess()
                        + ": connectionHelper?.initializeBluetooth")
            dataManager.remote().robotNetwork()
        } else if (eventResponse.groupId() == 5001) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(getWifiStatusMisc): isSuccess = " + eventResponse.isSuccess()
                        + ": onWifiStatusRetrieved")
            onWifiStatusRetrieved()
        } else if (eventResponse.groupId() == 5011) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(readRKSCommunicationChannel): isSuccess = " + eventResponse.isSuccess()
                        + ": onReadRKSCommunicationChannelRetrieved")
            onReadRKSCommunicationChannelRetrieved()
        } else if (eventResponse.groupId() == 1005) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(getWeekly): isSuccess = " + eventResponse.isSuccess() + ": showLoadingDialog(false)")
            view?.showLoadingDialog(false)
        } else if (eventResponse.groupId() == 1004) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(setWeekly): isSuccess = " + eventResponse.isSuccess())
        } else if (eventResponse.groupId() == cache.HistoryCache.LAST_OPERATIONS) {
            Logger.i(AppConstants.MessageType.EVENT,
                "MainPresenter: groupId(HistoryTypeMisc): isSuccess = " + eventResponse.isSuccess()
                        + ": onHistoryTypeRetrieved")
            view?.showLoadingDialog(false)
        } else {
            AnalyticsExtensions.logDebug(this, "Unhandled event")
        }
    }

    /**
     * Opens the pin dialog only when none is pending and the view shows none. antiTheftReleased is
     * cleared so checkDialogs may show the anti-theft dialog again, and antiTheftPending stays set
     * until onPinAccepted.
     */
    private fun onPinRetrieved() {
        if (!antiTheftPending) {
            if (view != null) {
                if (!view!!.isPinDialogShowing()) {
                    antiTheftReleased = false
                    antiTheftPending = true
                    view?.showPinDialog(dataManager.local().robot().antiTheft.pin(), dataManager.local().robot().robotConfig.type)
                }
            }
        }
    }

    private fun onReadRKSCommunicationChannelRetrieved() {}

    /**
     * Waits until 2500 ms have passed since refresh(). A success after that hides the loading
     * dialog and reports the message cleared, and anything else makes it call itself as a success
     * 2000 ms later. Example: a refresh at 0 and a reply at 1000 give 1000, so it retries at 3000,
     * which passes. Failures take the retry path too, after cloud mode hides the dialog. Each call
     * also resets lastUserMessageId to 65535 after 5000 ms so the next message shows.
     */
    private fun onRetrievedClearUserMessage(isSuccess: Boolean) {
        if (dataManager.remote().robotNetwork().isCloudMode() && !isSuccess) {
            view?.showLoadingDialog(false)
        }
        if (Calendar.getInstance().timeInMillis - lastRefreshMillis > 2500 && isSuccess) {
            view?.showLoadingDialog(false)
            view?.onUserMessageCleared()
        } else {
            Completable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({ onRetrievedClearUserMessage(true) }, { })
        }
        Completable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({ lastUserMessageId = 65535 }, { })
    }

    private fun onRetrievedMainboardSerialNumber() {}

    /**
     * Each state update advances at most one stage: the RKS/OTS check, then the learn distance
     * check, then the wifi suggestion. isRobotListening and quasaTecPending hold the chain at
     * its current stage.
     */
    private fun onRetrievedRobotState(isSuccess: Boolean) {
        AnalyticsExtensions.logVerbose(this, "Robot status data obtained $isSuccess")
        dataManager.local().preferences().setRbleVersion(dataManager.local().robot().robotConfig.rbleVersion)
        // A pending weekly reset is used up here: the flag is cleared and the program reloaded.
        if (dataManager.local().preferences().isWeeklyResetPending()) {
            dataManager.local().preferences().setWeeklyResetPending(false)
            reloadWeeklyProgram()
        }
        if (isFirstLoad) {
            isFirstLoad = false
        }
        // Telemetry and status are updated on every reply, before any hold returns.
        checkTelemetry()
        updateStatus()
        if (isRobotListening) {
            return
        }
        if (quasaTecPending) {
            return
        }
        if (!rksCheckStarted) {
            rksCheckStarted = true
            checkRKOTS()
            // For type 4 non-RKS robots the flag is set back, so this stage repeats on each update
            // and the later stages do not run for them.
            if (dataManager.local().robot().robotConfig.type.toInt() == 4 && !dataManager.local().robot().robotConfig.isRks) {
                rksCheckStarted = false
            }
            return
        }
        if (!quasaTecChecked) {
            AnalyticsExtensions.logDebug(this,
                "QuasaTec: currently the learn distance is " + dataManager.local().preferences().isQuasaTecActive() + " with robot "
                        + dataManager.local().preferences().quasaTecSerial())
            quasaTecChecked = true
            checkQuasaTec()
            return
        }
        if (!isWifiCheckSkipped() && !wifiFlowChecked && shouldCheckWifi()) {
            AnalyticsExtensions.logDebug(this,
                "Wifi Flow: checked and wifi is supported and we are gonna proceed with checking the wifi situation")
            // The flag is set before the setup-in-progress test, so a running setup also uses up
            // this one check.
            wifiFlowChecked = true
            if (dataManager.local().robot().wifiState.isSetupInProgress()) {
                return
            }
            val wifiState = dataManager.local().robot().wifiState
            // The suggestion shows for any status other than Connected or Connecting.
            if (wifiState.connectionStatus() != WifiState.ConnectionStatus.Connected && wifiState.connectionStatus() != WifiState.ConnectionStatus.Connecting) {
                view?.showWifiSetupSuggestion()
            }
        }
    }

    /**
     * The header shows the robot's name, its serial where it has none. The serial from the
     * connection credentials goes into the session and the config before the notification token is
     * registered for it.
     */
    private fun onRetrievedSerialNumber() {
        view?.setRobotName(dataManager.local().robot().robotConfig.customName.takeUnless { it.isNullOrEmpty() } ?: dataManager.local().robot().connectionCredentials.serialNumber())
        dataManager.local().session().setSerialNumber(dataManager.local().robot().connectionCredentials.serialNumber())
        dataManager.local().robot().robotConfig.serialNumber = dataManager.local().robot().connectionCredentials.serialNumber()
        // Registers the token for the credentials' serial with 2 for power users and 1 otherwise,
        // plus the fixed value 3, the app version and the language id. The result and any error
        // are ignored.
        interactor.registerNotificationToken(
            dataManager.remote().api(),
            dataManager.local().robot().connectionCredentials.serialNumber(),
            dataManager.local().notificationToken(),
            if (isPowerUser()) 2 else 1,
            3,
            AppConstants.AppInfo.version(),
            AppConstants.languageCodeToId(dataManager.local().preferences().languageCode()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { })
    }

    /**
     * Acts only when telemetry differs from the last value seen. That value starts false, so the
     * first reply with telemetry on counts as a change. It clears timersStarted, posts
     * TelemetryStateEvent and tells the view.
     */
    private fun checkTelemetry() {
        if (lastTelemetryStatus != dataManager.local().robot().telemetry.isTelemetryOn()) {
            timersStarted = false
            lastTelemetryStatus = dataManager.local().robot().telemetry.isTelemetryOn()
            telemetryRunning = dataManager.local().robot().telemetry.isTelemetryOn()
            EventBus.post(TelemetryStateEvent(dataManager.local().robot().telemetry.isTelemetryOn(), true))
            if (telemetryRunning) {
                view?.onTelemetryEnabled()
            } else {
                view?.onTelemetryDisabled()
            }
        }
    }

    /**
     * User messages are held back while a pin dialog is pending.
     */
    private fun onRetrievedUserMessage() {
        if (!isPinDialogShown()) {
            showUserMessage()
        }
    }

    private fun onWifiStatusRetrieved() {
        updateStatus()
    }

    /**
     * Any failure unlinks the robot anyway, then retries the token removal. The first try plus up
     * to three retries makes four calls in all. Example: the first call fails, so unlinkRobot
     * runs, retryCount becomes 1 and quasaTecStarted becomes true. A later success or failure
     * then skips the unlink. After three failed retries an email is sent instead.
     */
    private fun removeRobotToken(serialNumber: String, onFinished: (Boolean) -> Unit) {
        AnalyticsExtensions.logDebug(this, "MultiRobot: removing the robot token")
        interactor.removeNotificationToken(dataManager.remote().api(), serialNumber, dataManager.local().notificationToken())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (!quasaTecStarted) {
                    AnalyticsExtensions.logDebug(this, "MultiRobot: unlinking the robot")
                    view?.showLoadingDialog(true)
                    unlinkRobot(serialNumber, onFinished)
                }
            }, {
                if (!quasaTecStarted) {
                    view?.showLoadingDialog(true)
                    unlinkRobot(serialNumber, onFinished)
                }
                // the token removal is retried up to three times
                if (retryCount < 3) {
                    retryCount += 1
                    quasaTecStarted = true
                    removeRobotToken(serialNumber, onFinished)
                } else {
                    AnalyticsExtensions.logDebug(this, "MultiRobot: failed to remove the robot token")
                    sendTokenDeletionFailedEmail(serialNumber)
                }
            })
    }

    /**
     * Runs only when the user has a token. The recipient comes from a string resource and the
     * result is ignored.
     */
    private fun sendTokenDeletionFailedEmail(serialNumber: String) {
        val token = dataManager.local().user().token
        if (token != null) {
            val message = "Could not delete Notification Token for serial number " + serialNumber +
                    ". Please delete it manually after figuring out the failure cause"
            val adminEmailAddress = App.instance.getString(R.string.adminEmailAddress)
            val request = SendEmailRequest(message, "Delete notification token failed", adminEmailAddress)
            interactor.sendEmail(dataManager.remote().api(), token, request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { })
        }
    }

    /**
     * Type 4 only. It treats the status as granted, so the type 4 branch of
     * onRetrievedAntiTheftStatus runs, subject to its latch.
     */
    private fun checkAntiTheft() {
        if (dataManager.local().robot().robotConfig.type.toInt() == 4) {
            onRetrievedAntiTheftStatus(true)
        }
    }

    /**
     * Throws when the session serial is null. RefreshStatusEvent reaches onRefreshStatus, which
     * refreshes the helper and redraws the status.
     */
    private fun onConnectionSucceeded() {
        val robotName = dataManager.local().session().serialNumber()
            ?: throw RuntimeException("robot name is NULL")
        EventBus.post(RefreshStatusEvent)
        view?.showMessage(R.string.robot_connected, robotName)
    }

    private fun showConnectionError() {
        view?.showConnectionErrorInfo(dataManager.local().preferences().alertMessage(), dataManager.local().disconnectCount())
        view?.showLoadingDialog(false)
    }

    /**
     * The Throwable is not used; the view gets a fixed failure message.
     */
    private fun onConnectionFailed(error: Throwable) {
        EventBus.post(RefreshStatusEvent)
        view?.showMessage(R.string.robot_connection_failed, null)
    }

    /**
     * Shows the current message for the robot type only when its code differs from the last one
     * shown. Example: with code 42 shown and still current on the next poll, nothing repeats. A
     * new code 43 shows and posts UserMessageEvent, plus a Stopped state when stopCount is
     * positive. With no message, the id resets to 65535 and loading is hidden.
     */
    private fun showUserMessage() {
        val userMessage = dataManager.local().robot().userMessage
        val type = dataManager.local().robot().robotConfig.type
        val message = userMessage.currentMessage(type)
        AnalyticsExtensions.logDebug(this, "User M - " + message?.code())
        if (message != null) {
            if (lastUserMessageId != message.code()) {
                lastUserMessageId = message.code()
                view?.displayUserMessage(message, type)
                EventBus.post(UserMessageEvent())
                if (dataManager.local().robot().userMessage.stopCount() > 0) {
                    EventBus.post(RobotStateEvent(AppConstants.RunState.Stopped))
                }
            }
        } else {
            lastUserMessageId = 65535
            view?.showLoadingDialog(false)
        }
    }

    /**
     * These handlers run only between onAttach and onDetach. RobotFoundEvent is registered
     * separately in waitForScannedRobot.
     */
    private fun registerEvents() {
        EventBus.register(this, EventResponse::class.java, ::onGroupCompleted)
        EventBus.register(this, RobotDisconnectedEvent::class.java, ::handleRobotDisconnected)
        EventBus.register(this, CommandResultEvent::class.java, ::onCommandResult)
        EventBus.register(this, RefreshStatusEvent::class.java, ::onRefreshStatus)
        EventBus.register(this, ConnectionEstablishedEvent::class.java, ::onConnectionEstablished)
        EventBus.register(this, ShowLoadingEvent::class.java, ::onShowLoading)
        EventBus.register(this, SwitchConnectionEvent::class.java, ::onSwitchConnection)
        EventBus.register(this, SnackbarEvent::class.java, ::onSnackbar)
        EventBus.register(this, ErrorCodeEvent::class.java, ::onErrorCode)
        EventBus.register(this, ConnectionSwitchResultEvent::class.java, ::onConnectionSwitchResult)
    }

    /**
     * Polls every 3000 ms while config params, telemetry params or the BLE version are missing,
     * and disposes itself once all three are present. Each tick only checks and sends no request,
     * and it reads the Product captured when polling began.
     */
    private fun startGettingConfig() {
        val robotConfig = dataManager.local().robot().robotConfig
        if (!robotConfig.gotConfigProductParams() || !robotConfig.gotTelemetryProductParams()
            || !robotConfig.gotBleVersion()) {
            configPollTimer?.dispose()
            configPollTimer = Observable.interval(0, 3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (robotConfig.gotConfigProductParams() && robotConfig.gotTelemetryProductParams()
                        && robotConfig.gotBleVersion()) {
                        configPollTimer?.dispose()
                    }
                }, { })
        }
    }

    /**
     * A null flag counts as false. A scraped or stolen robot shows its screen and gives true.
     */
    private fun checkIfRobotIsScrapedOrStolen(product: Product): Boolean {
        if (product.isScraped != true && product.isStolen != true) {
            return false
        }
        view?.showScrapedOrStolen()
        return true
    }

    /**
     * Cloud mode only reports a learn distance in progress for the same serial. In BLE mode, a
     * type 4 robot with a positive distance opens the screen. quasaTecPending then holds
     * onRetrievedRobotState until setQuasaTecShown(false) or backToMain clears it.
     */
    private fun checkQuasaTec() {
        if (dataManager.remote().robotNetwork().isCloudMode()) {
            if (dataManager.local().preferences().isQuasaTecActive() && dataManager.local().preferences().quasaTecSerial() == dataManager.local().robot().robotConfig.serialNumber) {
                view?.showQuasaTecInProgress()
            }
            return
        }
        if (dataManager.local().robot().robotConfig.type.toInt() == 4 && dataManager.local().robot().quasaTec.distance() > 0) {
            quasaTecPending = true
            view?.openQuasaTec(isFromMain = true)
        }
    }

    private fun requestEntryPoints() {
        AnalyticsExtensions.logVerbose(this, "Requested entry points")
        mainInteractor.requestEntryPoints()
    }

    /**
     * Posted, among other places, by checkDialogs when anti-theft needs a robot that is not
     * connected.
     */
    private fun onSwitchConnection(event: SwitchConnectionEvent) {
        connectionSwitchingHandler.switchConnection(
            { onConnectionSucceeded() },
            { showConnectionError() },
            { view?.showLoadingDialog(false) },
            { onConnectionFailed(it) },
            { view?.showLoadingDialog(true) })
    }

    /**
     * Unlike the other polls, this interval waits 10 s before its first tick, and requestWifiState
     * then acts only in BLE mode.
     */
    private fun startGettingWifiState() {
        AnalyticsExtensions.logVerbose(this, "Now starting to get Wifi state")
        wifiStateTimer?.dispose()
        wifiStateTimer = Observable.interval(10, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ requestWifiState() }, { })
    }

    /**
     * Result code 101 re-arms the anti-theft latch so the next granted status is handled again.
     */
    private fun onCommandResult(event: CommandResultEvent) {
        if (event.code() == 101) {
            tokenRemovalCancelled = false
        }
    }

    private fun onConnectionSwitchResult(event: ConnectionSwitchResultEvent) {
        if (!event.isSuccess()) {
            view?.onConnectionSwitchFailed()
        }
    }

    /**
     * Refreshes the helper's state, then redraws the battery and signal indicators.
     */
    private fun onRefreshStatus(event: RefreshStatusEvent) {
        dataManager.remote().robotNetwork().connectionHelper()?.refreshState()
        updateStatus()
    }

    private fun onShowLoading(event: ShowLoadingEvent) {
        view?.showLoadingDialog(true)
    }

    /**
     * Cloud mode starts state polling and waits for the handler's cloud-ready callback. A BLE link
     * that is up stops switching with false and notifies the view. Any link that is up refreshes
     * the connected state.
     */
    private fun onConnectionEstablished(event: ConnectionEstablishedEvent) {
        if (dataManager.remote().robotNetwork().isCloudMode()) {
            startGettingRobotState()
            connectionSwitchingHandler.onCloudReady { view?.onCloudConnected() }
        }
        if (dataManager.remote().robotNetwork().isBleMode() && dataManager.local().connectionState().isRobotConnected()) {
            connectionSwitchingHandler.stopSwitching(false)
            view?.onRobotConnectedViaBle()
        }
        if (dataManager.local().connectionState().isRobotConnected()) {
            view?.refreshConnectedState()
        }
    }

    private fun finishOtsFirstFlow() {
        dataManager.local().preferences().setOtsFirstFlow(false)
    }

    /**
     * A value of -1 means no message. The view's second argument is the inverse of the dismissible
     * flag.
     */
    private fun onSnackbar(event: SnackbarEvent) {
        if (event.messageRes() == -1) {
            return
        }
        view?.showSnackbar(event.messageRes(), !event.isDismissible())
    }

    /**
     * The program is marked unsynced before it is requested again.
     */
    private fun reloadWeeklyProgram() {
        dataManager.local().robot().programReport.setSynced(false)
        mainInteractor.requestWeeklyProgram(false)
    }

    /**
     * Maps error codes to views. Codes 30, 31 and 32 leave the loading dialog as it is, and codes
     * not listed do nothing.
     */
    private fun onErrorCode(event: ErrorCodeEvent) {
        when (event.code()) {
            1, 0 -> {
                view?.showLoadingDialog(false)
                view?.showDefaultError()
            }
            2, 3 -> {
                view?.showLoadingDialog(false)
                view?.refreshTabs()
                view?.showSnackbar(R.string.robot_setting_failed, true)
            }
            12 -> {
                view?.showLoadingDialog(false)
                view?.showAlreadyLinkedError()
            }
            27 -> {
                view?.showLoadingDialog(false)
                view?.showOwnershipError()
            }
            13 -> {
                view?.showLoadingDialog(false)
                view?.showNotFoundError()
            }
            30 -> view?.showServerError()
            31, 32 -> view?.showScrapedOrStolen()
            34, 35 -> {
                view?.showLoadingDialog(false)
                view?.showLockedError()
            }
        }
    }

    /**
     * Uses the IoT API and asserts a user token. Any errorCode reports false, and 12 also shows
     * token expired. No errorCode removes the robot from the stored map, saves and reports true.
     * Loading is hidden in every outcome.
     */
    private fun unlinkRobot(serialNumber: String, onFinished: (Boolean) -> Unit) {
        interactor.unlinkRobot(dataManager.remote().iotApi(), dataManager.local().user().token!!, serialNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.errorCode != null) {
                    if (response.errorCode != 12) {
                        onFinished(false)
                        view?.showLoadingDialog(false)
                    } else {
                        view?.showTokenExpired()
                        onFinished(false)
                        view?.showLoadingDialog(false)
                    }
                } else {
                    AnalyticsExtensions.logDebug(this, "MultiRobot: unlinking the robot done successfully")
                    dataManager.local().robots()?.remove(serialNumber)
                    dataManager.saveRobots()
                    onFinished(true)
                    view?.showLoadingDialog(false)
                }
            }, {
                AnalyticsExtensions.logDebug(this, "MultiRobot: unlinking the robot failed we got an error")
                onFinished(false)
                view?.showLoadingDialog(false)
            })
    }

    /**
     * The count grows only when the stored state already says disconnected, and the view gets the
     * count either way.
     */
    private fun handleRobotDisconnected(event: RobotDisconnectedEvent) {
        if (dataManager.local().connectionState().isRobotDisconnected()) {
            val local = dataManager.local()
            local.setDisconnectCount(local.disconnectCount() + 1)
        }
        view?.showDisconnection(dataManager.local().disconnectCount(), event, "MainPresenter")
    }

    /**
     * Only in BLE mode; a strength below the UNKNOWN level counts as known.
     */
    private fun isBleSignalKnown(): Boolean {
        val robotNetwork = dataManager.remote().robotNetwork()
        return robotNetwork.isBleMode() && robotNetwork.bleConnection(dataManager).signalStrength() < BleSignal.Level.UNKNOWN.value
    }

    /**
     * Keeps one helper on the robot network: it is created with this view on the first attach and
     * re-attached on later ones. onDetach sets it to null, so the next attach builds a new one.
     */
    @Suppress("UNCHECKED_CAST")
    private fun initConnectionHelper(baseView: BaseView) {
        val robotNetwork = this.dataManager.remote().robotNetwork()
        if (robotNetwork.connectionHelper() == null) {
            robotNetwork.setConnectionHelper(RobotConnection(baseView, this as BasePresenter<BaseView>, dataManager))
        } else {
            robotNetwork.connectionHelper()?.attach(baseView, this as BasePresenter<BaseView>)
        }
    }

    /**
     * Needs robot support and a non-negative stored update state.
     */
    private fun isSoftwareUpdateSupported(): Boolean {
        if (!dataManager.local().robot().robotConfig.isRobotSupportSU) {
            return false
        }
        val updateState = dataManager.local().preferences().softwareUpdateState()
        return updateState in 0..Int.MAX_VALUE
    }

    /**
     * Posts and shows the battery level, and hides the battery status for type 5. The BLE signal
     * is shown only in BLE mode. The wifi signal is shown only when wifi is supported and the
     * robot is not disconnected.
     */
    private fun updateStatus() {
        val batteryLevel = dataManager.local().robot().telemetry.batteryLevel()
        EventBus.post(BatteryLevelEvent(batteryLevel))
        view?.setBatteryLevel(batteryLevel)
        val showBatteryStatus = dataManager.local().robot().robotConfig.type.toInt() != 5
        view?.setBatteryStatus(dataManager.local().robot().telemetry.batteryStatus(), showBatteryStatus)
        if (dataManager.remote().robotNetwork().isBleMode()) {
            val signalStrength = dataManager.remote().robotNetwork().bleConnection(dataManager).signalStrength()
            AnalyticsExtensions.logVerbose(this, "The battery level is $batteryLevel and the signal strength is $signalStrength")
            view?.setSignalStrength(signalStrength)
        }
        // -999 marks an unknown wifi signal
        if (isWifiSupported()) {
            val wifiSignal = dataManager.local().robot().wifiState.signalStrength()
            if (dataManager.local().connectionState().isRobotDisconnected()) {
                view?.setWifiSignal(-999)
            } else {
                view?.setWifiSignal(wifiSignal)
            }
        } else {
            view?.setWifiSignal(-999)
        }
    }

    private fun isWifiSignalKnown(): Boolean {
        return dataManager.local().robot().wifiState.signalStrength() != -999
    }

    /**
     * All three must hold before the wifi suggestion stage runs.
     */
    private fun shouldCheckWifi(): Boolean {
        return isWifiSupported() && isBleSignalKnown() && isWifiSignalKnown()
    }

    /**
     * Tabs refresh only while setup is incomplete.
     */
    private fun checkSetupCompleted() {
        if (!dataManager.local().preferences().isSetupCompleted()) {
            view?.refreshTabs()
        }
    }

    override fun isScanning(): Boolean = connectionSwitchingHandler.isSearching

    override fun isThrottlePending(): Boolean = connectionSwitchingHandler.isReconnectPending()

    /** Adding a robot runs the setup wizard. */
    override fun onAddRobot() {
        view?.showSetupWizard()
    }

    /**
     * Sets the same waiting flag that waitForScannedRobot uses.
     */
    override fun setAddingRobot(adding: Boolean) {
        dataManager.local().preferences().setWaitingForRobot(adding)
    }

    companion object
}
