package com.selrotro.selrotro.data.model.robotmodel

/** A setting the robot has on or off. */
class SettingFlag(var value: Boolean = false)

/** The boundary wire's signal type: "A", "B" or "C". */
class SignalType(var value: String = "A") {
    fun setName(name: String) {
        value = name
    }
}

/** The robot's mobile (GSM) module, with its geofence as the robot reports it (answer 2026). */
class GsmProperties(var assembled: Boolean = false, var type: Int = 0) {
    fun isAssembled() = assembled
    fun moduleType() = type
    /** The geofence is on. */
    var enabled = false
    fun isEnabled() = enabled
    /** The robot is outside its geofence (its alarm is on). */
    var isAlarm = false
    var isGpsValid = false
    var baseLatitude = 0f
    var baseLongitude = 0f
    var robotLatitude = 0f
    var robotLongitude = 0f
    var radius = 0
    var zoom = 0
}

/** The robot's telemetry module: its state (2 = on), and whether it is connected and active. */
class Telemetry(var state: Int = 0, var connected: Boolean = false, var active: Boolean = false) {
    fun moduleState() = state
    fun isConnected() = connected
    fun isActive() = active
}

/** Feature masks the robot reports. */
class SupportedFeatures(var base: Int = 0, var extended: Int = 0) {
    fun baseFeatures() = base
    fun extendedFeatures() = extended

    /** 1 when the robot has anti-theft protection (bit 0 of its base features). */
    fun getAntiTheft() = base and 1

    val featureCount get() = base
}

/** The robot's lock (shunt) state; -1 when unknown. */
class Shunt(var value: Int = -1)
