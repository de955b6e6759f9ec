package weeklyhours

import com.selrotro.selrotro.data.model.robotmodel.LawnZone
import data.DataManager
import events.EventBus
import events.EventResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale
import javax.inject.Inject
import mideria.RkWeeklyParams

interface WeeklyHoursView {
    fun onRobotConnectionChanged(isConnected: Boolean)
    fun setSaveButtonEnabled(enabled: Boolean)
    fun showActiveHours(
        isActiveHoursOneEnabled: Boolean, activeHoursOneStart: Int, activeHoursOneStop: Int,
        isActiveHoursTwoEnabled: Boolean, activeHoursTwoStart: Int, activeHoursTwoStop: Int, usersLanguageId: String
    )
    fun onValidation(scheduleValidationCode: Int)
    fun applyDaysBitmap(daysBitmap: Int)
    fun onNavigateUp()
    fun setScheduleSwitchChecked(enabled: Boolean)
}

/**
 * The RK robot's weekly schedule: read from the robot (3003), edited in the main screen's
 * RkWeeklyParams, validated, and written back (3007); 3010 switches it, 3011 restores the robot's
 * defaults. Replies are told as EventResponse with the request code.
 */
class WeeklyHoursPresenter @Inject constructor(private val dataManager: DataManager) {
    private var view: WeeklyHoursView? = null
    private var replies: Disposable? = null
    private val robotModel get() = dataManager.localDataManager.robotModel
    private val params get() = robotModel.getRkWeeklyParams()

    fun attachView(view: WeeklyHoursView) {
        this.view = view
        view.onRobotConnectionChanged(dataManager.robotNetwork().isConnected)
        replies = EventBus.observe(this, EventResponse::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onReply(it) }, { it.printStackTrace() })
        send(3003)
    }

    fun detachView() {
        replies?.dispose()
        view = null
    }

    private fun send(command: Int, values: Map<String, Any?> = emptyMap()) =
        dataManager.robotNetwork().link.send(command, values) { code, reply ->
            val success = code == command && reply["success"] != false
            if (success && reply.isNotEmpty()) {
                // A visit's first read keeps edits made on the screens it opened (select hours).
                val keepEdits = command == 3003 && hasUnsavedChanges()
                robotModel.savedRkWeeklyParams.setFrom(reply)
                if (!keepEdits) params.setFrom(reply)
                @Suppress("UNCHECKED_CAST")
                (reply["zones"] as? List<Int>)?.let { zones -> robotModel.sessionProgram.zones.clear(); zones.mapTo(robotModel.sessionProgram.zones) { LawnZone(it) } }
            }
            EventBus.post(EventResponse(command, success))
        }

    private fun onReply(response: EventResponse) {
        if (!response.isSuccess()) return
        when (response.groupId()) {
            3003, 3007, 3011 -> showSchedule()
        }
    }

    private fun showSchedule() {
        val view = view ?: return
        val hours = params.getActiveHours()
        view.setScheduleSwitchChecked(params.enabled)
        view.applyDaysBitmap(params.days)
        view.showActiveHours(true, hours.oneStart, hours.oneEnd, hours.twoEnabled, hours.twoStart, hours.twoEnd, Locale.getDefault().language)
        view.onValidation(getScheduleValidationCode())
        view.setSaveButtonEnabled(true)
    }

    fun hasUnsavedChanges() = params != robotModel.savedRkWeeklyParams

    /** Leaves the screen: edits not saved are dropped. */
    fun onExit() = params.setFrom(robotModel.savedRkWeeklyParams.getScheduleData())

    fun getDefaultStartMinutes() = 480

    /** 1: the week starts on Sunday, else on Monday (2). */
    fun getFirstDayOfWeek() = if (dataManager.localDataManager.settings.datesOrder == 1) 1 else 2

    /** Writes the schedule when it is valid; otherwise shows why not. */
    fun saveSchedule(params: RkWeeklyParams) {
        val code = getScheduleValidationCode()
        view?.onValidation(code)
        if (code == 1) send(3007, params.getScheduleData())
    }

    fun saveCurrentProgram() = saveSchedule(params)

    fun restoreDefaults() = send(3011)

    fun setWeeklyScheduleEnabled(enabled: Boolean) {
        params.enabled = enabled
        robotModel.savedRkWeeklyParams.enabled = enabled
        send(3010, mapOf("enabled" to enabled))
    }

    /** Selects or unselects a day (1 = Monday .. 7 = Sunday). */
    fun toggleDay(day: Int) {
        params.days = params.days xor (1 shl (day - 1))
        view?.onValidation(getScheduleValidationCode())
    }

    /** 1 valid, 2 more than 20 h of two ranges a day, 3 the two ranges overlap. */
    fun getScheduleValidationCode(): Int {
        val hours = params.getActiveHours()
        if (!hours.twoEnabled) return 1
        fun span(start: Int, end: Int) = (end - start + 1440) % 1440
        val one = span(hours.oneStart, hours.oneEnd)
        if (span(hours.oneStart, hours.twoStart) < one || span(hours.twoStart, hours.oneStart) < span(hours.twoStart, hours.twoEnd)) return 3
        if (one + span(hours.twoStart, hours.twoEnd) > 20 * 60) return 2
        return 1
    }
}
