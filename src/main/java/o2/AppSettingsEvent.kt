package o2

/** The app's settings changed. */
class AppSettingsEvent
