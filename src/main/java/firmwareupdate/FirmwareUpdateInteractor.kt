package firmwareupdate

import javax.inject.Inject

/** Injected into the PIN presenter, which reaches the robot through PinRepository instead. */
class FirmwareUpdateInteractor @Inject constructor()
