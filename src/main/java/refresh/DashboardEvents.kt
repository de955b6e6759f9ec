package refresh

/** The dashboard asks its host to refresh the robot's data. */
class DashboardRefreshEvent

/** The dashboard asks its host to sync the schedule. */
class DashboardSyncEvent
