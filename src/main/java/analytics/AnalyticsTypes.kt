package analytics

/** Which link a connection change came over. */
enum class ConnectionSource { BLE, IOT }

/** The zone a mowing run was started for, as analytics names it. */
enum class ZoneType(val string: String) { MAIN("Main"), SEPARATED("Separated"), SUB_ZONE("SubZone"), SUB_ZONE1("SubZone1"), SUB_ZONE2("SubZone2"), SUB_ZONE3("SubZone3"), SUB_ZONE4("SubZone4") }

/** Who changed a zone's settings. */
enum class ZoneSource { MANUALLY }
