package state

/** A setting change sent to the robot and not confirmed yet: its group id and the value to restore. */
data class PendingState(val id: Int, val value: Int)
