package com.selrotro.selrotro.data.remote.robotnetwork.ble

/** The robot's Bluetooth signal strength (RSSI, dBm); UNKNOWN until it reports one. */
class BleSignal {
    var strength = Level.UNKNOWN.value

    fun signalStrength() = strength

    enum class Level(val value: Int) { UNKNOWN(0) }
}
