package manager

/** Whether the app is in front of the user. */
object AppLifecycle {
    enum class State { FOREGROUND, BACKGROUND }
}
