package app.ui.notice

/** The app settings screen's presenter: the settings kept in the app's preferences. */
interface AppSettingsMvpPresenter {
    fun attachView(view: NoticeView)

    fun detachView()

    fun getTimeFormat(): Int

    fun setTimeFormat(timeFormat: Int)

    fun getDateFormat(): String

    fun setDateFormat(dateFormat: String)

    /** 0 Sunday, 1 Monday. */
    fun getWeekFirstDay(): Int

    fun setWeekFirstDay(day: Int)

    /** R.string.feet or R.string.meter. */
    fun getMeasurementUnit(): Int

    fun setMeasurementUnit(unit: Int)
}
