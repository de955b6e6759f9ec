package scanning

/** A robot with the scanned serial number was found. */
class RobotFoundEvent(val serialNumber: String)
