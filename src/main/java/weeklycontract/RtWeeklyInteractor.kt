package weeklycontract

import javax.inject.Inject

/** The RT weekly screen's interactor; the screen's robot exchange runs through WeeklyScreenController. */
class RtWeeklyInteractor @Inject constructor()
