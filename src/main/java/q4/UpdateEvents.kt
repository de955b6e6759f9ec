package q4

/** What the robot link reports during a software update, posted on events.EventBus. */
class BleEvent(private val text: String) {
    fun getText() = text
}

/** The burning service reached the robot: burning may start. */
class CompleteEvent

class ConfigEvent(private val reboot: Boolean, private val enabled: Boolean, private val textRes: Int) {
    fun isReboot() = reboot
    fun isEnabled() = enabled
    fun getTextRes() = textRes
}

class ConnectedEvent

class DisconnectEvent

class DownloadEvent(private val error: Any?, private val finished: Boolean) {
    fun getError() = error
    fun isFinished() = finished
}

/** One line of the update's log. */
class LogEvent(private val tag: String, private val message: String) {
    fun getTag() = tag
    fun getMessage() = message
}

/** A message of the burning service: com.refact.completed, com.refact.init.connection.failed, initialized... */
class MessageEvent(private val action: String?) {
    fun getAction() = action
}

class PowerEvent

/** Burning progress in percent. */
class ProgressEvent(private val progress: Float) {
    fun getProgress() = progress
}

class ReconnectEvent

/** The robot is back after its reboot: its defaults can be applied. */
class ResumeEvent

class RetryEvent

class StartEvent

/** The update step to resume from, e.g. "mid_burning" or "burning_completed". */
class StatusEvent(private val status: String) {
    fun getStatus() = status
}

class StepFinishedEvent

class UpdateRequestEvent(private val request: () -> Unit) {
    fun getRequest() = request()
}
