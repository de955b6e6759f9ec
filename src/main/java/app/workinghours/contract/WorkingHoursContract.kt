package app.workinghours.contract

import data.DataManager
import javax.inject.Inject
import weeklycontroller.WeeklyScreenController

interface WorkingHoursView

/** The RT robot's working hours (minutes since midnight), kept in its weekly program. */
interface WorkingHoursPresenter {
    fun attach(view: WorkingHoursView)
    fun detach()
    fun currentRange(): Pair<Int, Int>
    /** The days of the week that run: the daily hours times this are the weekly hours. */
    fun rateFactor(): Int
    fun saveRange(start: Int, end: Int)
    fun saveStart(start: Int)
    fun saveEnd(end: Int)
}

class WorkingHoursPresenterImpl @Inject constructor(private val dataManager: DataManager) : WorkingHoursPresenter {
    private val sessionProgram get() = dataManager.localDataManager.robotModel.sessionProgram
    private val screenController = WeeklyScreenController(dataManager)
    private var view: WorkingHoursView? = null

    override fun attach(view: WorkingHoursView) {
        this.view = view
    }

    override fun detach() {
        view = null
    }

    override fun currentRange() = sessionProgram.startTime to sessionProgram.endTime

    override fun rateFactor() = sessionProgram.days.values.count { it.enabled }

    override fun saveRange(start: Int, end: Int) {
        sessionProgram.startTime = start
        sessionProgram.endTime = end
        screenController.sendDayChanges()
    }

    override fun saveStart(start: Int) = saveRange(start, sessionProgram.endTime)

    override fun saveEnd(end: Int) = saveRange(sessionProgram.startTime, end)
}
