package events

/** The app settings changed; its subclasses are the app settings screen's analytics events. */
open class AppSettingsEvent {
    class TimeFormatSelected(value: String) : AnalyticsEvents("TimeFormatSelected", value)
    class DateFormatSelected(value: String) : AnalyticsEvents("DateFormatSelected", value)
    class WeekFirstDaySelected(value: String) : AnalyticsEvents("WeekFirstDaySelected", value)
    class MeasurementUnitSelected(value: String) : AnalyticsEvents("MeasurementUnitSelected", value)
}
