package app.ui.theme

import android.util.Log
import java.io.File

/**
 * The app's log: android.util.Log under the app's tag, switched on or off at run time. With a [LoggerInstance.logDir]
 * its lines are also appended to log1.txt there, whether or not logcat is on, which rolls into log2.txt when full: contact us sends both.
 */
object Logger {

    val instance = LoggerInstance
    fun log(message: String) = LoggerInstance.log("Log", message)
    fun logDebug(tag: String?, message: String) = LoggerInstance.log(tag, message)
    fun logInfo(tag: String?, message: String) = LoggerInstance.log(tag, message)
    fun logEvent(type: com.selrotro.selrotro.data.constant.AppConstants.MessageType, message: String) = LoggerInstance.log(type.name, message)

    @JvmStatic
    fun e(tag: String?, message: String) = LoggerInstance.e(tag, message)

    @JvmStatic
    fun log(tag: String?, message: String) = LoggerInstance.log(tag, message)

    @JvmStatic
    fun d(tag: String?, message: String) = LoggerInstance.log(tag, message)

    @JvmStatic
    fun i(type: com.selrotro.selrotro.data.constant.AppConstants.MessageType, message: String) = LoggerInstance.log(type.name, message)

    @JvmStatic
    fun i(tag: String?, message: String) = LoggerInstance.log(tag, message)

    @JvmStatic
    fun v(tag: String?, message: String) = LoggerInstance.log(tag, message)

    @JvmStatic
    fun d(message: String) = LoggerInstance.d(message)

    fun debug(message: String) = LoggerInstance.d(message)

    @JvmStatic
    fun error(tag: String?, message: String) = LoggerInstance.e(tag, message)

    object LoggerInstance {
        var logTag: String = "selrotro"
        private var enabled = true

        /** Half of the 2.5 MB that contact us sends at most. */
        private const val MAX_LOG_BYTES = 1_250_000L

        /** Where the lines are kept (the app's external cache when enableLocalLog is "true"); null keeps none. */
        var logDir: File? = null
            set(dir) {
                field = dir
                dir?.let { File(it, "log1.txt").createNewFile(); File(it, "log2.txt").createNewFile() }
            }

        /** A line that cannot be kept (the folder is gone) stays in logcat alone. */
        @Synchronized
        private fun keep(line: String) {
            val dir = logDir ?: return
            val file = File(dir, "log1.txt")
            if (file.length() > MAX_LOG_BYTES) file.renameTo(File(dir, "log2.txt"))
            runCatching { File(dir, "log1.txt").appendText(line + "\n") }
        }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun log(tag: String?, message: String) {
            if (enabled) Log.i(logTag, "$tag: $message")
            keep("$tag: $message")
        }

        fun e(tag: String?, message: String) {
            if (enabled) Log.e(logTag, "$tag: $message")
            keep("$tag: $message")
        }

        fun logError(tag: String?, message: String) = e(tag, message)

        fun log(type: com.selrotro.selrotro.data.constant.AppConstants.MessageType, message: String) = log(type.name, message)
        fun info(tag: String?, message: String) = log(tag, message)
        fun debug(message: String) = d(message)
        fun error(message: String) = e("Error", message)

        fun d(message: String) {
            if (enabled) Log.d(logTag, message)
            keep(message)
        }
    }
}
