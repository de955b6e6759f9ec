package events

/** A screen is told to show a message (a string resource). */
class ScreenEvent(val message: Int)
