package app.ui.connectionicons

/** A zone the robot can start in; [state] is its starting point's state (0 none). */
class Zone(val state: Int)
