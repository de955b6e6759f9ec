package zonecontrol

import app.ui.connectionicons.Zone
import data.DataManager
import events.EventBus
import events.EventResponse

/**
 * Sends the RK manage-zones screen's commands to the robot. Each answer that carries the robot's
 * zones or state is written into the robot's report (its zone slots, their area limits, its
 * telemetry), then the answer's event is posted: 1056 zone settings, 1057 zones, 1010 state,
 * 2005 a zone's area and starting point, 2007 the zones in use, 2008 a zone's settings, 2009 a
 * zone switched on or off.
 */
class ZoneController(private val dataManager: DataManager) {

    /** Reads the zones again from the robot. */
    fun clearCache() = send(ZONE_SETTINGS, emptyMap())

    fun loadZones() = send(ZONES, emptyMap())

    /** The robot's state: what it is doing, while it learns a starting point. */
    fun refresh() = send(STATE, emptyMap())

    /** Zone [zone] (an operating-zone id) gets area [id] (0 frees it) and its starting point [distance]. */
    fun apply(zone: Int, id: Int, distance: Int) = send(ZONE_AREA, mapOf("zone" to zone, "id" to id, "distance" to distance))

    fun sendZone(zone: Int, settings: Zone) = send(ZONE_SETUP, mapOf("zone" to zone, "id" to settings.id, "distance" to settings.distance,
        "enabled" to settings.enabled, "nearWire" to settings.nearWire, "min" to settings.rangeB, "max" to settings.rangeC,
        "turn" to settings.turnSetting, "level" to settings.rangeA))

    /** Switches zone [zone] on or off for the schedule, as the zone's switch was set. */
    fun queue(zone: Int, settings: Zone, enable: Boolean) = send(ZONE_SWITCH, mapOf("zone" to zone, "enabled" to (settings.dirty && enable)))

    fun sendIds(ids: ArrayList<Int>) = send(ZONE_IDS, mapOf("zones" to ids))

    private fun send(command: Int, values: Map<String, Any?>) {
        dataManager.robotNetwork().link.send(command, values) { code, answer ->
            apply(answer)
            EventBus.post(EventResponse(command, code == 0))
        }
    }

    private fun apply(answer: Map<String, Any?>) {
        val robot = dataManager.session.robot
        (answer["zones"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.forEach { z ->
            val zone = robot.rsRcStartingPoints.getZones().find { it.operatingZone?.toInt() == z["zone"] } ?: return@forEach
            zone.id = z["id"] as Int
            zone.enabled = z["enabled"] == true
            zone.dirty = zone.enabled
            zone.distance = z["distance"] as Int
            zone.nearWire = z["nearWire"] as Boolean
            zone.rangeB = z["min"] as Int
            zone.rangeC = z["max"] as Int
            zone.turnSetting = z["turn"] as Boolean
            zone.rangeA = z["level"] as Int
            robot.lawn.getLawnZones()[z["zone"] as Int].lawnZoneType = z["maxArea"] as Int
        }
        (answer["supports"] as? List<*>)?.let { supports ->
            robot.robotConfig.supportedSettings = (robot.robotConfig.supportedSettings + supports.map { it.toString() }).distinct()
        }
        (answer["systemMode"] as? Int)?.let { robot.telemetry.systemMode = it }
        (answer["automaticOperation"] as? Int)?.let { robot.telemetry.automaticOperation = it }
        (answer["nearWire"] as? Boolean)?.let { robot.telemetry.isNearWire = it }
        (answer["turning"] as? Boolean)?.let { robot.telemetry.isTurnSetting = it }
    }

    companion object {
        const val STATE = 1010
        const val ZONE_SETTINGS = 1056
        const val ZONES = 1057
        const val ZONE_AREA = 2005
        const val ZONE_IDS = 2007
        const val ZONE_SETUP = 2008
        const val ZONE_SWITCH = 2009
    }
}
