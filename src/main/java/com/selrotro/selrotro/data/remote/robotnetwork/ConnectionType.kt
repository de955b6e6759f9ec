package com.selrotro.selrotro.data.remote.robotnetwork

/** How the app reaches the robot. */
class ConnectionType {
    enum class Mode { BLE, CLOUD }
}
