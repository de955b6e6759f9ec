package app.ui.robotstatus

import events.EventResponse
import java.util.Calendar

/** The info screen's presenter. The screen reads the same values under its own names (the members with bodies). */
interface InfoContract {
    fun attachView(view: Any)
    fun onEventResponse(eventResponse: EventResponse)
    fun bindView(v: RobotStatusView)
    fun onDestroy()
    fun startUpdates()
    fun stopUpdates()
    fun refreshState()
    fun onResume()
    val batteryLevel: Int
    val isCharging: Boolean
    val isConnected: Boolean
    val isMowerCompatible: Boolean
    val isRtkMower: Boolean
    val isSupportedRobot: Boolean
    val isNotType4: Boolean
    val lawnSize: Double
    val progressPercent: Int
    val programName: String?
    fun openLocationSettings(z: Boolean)
    val remainingTime: Int
    val statusMessage: Triple<Int, Calendar?, Int>
    val statusTextRes: Int
    val titleRes: Int
    fun shareLocation()

    fun isBatteryCharging() = isCharging
    fun getNextDepartInfo() = statusMessage
    fun getMowingRemainingMinutes() = remainingTime
    /** -2 means the robot has no mowing program: the scheduler is off. */
    fun isScheduleEnabled() = remainingTime != -2
    fun getMowedArea() = progressPercent
    fun getNextZonePointRes() = statusTextRes
    fun getInfoMessage() = programName
    fun getUnitString() = titleRes
    fun getMowerHeight(): Number = lawnSize
    fun isEditable() = isSupportedRobot
    fun hasBatteryInfo() = isMowerCompatible
    fun hasNextZonePoint() = isRtkMower
    fun hasMowerHeight() = isNotType4
    /** The map shows the robot's place once it is ready. */
    fun onMapReady() = refreshState()
    fun onEditClicked() = shareLocation()
}
