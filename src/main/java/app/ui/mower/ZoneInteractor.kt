package app.ui.mower

import javax.inject.Inject

/** Injected into the manage-zones presenter, which talks to the robot through its ZoneStore instead. */
class ZoneInteractor @Inject constructor()
