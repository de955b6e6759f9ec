package history

/** The operation history screen's presenter. */
interface HistoryMvpPresenter {
    fun attach(view: Any?)
    fun detach()
    /** Reads the saved history, or with [force] (or a pending refresh) asks the robot for its latest operations. */
    fun refresh(force: Boolean = false)
    fun getRobotType(): Byte
    fun getDateFormat(): String
}
