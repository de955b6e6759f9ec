package app.ui.connection

import commands.CommandSender
import data.DataManager
import javax.inject.Inject

/** Sends the remote control's drive commands to the robot. */
class RemoteControlInteractor @Inject constructor() {

    /** Drives in the joystick's direction ([angle] degrees, [strength] 0-100), cutting while [blade] is held. */
    fun drive(dataManager: DataManager, blade: Boolean, angle: Int, strength: Int) =
        CommandSender(dataManager).drive(angle, strength, blade)
}
