package commands

import data.DataManager
import com.selrotro.selrotro.data.constant.AppConstants
import events.EventBus
import events.EventResponse
import events.MowEvent
import repository.LinkToFileRepository.Companion.readRobotState

/**
 * The dashboard's commands to the robot, sent over the robot link. Answers update the robot's
 * state in DataManager and are posted as the events the screens listen for.
 */
class CommandSender(private val dataManager: DataManager) {

    private val link get() = dataManager.robotNetwork().link

    /** Asks for a request group (1010: the robot's state) and posts its outcome. */
    fun requestGroup(group: Int = STATE) {
        if (!configIn()) return
        link.send(group, emptyMap()) { code, values ->
            if (code == 0) readRobotState(dataManager, values)
            EventBus.post(EventResponse(group, code == 0))
        }
    }

    /** The robot's state without telling the screens (the mowing timer asks it). */
    fun requestMowingStatus() {
        if (configIn()) link.send(STATE, emptyMap()) { code, values -> if (code == 0) readRobotState(dataManager, values) }
    }

    /** As on the main screen, the state is asked once the robot's config is in. */
    private fun configIn() = dataManager.local().robot().robotConfig.gotConfigProductParams()

    fun setMowingOption(turbo: Boolean) = link.send(MOW_OPTION, mapOf("turbo" to turbo))

    fun startMowing(duration: Int, zone: Int, edge: Boolean, separated: Boolean) =
        link.send(START_MOWING, mapOf("duration" to duration, "zone" to zone, "edge" to edge, "separated" to separated)) { code, _ ->
            EventBus.post(MowEvent(if (code == 0) AppConstants.RunState.Started else AppConstants.RunState.Stopped))
            requestGroup()
        }

    fun cancelMowing() = link.send(STOP_MOWING, emptyMap()) { code, _ ->
        EventBus.post(EventResponse(STOP_MOWING, code == 0))
        if (code == 0) EventBus.post(MowEvent(AppConstants.RunState.Stopped))
        requestGroup()
    }

    /** Mode 0 with stop sends the robot home. */
    fun sendMowCommand(mode: Int, stop: Boolean) = link.send(MOW_MODE, mapOf("mode" to mode, "stop" to stop)) { _, _ -> requestGroup() }

    fun setAutoMode(enabled: Boolean) = link.send(AUTO_MODE, mapOf("enabled" to enabled)) { code, _ ->
        if (code == 0) dataManager.setScheduleEnabled(enabled)
        EventBus.post(EventResponse(AUTO_MODE, code == 0))
    }

    /** The remote control's operation: 0 stops where the robot stands, 3 drives it home; [zone] is the operating zone. */
    fun sendCommand(operation: Int, zone: Byte, value: Int) =
        link.send(REMOTE_OPERATION, mapOf("operation" to operation, "zone" to zone.toInt(), "value" to value)) { _, _ -> requestGroup() }

    /** Drives in the joystick's direction ([angle] degrees, [strength] 0-100), cutting with [blade]. */
    fun drive(angle: Int, strength: Int, blade: Boolean) = link.send(DRIVE, mapOf("angle" to angle, "strength" to strength, "blade" to blade))

    /** Remote control on (2) or off (0). */
    fun setRemoteMode(mode: Int) = link.send(REMOTE_MODE, mapOf("X" to mode))

    fun requestSchedule() = link.send(1003, emptyMap())

    fun requestBootCompletedData() = requestMowingStatus()

    fun requestMowingSchedule() = requestSchedule()

    fun disableDebugData() = link.send(1090, mapOf("debug" to false))

    companion object {
        const val STATE = 1010
        const val STOP_MOWING = 1016
        const val START_MOWING = 1014
        const val MOW_OPTION = 1021
        const val MOW_MODE = 1015
        const val AUTO_MODE = 1040
        const val REMOTE_MODE = 1050
        const val DRIVE = 1051
        const val REMOTE_OPERATION = 1052
    }
}
