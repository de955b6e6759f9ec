package app.ui.display

import javax.inject.Inject

/** Injected into the starting-points presenter, which sends through its ZoneRepository instead. */
class AddZoneInteractor @Inject constructor()
