package map

import javax.inject.Inject

/** The robot search's interactor; the search asks nothing of it yet. */
class MapInteractor @Inject constructor()
