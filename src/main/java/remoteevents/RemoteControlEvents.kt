package remoteevents

/** The remote control's analytics events: the joystick pressed and released (with the hold time), the side switched, the drive stopped. */
sealed class RemoteControlEvents(val name: String, val value: String = "") {
    object Pressed : RemoteControlEvents("RemoteControlPressed")
    class Released(holdMillis: Long) : RemoteControlEvents("RemoteControlReleased", holdMillis.toString())
    object Toggled : RemoteControlEvents("RemoteControlSideToggled")
    object Stopped : RemoteControlEvents("RemoteControlStopped")
}
