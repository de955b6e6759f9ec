package analyticsevents

/** What the weekly schedule screen tells the analytics. */
sealed class WeeklyAnalyticsEvent(val name: String) {
    class SaveSchedule(val scheduleData: Any) : WeeklyAnalyticsEvent("SaveSchedule")

    object RestoreDefaults : WeeklyAnalyticsEvent("RestoreDefaults")
}
