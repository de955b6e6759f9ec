package com.selrotro.selrotro.data.remote.servernetwork.iot

import app.ui.theme.Logger

/** Logs the robot connection's steps. */
object IotLogger {
    fun debug(message: String) = Logger.log("IoT", message)
    fun verbose(message: String) = Logger.log("IoT", message)
    fun info(message: String) = Logger.log("IoT", message)
}
