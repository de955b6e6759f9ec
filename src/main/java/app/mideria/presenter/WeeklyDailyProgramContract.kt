package app.mideria.presenter

import com.selrotro.selrotro.data.model.robotmodel.LawnZone
import data.DataManager
import javax.inject.Inject
import weeklycontroller.WeeklyScreenController

interface WeeklyDailyProgramView

/** One day of the RT weekly program: sessions, starting point and session length, sent to the robot at each change. */
interface WeeklyDailyProgramPresenter {
    fun attachView(view: WeeklyDailyProgramView)
    fun detachView()
    /** The most sessions a day can have. */
    fun sessionCount(): Int
    /** The session lengths to choose from, minutes. */
    fun mowingDurations(): IntArray
    /** The robot's zones by operating zone id; a value of -1 is a zone that is off. */
    fun zones(): List<LawnZone>
    fun getCycles(day: Int): Int
    fun getStartingPoint(day: Int): Int
    fun getMowingDuration(day: Int): Int
    fun setCycles(day: Int, cycles: Int)
    fun setStartingPoint(day: Int, point: Int)
    fun setMowingDuration(day: Int, minutes: Int)
}

class WeeklyDailyProgramPresenterImpl @Inject constructor(private val dataManager: DataManager) : WeeklyDailyProgramPresenter {
    private val sessionProgram get() = dataManager.localDataManager.robotModel.sessionProgram
    private val screenController = WeeklyScreenController(dataManager)
    private var view: WeeklyDailyProgramView? = null

    override fun attachView(view: WeeklyDailyProgramView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun sessionCount() = 4

    override fun mowingDurations() = intArrayOf(30, 60, 90)

    override fun zones() = sessionProgram.zones

    override fun getCycles(day: Int) = sessionProgram.days[day]?.cycles ?: 1

    override fun getStartingPoint(day: Int) = sessionProgram.days[day]?.startPoint ?: 0

    override fun getMowingDuration(day: Int) = sessionProgram.days[day]?.duration ?: 0

    private fun change(day: Int, edit: (com.selrotro.selrotro.data.model.robotmodel.DailyProgram) -> Unit) {
        sessionProgram.days[day]?.let(edit)
        screenController.sendDayChanges()
    }

    override fun setCycles(day: Int, cycles: Int) = change(day) { it.cycles = cycles }

    override fun setStartingPoint(day: Int, point: Int) = change(day) { it.startPoint = point }

    override fun setMowingDuration(day: Int, minutes: Int) = change(day) { it.duration = minutes }
}
