package com.selrotro.selrotro.data.model.robotmodel

/** The robot's push notification settings, as it last reported them. */
class NotificationSettings {
    /** The robot sends notifications over its mobile (GSM) module. */
    var isEnabled = false
    /** The robot may send them: its mobile module is fitted. */
    var isAllowed = false
    var mobileConnectivity = false
    var theftEvents = false
    var mowerMessages = false
    var commercialMessages = false

    fun setSetting1(on: Boolean) {
        mobileConnectivity = on
    }

    fun setSetting2(on: Boolean) {
        theftEvents = on
    }

    fun setSetting3(on: Boolean) {
        mowerMessages = on
    }

    fun setSetting5(on: Boolean) {
        commercialMessages = on
    }
}
