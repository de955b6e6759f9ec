package events

import android.os.Bundle

/** A command to or report from the robot link, with its data. */
class CommandEvent(private val command: Int, private val data: Bundle?) {
    constructor(command: Byte, data: Bundle?) : this(command.toInt(), data)

    fun command() = command

    fun data() = data
}

/** The info screen's map can show the robot's place ([active]) or not. */
class ActivationEvent(val active: Boolean)

/** The robot's state arrived (its config is in DataManager.currentRobot()). */
class DeviceEvent

/** The robot answered a request group. */
class EventResponse(private val groupId: Int, private val success: Boolean, private val error: Throwable? = null) {
    fun groupId() = groupId

    fun requestId() = groupId

    /** Why the robot's answer failed, when it says. */
    fun error() = error
    fun getEventId() = groupId

    fun isSuccess() = success
}

/** Asks the main screen for the robot's settings; the dashboard hears of its configuration by it. */
class RobotConfigEvent

/** The robot's charging state changed. */
class ChargingEvent(val state: Int)

/** The robot's standby (auto-start) setting; [isSuccess]: it was applied. */
class SettingsEvent(val standByMode: Boolean, val isSuccess: Boolean, val firstStandByMode: Boolean = false)

/** A message for the user, by its string resource. */
class MessageEvent(val show: Boolean, val messageRes: Int)

/** The main screen took over the anti-theft state (its temporary release ended). */
class FragmentHost

/** The anti-theft PIN code was reset on the robot. */
class SingleEvent

/** A robot setting was not applied: the message to show, by its string resource. */
class SettingsChangeEvent(val show: Boolean, val messageResId: Int)

/** The user took on the geofence alarm ("I'm on it"). */
class RequestEvent
