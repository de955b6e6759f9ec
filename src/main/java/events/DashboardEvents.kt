package events

import com.selrotro.selrotro.data.constant.AppConstants

/** A mowing run started, stopped or finished. */
class MowEvent(val state: AppConstants.RunState)

/** The app's mode changed (menus close, tours end). */
class ModeChangedEvent

/** A status animation and text to show on the dashboard. */
class ShowMessageEvent(val animationName: String, val statusTextId: Int)

/** The robot's anti-theft state was checked. */
class AntiTheftEvent

/** The cloud (IoT) connection to the robot changed. */
class IotEvent

/** The robot's last operations arrived. */
class LastOperationChangedEvent
