package menu.events

/** Taps on the side menu's items that analytics counts. */
enum class MenuEvents { ProfileClick, AlertsClick, ContactClick, SettingsClick, LogoutClick }
