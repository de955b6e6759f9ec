package com.selrotro.selrotro.features.main.geofence.contracts

/** The robot's geofence commands; each answer comes back as an EventResponse of its group. */
interface GeofenceCommands {
    fun setOnOff(enabled: Boolean, radius: Short, zoom: Byte)
    fun sendSettings(radius: Short, zoom: Byte)
    fun setRadius(radius: Short)
    fun setAlarm(enabled: Boolean)
    fun saveLocation()
    fun requestRobotLocation()
}
