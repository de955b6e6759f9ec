package mainscreen

import com.selrotro.selrotro.data.model.robotmodel.Product
import com.selrotro.selrotro.features.base.BasePresenter
import manager.AppLifecycle
import settings.SettingsState

/** The main screen's presenter, as MainActivity drives it. */
/** It is also the manage-robots dialog's presenter (app.cyveto.MainPresenter). */
interface MainMvpPresenter : BasePresenter<MainView>, app.cyveto.MainPresenter {
    override fun detachView() = onDetach()

    fun isInFirmwareDownload(): Boolean
    fun closeApp()
    fun onAttach(v: MainView)
    fun onDetach()
    fun isSetupCompleted(): Boolean
    fun backToMain()
    fun requestAntiTheftStatus()
    fun setQuasaTecInProcess(grantedStorage: Boolean)
    fun getAntiTheftPin(): Int
    fun refresh()
    fun onInternetStateChanged(isConnected: Boolean)
    fun checkInternetConnection()
    fun getRobotType(): Byte
    fun isTestRobot(): Boolean
    fun hasPendingMessage(): Boolean
    fun getSettingsState(): SettingsState
    fun isRebootRequiredAfterBurning(): Boolean
    fun isReachedBurningProcess(): Boolean
    fun isRebootRequired(): Boolean
    fun isUpdateInProgress(): Boolean
    fun setStorageRequired()
    fun isRebooting(): Boolean
    fun requestPowerUserData()
    fun closeAntiTheftScreen()
    fun checkSetupWizard()
    fun startTimers()
    fun resetChecks()
    fun resetUserMessage()
    fun disposeConnectionTimer()
    fun startGettingRobotInfo()
    fun startGettingRobotState()
    fun onPinAccepted(nextRun: Long)
    fun incrementReminder()
    fun disableReminder()
    fun shouldShowSurvey(): Boolean
    fun checkDialogs()
    fun checkRobotConnection()
    fun checkReminder()
    fun releaseAntiTheft()
    fun isConnectedToSelectedRobot(): Boolean
    fun onRetrievedAntiTheftStatus(granted: Boolean)
    fun isPinDialogShown(): Boolean
    fun restartOts(): Boolean
    fun setManualRefresh(manualRefresh: Boolean)
    fun startReconnectTimer()
    fun disposeTimers()
    fun isPowerUser(): Boolean
    fun isConnected(): Boolean
    fun loadSettings()
    fun onNewRobotLinked()
    fun waitForScannedRobot()
    fun isCloudWithoutRobot(): Boolean
    fun checkBleModule(onBleModuleOn: () -> Unit, onBleModuleOff: () -> Unit): Boolean
    fun onAppStateChanged(state: AppLifecycle.State)
    fun shouldRequestSerialNumber(): Boolean
    fun resumeRobotConnection()
    fun setRebootPending(reboot: Boolean)
    fun disconnectRobot()
    fun markRobotDisconnected()
    fun startConnection()
    fun getLastSyncTime(): Long
    fun isOnboardingShown(): Boolean
    fun loadOtherRobots()
    fun onRobotSelected(robot: Product)
    fun switchToRobot(robot: Product)
    fun checkStartMode()
    override fun removeRobot(serialNumber: String, onFinished: (Boolean) -> Unit)
    fun reconnectToRobot()
    fun consumePendingMessage(): String?
    fun checkForFirmwareUpdate()
    fun isTimersRunning(): Boolean
    fun retryConnection()
    fun requestWifiState()
    fun setQuasaTecShown(shown: Boolean)
    fun clearRobotInfo()
    fun isBleMode(): Boolean
    fun finishAllTimers()
    fun stopConnectionSwitching(stop: Boolean)
    fun resetConnectionSwitching()
    fun hasPendingItems(): Boolean
    fun syncSettings()
    /** The remote control's joystick is held: the robot-state polling pauses while it drives. */
    fun onJoystickPressed()
    /** The joystick is let go: the polling goes on. */
    fun onJoystickReleased()
    /** Nothing more ends with the drive: the release resumed the polling. */
    fun onJoystickEnded() {}

    /** A connection attempt is running and has not reached the robot yet. */
    fun isScanning(): Boolean
    /** A reconnect is scheduled and has not run yet. */
    fun isThrottlePending(): Boolean
    fun clearConnection() = markRobotDisconnected()
    fun resetState() = resetChecks()
    fun requestSync() = refresh()
    fun autoConnect() = startConnection()
    fun resetAfterDismiss() = resetConnectionSwitching()
    fun stopScanning() = stopConnectionSwitching(true)
    /** The PIN dialog holds back push popups. */
    fun isNotificationDialogBlocked(): Boolean = isPinDialogShown()
    /** Popups show in the web dialog: an HTML body (push id "7") shows formatted, its links open in the app's web page. */
    fun isWebDialogEnabled(): Boolean = true
    override fun switchRobot(robotConfig: Product) = switchToRobot(robotConfig)
    override fun prepareRobotSwitch() = disposeTimers()
    override fun onRobotDisconnected() = markRobotDisconnected()
    override fun resetRobotState() = clearRobotInfo()
    /** The list is read again when next opened. */
    override fun onManageRobotsClosed() {}
    /** The dashboard's calls: no robot is picked here and no tutorial follows the dashboard's. */
    fun getSelectedRobot(): String? = null
    fun hasNextTutorial(): Boolean = false
    fun finishTutorial() {}
}
