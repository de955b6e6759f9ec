package com.selrotro.selrotro.features.main.geofence.impl

import com.selrotro.selrotro.features.main.geofence.contracts.GeofenceCommands
import data.DataManager
import events.EventBus
import events.EventResponse

/**
 * The geofence commands over the robot link: 2019 radius, 2020 on or off (restore), 2021 on or off with radius and zoom,
 * 2022 base point here, 2023 radius and zoom, 2026 position. Each answer tells the robot's geofence, which goes to its GSM
 * properties before the answer is posted.
 */
class GeofenceRobotCommands(private val dataManager: DataManager) : GeofenceCommands {
    private fun send(group: Int, values: Map<String, Any?> = emptyMap()) =
        dataManager.robotNetwork().link.send(group, values) { code, answer ->
            val props = dataManager.cache().robot().gsmProperties
            (answer["enabled"] as? Boolean)?.let { props.enabled = it }
            (answer["alarm"] as? Boolean)?.let { props.isAlarm = it }
            (answer["gpsValid"] as? Boolean)?.let { props.isGpsValid = it }
            (answer["radius"] as? Int)?.let { props.radius = it }
            (answer["zoom"] as? Int)?.let { props.zoom = it }
            (answer["baseLatitude"] as? Double)?.let { props.baseLatitude = it.toFloat() }
            (answer["baseLongitude"] as? Double)?.let { props.baseLongitude = it.toFloat() }
            (answer["robotLatitude"] as? Double)?.let { props.robotLatitude = it.toFloat() }
            (answer["robotLongitude"] as? Double)?.let { props.robotLongitude = it.toFloat() }
            EventBus.post(EventResponse(group, code == 0))
        }

    override fun setOnOff(enabled: Boolean, radius: Short, zoom: Byte) = send(2021, mapOf("enabled" to enabled, "radius" to radius.toInt(), "zoom" to zoom.toInt()))

    override fun sendSettings(radius: Short, zoom: Byte) = send(2023, mapOf("radius" to radius.toInt(), "zoom" to zoom.toInt()))

    override fun setRadius(radius: Short) = send(2019, mapOf("radius" to radius.toInt()))

    override fun setAlarm(enabled: Boolean) = send(2020, mapOf("enabled" to enabled))

    override fun saveLocation() = send(2022)

    override fun requestRobotLocation() = send(2026)
}
