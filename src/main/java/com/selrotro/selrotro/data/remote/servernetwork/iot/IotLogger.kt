/*
 * Sends robot-connection messages to the shared Logger under the IoT tag; d, debug, verbose and
 * info all write identically.
 */
package com.selrotro.selrotro.data.remote.servernetwork.iot

import app.ui.theme.Logger

/** The log of the robot connection. */
object IotLogger {
    fun d(message: String) = Logger.instance.log("IoT", message)
    fun debug(message: String) = d(message)
    fun verbose(message: String) = d(message)
    fun info(message: String) = d(message)
}
