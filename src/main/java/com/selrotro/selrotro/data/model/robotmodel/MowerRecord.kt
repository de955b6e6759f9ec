package com.selrotro.selrotro.data.model.robotmodel

/** One of the user's robots, as the app keeps it. */
class MowerRecord {
    var robotConfig = Product()
    val connectionCredentials = ConnectionCredentials()
    val antiTheft = AntiTheft()

    /** How the app reaches the robot: its id is its serial number. */
    class ConnectionCredentials {
        var robotId: String = ""
        /** The name the robot advertises over Bluetooth. */
        var robotName: String? = null

        fun setSerialNumber(serialNumber: String) {
            robotId = serialNumber
        }
    }
}
