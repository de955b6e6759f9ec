package app.ui.tripsummary

/** Drives the RT weekly program overview (TripSummaryView). */
interface RtWeeklyPresenter {
    fun attachView(view: TripSummaryView)
    fun detachView()
    fun setWeeklyEnabled(enabled: Boolean)
    fun setDayEnabled(day: Int, enabled: Boolean)
    fun restoreDefaults()
}
