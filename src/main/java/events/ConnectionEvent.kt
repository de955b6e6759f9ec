package events

/** Posted when the link to the robot changes; [isConnected] false is a disconnect. */
class ConnectionEvent(val isConnected: Boolean)
