package app.ui.theme

/** The robot model that a serial number names: "RT" or "RK" (long form), "T" or "K" (short form). */
object RobotSerialParser {
    fun parseModel(serialNumber: String?): String? = when {
        serialNumber == null -> null
        serialNumber.matches(Regex("(RT|RK)[0-9]{9,10}")) -> serialNumber.take(2)
        serialNumber.matches(Regex("[TtKk][a-zA-Z][0-9]{2}[0-9a-zA-Z][a-zA-Z][0-9]{5}")) -> "R" + serialNumber.take(1).uppercase()
        else -> null
    }
}
