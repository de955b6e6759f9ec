/*
 * Sends zone requests under 1056 and a zone's full settings under 2008, and every answer, whatever
 * its command, goes through the same handler. The handler matches each listed zone to a kept slot
 * by operating-zone number, copies its fields in, and then posts EventResponse(command, success).
 * The per-field send helpers all resend the whole zone through sendZone.
 */
package zonestore

import app.ui.connectionicons.Zone
import data.DataManager
import events.EventBus
import events.EventResponse

/**
 * Sends the other family's manage-zones commands to the robot: the zones (1056) and a zone's
 * settings (2008, whichever of them changed). Each answer's zones are written into the kept zone
 * slots before its event is posted.
 */
class ZoneStore(private val dataManager: DataManager) {
    /**
     * Set by requestZone and cleared by finishRequest.
     */
    private var pending = false

    fun requestZones() = send(ZONES, emptyMap())

    /** The zones again, once the robot took a zone's starting point. */
    fun requestZone(request: Int, zone: Byte) {
        pending = true
        send(ZONES, mapOf("zone" to zone.toInt(), "request" to request))
    }

    fun finishRequest() {
        pending = false
    }

    /**
     * Skip goes out inverted as "enabled", and the answer handler inverts it back, so a skipped
     * zone travels as enabled=false.
     */
    fun sendZone(zone: Int, settings: Zone) = send(ZONE_SETUP, mapOf("zone" to zone, "id" to settings.getZoneId(), "distance" to settings.getDistance(),
        "enabled" to !settings.getSkip(), "nearWire" to settings.getMerged(), "min" to settings.getMergeStart(),
        "max" to settings.getMergeEnd(), "turn" to settings.getLocked(), "level" to settings.getLockLevel()))

    fun sendSkip(zone: Zone) = sendZone(zone.operatingZone.toInt(), zone)
    fun sendLock(zone: Zone) = sendZone(zone.operatingZone.toInt(), zone)
    fun sendDistance(zone: Zone) = sendZone(zone.operatingZone.toInt(), zone)
    fun sendZoneId(zone: Zone) = sendZone(zone.operatingZone.toInt(), zone)
    fun sendMerge(zone: Zone) = sendZone(zone.operatingZone.toInt(), zone)

    private fun send(command: Int, values: Map<String, Any?>) {
        dataManager.robotNetwork().link.send(command, values) { code, answer ->
            (answer["zones"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.forEach { z ->
                val zone = dataManager.appState.robot.rsRcStartingPoints.zones.find { it.operatingZone.toInt() == z["zone"] } ?: return@forEach
                // Reached only for zones that match a kept slot by operating-zone number; any
                // other zone in the answer is passed over.
                zone.setZoneId(z["id"] as Int)
                zone.setSkip(z["enabled"] != true)
                // dirty follows the robot's enabled flag, so it is always the opposite of the skip
                // just set.
                zone.dirty = z["enabled"] == true
                zone.setDistance(z["distance"] as Int)
                zone.setMerged(z["nearWire"] == true)
                zone.setMergeStart(z["min"] as Int)
                zone.setMergeEnd(z["max"] as Int)
                zone.setLocked(z["turn"] == true)
                zone.setLockLevel(z["level"] as Int)
                // The lawn's zone list is indexed by the zone number itself, so zone 2 writes list
                // entry 2.
                dataManager.session.robot.lawn.getLawnZones()[z["zone"] as Int].lawnZoneType = z["maxArea"] as Int
            }
            (answer["areaCount"] as? Int)?.let { dataManager.session.robot.lawn.areaCount = it }
            // Posted after the writes, so a listener reading the slots sees the answer's values; a
            // failure posts false.
            EventBus.post(EventResponse(command, code == 0))
        }
    }

    companion object {
        const val ZONES = 1056
        const val ZONE_SETUP = 2008
    }
}
