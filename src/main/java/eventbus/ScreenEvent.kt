package eventbus

/** A screen was shown, for the screen-view count. */
class ScreenEvent
