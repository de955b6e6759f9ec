package events

/** Posted when the robot's zones change. */
class ZoneEvent
