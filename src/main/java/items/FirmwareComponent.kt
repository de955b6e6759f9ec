package items

/** One firmware part of a robot and its version, as the update check sends it. */
class FirmwareComponent(val version: String?, val name: String)
