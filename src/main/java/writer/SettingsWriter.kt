/*
 * Sends the robot's settings one group id at a time and reads them back. refresh fetches group
 * 1037 and copies each value into the cached robot, while each setter goes through write, which
 * wraps the value as {"value": n}. Every exchange with a callback ends by posting EventResponse
 * with its group and whether the code was 0, so listeners match answers by group id. Only
 * setSignalStrength also changes the cache before sending; the other setters leave it until the
 * next refresh.
 */
package writer

import data.DataManager
import events.EventBus
import events.EventResponse

/**
 * Writes the robot's settings over the robot link. Each change is sent under its group id, and the
 * robot's answer is posted as EventResponse(group id, success); 1037 reads all settings back.
 */
class SettingsWriter(private val dataManager: DataManager) {

    /**
     * Looked up on every call, so answers land in whatever robot the cache holds when they arrive.
     */
    private fun robot() = dataManager.cache().robot()

    private fun write(group: Int, value: Int) =
        dataManager.robotNetwork().link.send(group, mapOf("value" to value)) { code, _ -> EventBus.post(EventResponse(group, code == 0)) }

    /** Reads the robot's settings into the cache (answer 1037). */
    fun refresh() {
        dataManager.robotNetwork().link.send(SETTINGS) { code, values ->
            if (code == 0) {
                val robot = robot()
                // A setting counts as on only when its value is the Int 1; a missing key, another
                // number or a non-Int gives false.
                fun flag(group: Int) = (values[group.toString()] as? Int) == 1
                // Written as the row's option index: 0 open, 1 closed.
                robot.mowDirection.value = (values[MOW_DIRECTION.toString()] as? Int) == 0
                robot.childLock.value = flag(CHILD_LOCK)
                robot.robotHome = flag(ROBOT_HOME)
                // The index is clamped to 0..2 before a letter is picked: 5 gives index 2, "C",
                // and a missing or non-Int value gives 0, "A".
                robot.signalType.setName("ABC"[(values[SIGNAL.toString()] as? Int ?: 0).coerceIn(0, 2)].toString())
                robot.audioEnabled = flag(AUDIO)
                robot.operationalData = flag(OPERATIONAL)
                robot.edgeMode.value = flag(EDGE)
                robot.energySaver.value = flag(ENERGY)
                robot.smartTurnsAtWire = flag(SMART_TURNS)
                robot.wheelDrive = flag(WHEEL_DRIVE)
                robot.communicationChannel = values[CHANNEL.toString()] as? Int ?: 0
                // Unlike the channel above, which falls back to 0, a missing rain value keeps the
                // cached sensitivity.
                robot.rainSensitivity = values[RAIN.toString()] as? Int ?: robot.rainSensitivity
                // These three are true only for a Boolean true; any other value, including the Int
                // 1, gives false.
                robot.isWifiModuleOn = values["wifiModule"] == true
                robot.gsmProperties.assembled = values["gsmModule"] == true
                robot.antiTheft.isPinEnabled = values["pinEnabled"] == true
                @Suppress("UNCHECKED_CAST")
                robot.robotConfig.supportedSettings = values["supports"] as? List<String> ?: emptyList()
            }
            // Also posted after a failure, with false, and in that case nothing in the cache has
            // changed.
            EventBus.post(EventResponse(SETTINGS, code == 0))
        }
    }

    /** Asks the robot to keep its settings. */
    fun flush() = dataManager.robotNetwork().link.send(SAVE)

    /** Reads the robot's Wi-Fi state (answer 5001). */
    fun wifiRefresh() {
        // The enabled flag becomes false on any failure code, whatever the answer holds.
        dataManager.robotNetwork().link.send(WIFI_STATE) { code, values ->
            robot().wifiState.enabled = code == 0 && values["connected"] == true
            EventBus.post(EventResponse(WIFI_STATE, code == 0))
        }
    }

    fun setSignalStrength(value: Int) {
        // The cache takes the new value before the robot answers, and keeps it even if the write
        // fails.
        robot().rainSensitivity = value
        write(RAIN, value)
    }

    fun setMowDirection(value: Int) = write(MOW_DIRECTION, value)

    fun setSignal(value: Int, isNotViperXt: Boolean) = write(SIGNAL, value)

    fun setEdge(value: Int) = write(EDGE, value)

    fun setEnergy(value: Int) = write(ENERGY, value)

    fun setRobotHome(value: Int) = write(ROBOT_HOME, value)

    fun setSmartTurns(value: Int) = write(SMART_TURNS, value)

    fun setWifi(value: Int) = write(WIFI_MODULE, value)

    fun setCommunicationChannel(value: Int) = write(CHANNEL, value)

    fun setAudio(value: Int) = write(AUDIO, value)

    fun setOperational(value: Int) = write(OPERATIONAL, value)

    fun setWheelDrive(value: Int) = write(WHEEL_DRIVE, value)

    fun setChildLock(value: Int) = write(CHILD_LOCK, value)

    companion object {
        const val MOW_DIRECTION = 1030
        const val CHILD_LOCK = 1031
        const val ROBOT_HOME = 1033
        const val SIGNAL = 1034
        const val AUDIO = 1035
        const val OPERATIONAL = 1036
        const val SETTINGS = 1037
        const val SAVE = 1038
        const val EDGE = 1062
        const val ENERGY = 1063
        const val SMART_TURNS = 1064
        const val WHEEL_DRIVE = 1065
        const val CHANNEL = 1066
        const val RAIN = 1067
        const val WIFI_STATE = 5001
        const val WIFI_MODULE = 5004
    }
}
