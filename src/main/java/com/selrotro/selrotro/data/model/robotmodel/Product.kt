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
    var mainboardVersion: Int = 0,
    var softwareVersionRelease: String? = null,
    var softwareTestVersionIndex: Int = 0,
) {
    /** The first RT robots (nine-digit serials) are not served by this app's cloud. */
    fun isSupportedByApp3(serialNumber: String): Boolean = !serialNumber.matches(Regex("RT[0-9]{9}"))
}
