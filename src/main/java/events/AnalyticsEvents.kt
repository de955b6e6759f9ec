/*
 * Defines each analytics event as a name plus a value that defaults to an empty string. Fixed
 * events are singleton objects, while events carrying a value or a caller-chosen name are classes
 * built on each use. Several events keep one name and differ only in value: for example,
 * ScheduleToggled("On") and ScheduleToggled("Off") both have the name ScheduleToggled.
 */
package events

/** The app's analytics events. */
sealed class AnalyticsEvents(val name: String, val value: String = "") {
    object PolicyDismissed : AnalyticsEvents("PolicyDismissed")
    /**
     * The name is PolicyToggle, not Toggle, and the state becomes the value, so Toggle("Off") has
     * name PolicyToggle and value Off.
     */
    class Toggle(state: String) : AnalyticsEvents("PolicyToggle", state)
    object MowerNameSaved : AnalyticsEvents("MowerNameSaved")
    object MowerDeleted : AnalyticsEvents("MowerDeleted")
    class ContactUsEvent(option: String) : AnalyticsEvents("ContactUs", option)
    class LanguageSelected(language: String) : AnalyticsEvents("LanguageSelected", language)
    /**
     * Custom and Named both take the event name from the caller and leave the value empty, so the
     * same text gives the same name and value pair through either class.
     */
    class Custom(name: String) : AnalyticsEvents(name)
    object DeleteAccount : AnalyticsEvents("DeleteAccount")
    object DeleteAccountTap : AnalyticsEvents("DeleteAccountTap")
    object PasswordChange : AnalyticsEvents("PasswordChange")
    object RobotStatusClicked : AnalyticsEvents("RobotStatusClicked")
    class ScheduleToggled(state: String) : AnalyticsEvents("ScheduleToggled", state)
    object MowNowClicked : AnalyticsEvents("MowNowClicked")
    object OnlineItemClicked : AnalyticsEvents("OnlineItemClicked")
    object ModelItemClicked : AnalyticsEvents("ModelItemClicked")
    object DriveItemClicked : AnalyticsEvents("DriveItemClicked")
    object ExtraItemClicked : AnalyticsEvents("ExtraItemClicked")
    object ScheduleItemClicked : AnalyticsEvents("ScheduleItemClicked")
    class Named(name: String) : AnalyticsEvents(name)
    /**
     * The value is the source's name property, so the event name stays fixed and only the value
     * changes with the source.
     */
    class ConnectionChanged(source: analytics.ConnectionSource) : AnalyticsEvents("ConnectionChanged", source.name)
    class ConnectionRestored : AnalyticsEvents("ConnectionRestored")
    /**
     * The three mow events prefix their names with Mow and pass the argument as the value, so
     * Zone("A") has name MowZone and value A.
     */
    class Duration(duration: String) : AnalyticsEvents("MowDuration", duration)
    class Edge(edge: String) : AnalyticsEvents("MowEdge", edge)
    class Zone(zone: String) : AnalyticsEvents("MowZone", zone)

    /** Flows whose completion is counted. */
    enum class AnalyticsEventGroup { SIGN_UP }

    /** Parts of the history screen whose use is counted. */
    enum class HistoryEventType { OPERATION_DETAILS }

    /** Screens' actions that are counted. */
    enum class Type { EDIT_MOWER_NAME }

    /** Buttons whose taps are counted. */
    enum class Action { NEXT }
}
