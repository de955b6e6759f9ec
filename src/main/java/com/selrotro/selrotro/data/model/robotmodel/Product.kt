package com.selrotro.selrotro.data.model.robotmodel

/** A robot as the IoT server describes it: model, type and serial number. */
data class Product(
    var modelDescription: String? = null,
    var type: Byte = 0,
    var serialNumber: String? = null,
    var customName: String? = null,
    var isRks: Boolean = false,
    var isIotRobot: Boolean = false,
    var rbleVersion: String? = null,
    var mainboardSerial: String? = null,
    var isRobotSupportSU: Boolean = false,
    var controllerVersion: String? = null,
    var uiVersion: String? = null,
    var monitorVersion: String? = null,
    var mainboardVersion: Int = 0,
    var softwareVersionRelease: String? = null,
    var softwareTestVersionIndex: Int = 0,
    var isScraped: Boolean? = null,
    var isStolen: Boolean? = null,
) {
    /** The robot has reported its config (its mainboard), its telemetry and its BLE version. */
    fun gotConfigProductParams() = mainboardSerial != null
    fun gotTelemetryProductParams() = softwareVersionRelease != null
    fun gotBleVersion() = rbleVersion != null

    /** The first RT robots (nine-digit serials) are not served by this app's cloud. */
    fun isSupportedByApp3(serialNumber: String): Boolean = !serialNumber.matches(Regex("RT[0-9]{9}"))

    /** An RT robot (type 5). */
    val isRt: Boolean get() = type.toInt() == 5

    var rkRobotModelId: Int = 0

    /** The settings the robot reported it has (answer 1037): "edge", "childLock", "signalType". */
    var supportedSettings: List<String> = emptyList()

    fun doesSupportEdge() = "edge" in supportedSettings

    fun doesSupportChildLockTypeRobot() = "childLock" in supportedSettings

    fun doesSupportSignalTypeRobot() = "signalType" in supportedSettings

    fun doesSupportPinEditing() = "pinEditing" in supportedSettings

    /** Zone settings: a near-wire range and smart turn per zone. */
    fun doesSupportNearWire() = "nearWire" in supportedSettings

    fun doesSupportTurnSetting() = "turnSetting" in supportedSettings
}
