/*
 * Declares everything the dashboard screen reads from and sends to its presenter. It covers
 * connection state (local, remote, IoT, internet) and the robot's mowing, charging and homing
 * states. It also covers the starting zones and schedule, tutorial and rating flags, and commands
 * such as start, cancel, auto mode and zone selection. The presenter is bound with onViewAttached
 * and let go with onDetachedFromWindow.
 */
package app.ui.schedule

/** The dashboard's presenter: the robot's state for the dashboard, and its commands. */
interface DashboardPresenter {
    /**
     * isPowerUser2 and isTelemetryReady2 are var, so the screen can write them as well as read
     * them.
     */
    var isPowerUser2: Boolean
    var isTelemetryReady2: Boolean
    /**
     * isIoTConnectionOn and isWaitingForConnection have no setter and are read-only from the
     * screen's side.
     */
    val isIoTConnectionOn: Boolean
    val isWaitingForConnection: Boolean
    val maxStartingZones: IntArray
    val validationLawnZone: Boolean
    fun getMowerType(): Byte
    fun isRemoteMode(): Boolean
    fun isLocalConnected(): Boolean
    fun isMowingStopped(): Boolean
    fun isTelemetryMowingFixed(): Boolean
    fun isRobotGoingHome(): Boolean
    fun isOneTimeSetupCompleted(): Boolean
    fun isTipShown(): Boolean
    fun isShowPopUp(): Boolean
    fun isScheduled(): Boolean
    fun getRkRobotModelId(): Int
    fun getStartingZones(): List<app.ui.connectionicons.Zone>
    fun getCurrentScheduledZone(): Int
    fun getMowZone(): Int
    fun onViewAttached(v: ScheduleView)
    fun onDetachedFromWindow()
    fun onViewReady()
    fun setStatusStringDrawable(statusStringDrawable: String)
    fun variant(): String
    fun requestMowingStatus()
    fun onZoneSelected(zone: Int?)
    fun weeklyStatusOfAutomaticOperation(enabled: Boolean, position: Int, operationCode: Int?)
    fun initiateMonitor()
    fun sendCancel()
    fun onStartMowing(duration: Int, endTime: Long, zone: Int, option: Int, flag: Int)
    fun updateMowingEndTime()
    fun updateRatingReminder()
    fun setAutoMode(enabled: Boolean)
    fun doAsyncTask()
    fun updateProgressView(showStatusView: Boolean)
    fun updateViewsByConnectionState()
    fun updateLastOperationView()
    fun dismissStopDialog()
    fun refreshSystemMode()
    fun saveButtonStage(stage: Int)
    fun setSelectedRobot(serialNumber: String?)
    fun observeSchedule()
    fun isTurboEnabled(): Boolean
    fun isCharging(): Boolean
    fun isSearchingBase(): Boolean
    fun hasNoNextOperation(): Boolean
    fun requestNextOperation()
    fun isRtMode(): Boolean
    fun isScheduleDisabled(): Boolean
    fun isInternetOffline(): Boolean
    fun onFirstConnection()
    fun onTutorialShown()
    fun shouldResetButtonStage(): Boolean
    fun onMowStarted()
}
