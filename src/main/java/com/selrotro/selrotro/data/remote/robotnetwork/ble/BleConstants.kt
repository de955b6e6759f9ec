package com.selrotro.selrotro.data.remote.robotnetwork.ble

/** States of the Bluetooth link to the robot. */
object BleConstants {
    enum class BleState(val value: Int) { UNKNOWN(0), DISCONNECTED(1), CONNECTING(2), CONNECTED(3) }
}
