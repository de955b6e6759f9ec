package events

/** The app's analytics events. */
sealed class AnalyticsEvents(val name: String, val value: String = "") {
    object PolicyDismissed : AnalyticsEvents("PolicyDismissed")
    class Toggle(state: String) : AnalyticsEvents("PolicyToggle", state)
    object RobotStatusClicked : AnalyticsEvents("RobotStatusClicked")
    class ScheduleToggled(state: String) : AnalyticsEvents("ScheduleToggled", state)
    object MowNowClicked : AnalyticsEvents("MowNowClicked")
    object OnlineItemClicked : AnalyticsEvents("OnlineItemClicked")
    object ModelItemClicked : AnalyticsEvents("ModelItemClicked")
    object DriveItemClicked : AnalyticsEvents("DriveItemClicked")
    object ExtraItemClicked : AnalyticsEvents("ExtraItemClicked")
    object ScheduleItemClicked : AnalyticsEvents("ScheduleItemClicked")
    class Named(name: String) : AnalyticsEvents(name)
    class ConnectionChanged(source: analytics.ConnectionSource) : AnalyticsEvents("ConnectionChanged", source.name)
    class ConnectionRestored : AnalyticsEvents("ConnectionRestored")
    class Duration(duration: String) : AnalyticsEvents("MowDuration", duration)
    class Edge(edge: String) : AnalyticsEvents("MowEdge", edge)
    class Zone(zone: String) : AnalyticsEvents("MowZone", zone)

    /** Flows whose completion is counted. */
    enum class AnalyticsEventGroup { SIGN_UP }

    /** Buttons whose taps are counted. */
    enum class Action { NEXT }
}
