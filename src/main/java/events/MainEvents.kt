package events

import com.selrotro.selrotro.data.constant.AppConstants

/** Events of the main screen's robot connection and polling. */
class BatteryLevelEvent(val level: Int)

/** The robot answered a command with this result code. */
class CommandResultEvent(private val code: Int) {
    fun code() = code
}

class ConnectionEstablishedEvent

class ConnectionSwitchResultEvent(private val success: Boolean) {
    fun isSuccess() = success
}

/** A server or robot error code for the main screen (see MainPresenter.onErrorCode). */
class ErrorCodeEvent(private val code: Int) {
    fun code() = code
}

class InternetConnectedEvent

class InternetDisconnectedEvent

object RefreshStatusEvent

class RobotDisconnectedEvent(val reason: Int = 0)

class RobotStateEvent(val state: AppConstants.RunState)

class ShowLoadingEvent

/** -1 as [messageRes] means there is nothing to show. */
class SnackbarEvent(private val messageRes: Int, private val dismissible: Boolean = true) {
    fun messageRes() = messageRes
    fun isDismissible() = dismissible
}

class StatusEvent

/** Asks the main screen to switch between Bluetooth and cloud. */
class SwitchConnectionEvent

class TelemetryStateEvent(val isOn: Boolean, val changed: Boolean)

class UserMessageEvent
