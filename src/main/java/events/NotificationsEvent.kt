/*
 * Groups the notification screen's events under one object, and each nested event hands a
 * "Notifications_" name to AnalyticsEvents.
 */
package events

/** The notification settings screen's analytics events. */
object NotificationsEvent {
    /**
     * ScreenLoad is one shared instance and passes no value.
     */
    object ScreenLoad : AnalyticsEvents("Notifications_ScreenLoad")
    class TestResult(result: String) : AnalyticsEvents("Notifications_TestResult", result)
    class TheftEventMessagesChanged(state: String) : AnalyticsEvents("Notifications_TheftEventMessages", state)
    class MowerMessagesChanged(state: String) : AnalyticsEvents("Notifications_MowerMessages", state)
}
