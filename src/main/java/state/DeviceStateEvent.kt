package state

/** Posted when the robot reports that it was unpaired from this phone. */
class DeviceStateEvent
