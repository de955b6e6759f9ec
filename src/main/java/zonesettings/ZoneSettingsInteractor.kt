package zonesettings

import javax.inject.Inject

/** Injected into the RK manage-zones presenter, which talks to the robot through its ZoneController instead. */
class ZoneSettingsInteractor @Inject constructor()
