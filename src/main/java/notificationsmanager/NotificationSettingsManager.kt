package notificationsmanager

import data.DataManager
import events.EventBus
import events.EventResponse

/**
 * Reads and writes the robot's notification settings over the robot link, and starts its GSM
 * test. Each answer updates the robot state and is posted as an EventResponse of its group.
 */
class NotificationSettingsManager(private val dataManager: DataManager) {

    fun start() = send(READ_SETTINGS, emptyMap())

    /** Reads the settings once more, as the robot has them after a change or a GSM test. */
    fun stop() = start()

    /** Starts the robot's GSM test: its mobile module sends a push to this phone. */
    fun beginTimer() = send(GSM_TEST, mapOf("run" to true))

    fun updateSetting1(selection: Int) = write(1, selection)

    fun updateSetting2(selection: Int) = write(2, selection)

    fun updateSetting3(selection: Int) = write(3, selection)

    fun updateSetting5(selection: Int) = write(5, selection)

    private fun write(setting: Int, selection: Int) = send(WRITE_SETTING, mapOf("setting" to setting, "value" to selection))

    private fun send(command: Int, values: Map<String, Any?>) {
        dataManager.robotNetwork().link.send(command, values) { code, answer ->
            val robot = dataManager.robotState()
            (answer["enabled"] as? Boolean)?.let { robot.notifications.isEnabled = it }
            (answer["allowed"] as? Boolean)?.let { robot.notifications.isAllowed = it }
            (answer["mobileConnectivity"] as? Boolean)?.let { robot.notifications.mobileConnectivity = it }
            (answer["theftEvents"] as? Boolean)?.let { robot.notifications.theftEvents = it }
            (answer["mowerMessages"] as? Boolean)?.let { robot.notifications.mowerMessages = it }
            (answer["commercialMessages"] as? Boolean)?.let { robot.notifications.commercialMessages = it }
            (answer["telemetryStatus"] as? Int)?.let { robot.telemetry.status = it }
            EventBus.post(EventResponse(if (command == GSM_TEST) GSM_TEST else READ_SETTINGS, answer["success"] != false))
        }
    }

    companion object {
        /** The robot's groups: notification settings (read), a setting (write), the GSM test. */
        const val READ_SETTINGS = 1046
        const val WRITE_SETTING = 1044
        const val GSM_TEST = 1060
    }
}
