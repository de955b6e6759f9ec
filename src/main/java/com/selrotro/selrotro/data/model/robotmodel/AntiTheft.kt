package com.selrotro.selrotro.data.model.robotmodel

/** The robot's anti-theft protection: on or off, and its PIN code. */
class AntiTheft {
    var isActive = false
    var pin = -1
    /** The PIN as it was before a reset started; -1 once the reset is done. */
    var savedPin = -1
    var isPinEnabled = false

    /** The robot asks for its PIN code before its settings change. */
    fun isCodeNeeded() = isPinEnabled
}
