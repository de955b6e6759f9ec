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

    fun isSuccess() = success
}
