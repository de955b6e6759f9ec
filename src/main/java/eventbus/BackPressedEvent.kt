package eventbus

/** Posted when the user presses back on a screen that hands back presses to its fragment. */
class BackPressedEvent
