package app.ui.theme

import android.util.Log

/** The app's log: android.util.Log under the app's tag, switched on or off at run time. */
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

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun log(tag: String?, message: String) {
            if (enabled) Log.i(logTag, "$tag: $message")
        }

        fun e(tag: String?, message: String) {
            if (enabled) Log.e(logTag, "$tag: $message")
        }

        fun logError(tag: String?, message: String) = e(tag, message)

        fun log(type: com.selrotro.selrotro.data.constant.AppConstants.MessageType, message: String) = log(type.name, message)
        fun info(tag: String?, message: String) = log(tag, message)
        fun debug(message: String) = d(message)
        fun error(message: String) = e("Error", message)

        fun d(message: String) {
            if (enabled) Log.d(logTag, message)
        }
    }
}
