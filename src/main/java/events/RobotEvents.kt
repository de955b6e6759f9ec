package events

import android.os.Bundle

/** A command to or report from the robot link, with its data. */
class CommandEvent(private val command: Int, private val data: Bundle?) {
    constructor(command: Byte, data: Bundle?) : this(command.toInt(), data)

    fun command() = command

    fun data() = data
}

/** The robot's state arrived (its config is in DataManager.currentRobot()). */
class DeviceEvent

/** The robot answered a request group. */
class EventResponse(private val groupId: Int, private val success: Boolean) {
    fun groupId() = groupId

    fun getEventId() = groupId

    fun isSuccess() = success
}
