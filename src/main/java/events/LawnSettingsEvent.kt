package events

/** The lawn security screen's analytics events. */
sealed class LawnSettingsEvent(name: String, value: String = "") : AnalyticsEvents(name, value) {
    object DisableConfirmed : LawnSettingsEvent("LawnSettingsDisableConfirmed")
    class Toggle(state: String) : LawnSettingsEvent("LawnSettingsAntiTheft", state)
}
