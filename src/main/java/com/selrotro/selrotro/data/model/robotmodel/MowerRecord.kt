package com.selrotro.selrotro.data.model.robotmodel

/** One of the user's robots, as the app keeps it. */
class MowerRecord {
    var robotConfig = Product()
    val connectionCredentials = ConnectionCredentials()
    val antiTheft = AntiTheft()

    /** The robot's settings as it last reported them (answer 1037). */
    var isWifiModuleOn = false
    val telemetry = Telemetry()
    val gsmProperties = GsmProperties()
    val wifiState = WifiState()
    val supportedFeatures = SupportedFeatures()
    val childLock = SettingFlag()
    val edgeMode = SettingFlag()
    val energySaver = SettingFlag()
    val mowDirection = SettingFlag()
    var operationalData = false
    var audioEnabled = false
    var smartTurnsAtWire = false
    var robotHome = false
    var wheelDrive = false
    var communicationChannel = 0
    /** The rain sensor's sensitivity level: 20 high, 25 medium, 27 low. */
    var rainSensitivity = 25
    val signalType = SignalType()
    val rkShunt = Shunt()

    fun isRobotHome() = robotHome

    /** How the app reaches the robot: its id is its serial number. */
    class ConnectionCredentials {
        var robotId: String = ""
        /** The name the robot advertises over Bluetooth. */
        var robotName: String? = null

        fun serialNumber() = robotId

        fun setSerialNumber(serialNumber: String) {
            robotId = serialNumber
        }
    }
}
