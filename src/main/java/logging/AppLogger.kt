/*
 * Passes each tag and message straight on to Logger.log.
 */
package logging

import app.ui.theme.Logger

object AppLogger {
    fun log(tag: String, message: String) = Logger.log(tag, message)
}
