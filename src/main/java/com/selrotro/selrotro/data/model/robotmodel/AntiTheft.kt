package com.selrotro.selrotro.data.model.robotmodel

/** The robot's anti-theft protection: on or off, and its PIN code. */
class AntiTheft {
    private var active = false
    var pin = -1
    /** The PIN as it was before a reset started; -1 once the reset is done. */
    var savedPin = -1
    var isPinEnabled = false

    fun isActive() = active

    fun setActive(active: Boolean) {
        this.active = active
    }

    /** The PIN code to show the user. */
    fun getCode() = pin

    /** The robot asks for its PIN code before its settings change. */
    fun isCodeNeeded() = isPinEnabled
}
