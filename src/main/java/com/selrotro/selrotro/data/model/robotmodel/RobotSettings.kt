package com.selrotro.selrotro.data.model.robotmodel

/** A setting the robot has on or off. */
class SettingFlag(var value: Boolean = false)

/** The boundary wire's signal type: "A", "B" or "C". */
class SignalType(var value: String = "A") {
    fun setName(name: String) {
        value = name
    }
}

/** The robot's mobile (GSM) module. */
class GsmProperties(var assembled: Boolean = false, var type: Int = 0) {
    fun isAssembled() = assembled
    fun moduleType() = type
    fun isEnabled() = assembled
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
}

/** The robot's lock (shunt) state; -1 when unknown. */
class Shunt(var value: Int = -1)
