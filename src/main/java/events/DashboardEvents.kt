package events

import com.selrotro.selrotro.data.constant.AppConstants

/** A mowing run started, stopped or finished. */
class MowEvent(val state: AppConstants.RunState)

/** The app's mode changed (menus close, tours end). */
class ModeChangedEvent

/** The robot's standby setting. */
class SettingsEvent(val standByMode: Boolean, val firstStandByMode: Boolean = false)

/** A status animation and text to show on the dashboard. */
class ShowMessageEvent(val animationName: String, val statusTextId: Int)

/** The robot's anti-theft state was checked. */
class AntiTheftEvent

/** The cloud (IoT) connection to the robot changed. */
class IotEvent

/** The robot's last operations arrived. */
class LastOperationChangedEvent

/** The robot's configuration arrived. */
class RobotConfigEvent

/** A setting was sent to the robot; [messageRes] is the text that tells the outcome. */
class SettingsChangeEvent(val success: Boolean, val messageRes: Int = 0)
