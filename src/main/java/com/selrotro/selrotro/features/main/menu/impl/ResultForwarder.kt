/*
 * A function object that makes an alert cancelable exactly when the settings event reports
 * stand-by mode.
 */
package com.selrotro.selrotro.features.main.menu.impl

import app.ui.alert.AlertView
import events.SettingsEvent

internal class ResultForwarder(val alert: AlertView) : (SettingsEvent) -> Unit {
    override fun invoke(value: SettingsEvent) {
        alert.setCancelable(value.standByMode)
    }
}
