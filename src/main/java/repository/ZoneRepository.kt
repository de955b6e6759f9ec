package repository

import com.selrotro.selrotro.data.constant.AppConstants.OperatingZone
import data.DataManager
import data.Store
import events.EventBus
import events.EventResponse

/**
 * Sends the starting-point screen's zone commands to the robot. Each answer carries the robot's
 * state: it is written into the store, then the answer's event (1001 zone command, 1010 settings,
 * 1019 distances, 1020 zones) is posted, followed by 1010 for the telemetry and 1020 for the
 * zones it carried.
 */
class ZoneRepository(private val dataManager: DataManager) {
    private var released = false

    /** Later answers are no longer passed on. */
    fun release() {
        released = true
    }

    fun requestZones() = send(ZONES, emptyMap())

    fun sendLawnAreaId(lawnAreaId: Byte) = send(SETTINGS, mapOf("lawnAreaId" to lawnAreaId.toInt()))

    /** [zoneId] 0 mows the zone [value] (an operating-zone id); 4 learns the starting point of sub-zone [value] (1 or 2). */
    fun sendZoneCommand(zoneId: Byte, value: Byte) = send(ZONE_COMMAND, mapOf("zone" to zoneId.toInt(), "value" to value.toInt()))

    fun sendDailyProgram(dataManager: DataManager, day: Int) =
        send(DAILY_PROGRAM, mapOf("day" to day, "zone" to dataManager.getStore().getRobot().getWeekPrograms().getDailyPrograms()[day]?.getZone()))

    fun sendZoneDistance(zone: OperatingZone, distance: Int) = send(DISTANCES, mapOf("zone" to zone.toInt(), "distance" to distance))

    /** Sends every zone's distance as the app holds it. */
    fun saveZones(dataManager: DataManager) =
        send(DISTANCES, mapOf("distances" to dataManager.getStore().getRobot().getLawn().getZones().map { it.getDistance() }))

    private fun send(command: Int, values: Map<String, Any?>) {
        dataManager.robotNetwork().link.send(command, values) { code, answer ->
            if (!released) {
                apply(dataManager.getStore().getRobot(), answer)
                if (command != ZONES && command != SETTINGS) EventBus.post(EventResponse(command, code == 0))
                if (answer.containsKey("systemMode")) EventBus.post(EventResponse(SETTINGS, code == 0 || command != SETTINGS))
                if (answer.containsKey("distances")) EventBus.post(EventResponse(ZONES, code == 0 || command != ZONES))
            }
        }
    }

    private fun apply(robot: Store.Robot, answer: Map<String, Any?>) {
        (answer["distances"] as? List<*>)?.forEachIndexed { index, distance ->
            robot.getLawn().getZones()[index].setDistance((distance as Number).toInt())
        }
        (answer["systemMode"] as? Number)?.let { robot.getTelemetry().systemMode = it.toInt() }
        (answer["automaticOperation"] as? Number)?.let { robot.getTelemetry().automaticOperation = it.toInt() }
        (answer["signal"] as? Number)?.let { robot.getTelemetry().signalStrength = it.toInt() }
        (answer["lawnAreaId"] as? Number)?.let { robot.getRobotConfig().lawnAreaId = it.toInt() }
        (answer["modelId"] as? Number)?.let { robot.getRobotConfig().modelId = it.toInt() }
        (answer["type"] as? Number)?.let { robot.getRobotConfig().robotType = it.toByte() }
        (answer["serial"] as? String)?.let { robot.getRobotConfig().setSerialNumber(it) }
    }

    companion object {
        const val ZONE_COMMAND = 1001
        const val SETTINGS = 1010
        const val DISTANCES = 1019
        const val ZONES = 1020
        const val DAILY_PROGRAM = 1025
    }
}
