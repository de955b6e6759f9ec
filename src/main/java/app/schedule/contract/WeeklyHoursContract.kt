/*
 * Presents the RK weekly active hours. attach listens for EventBus replies and reads the schedule
 * from the robot with 3003; each edit stores the new ranges in the shared robot model and writes
 * them with 3007. Every reply passes through send's callback, which posts an EventResponse, and
 * only 3003 replies reach onRead. release disposes the listener and drops the view.
 */
package app.schedule.contract

import data.DataManager
import events.EventBus
import events.EventResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Calendar
import javax.inject.Inject

interface WeeklyHoursView {
    fun showActiveHours(
        isActiveHoursOneEnabled: Boolean, activeHoursOneStart: Int, activeHoursOneStop: Int,
        isActiveHoursTwoEnabled: Boolean, activeHoursTwoStart: Int, activeHoursTwoStop: Int
    )
    fun returnToMain()
    fun onDaysSelected(selectedDays: Int)
}

/**
 * The RK weekly hours that are saved at once: each change of a range is written to the robot
 * (3007) as it is made; the schedule is read from it first (3003).
 */
class WeeklyHoursPresenter @Inject constructor(private val dataManager: DataManager) {
    private var view: WeeklyHoursView? = null
    private var replies: Disposable? = null
    private val robotModel get() = dataManager.localDataManager.robotModel
    private val params get() = robotModel.getRkWeeklyParams()
    private val hours get() = params.getActiveHours()

    fun attach(view: WeeklyHoursView) {
        this.view = view
        // The subscription is made before send(3003), so a listener exists when the read's reply
        // is posted.
        replies = EventBus.observe(this, EventResponse::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.groupId() == 3003) onRead(it.isSuccess()) }, { it.printStackTrace() })
        send(3003)
    }

    fun release() {
        replies?.dispose()
        view = null
    }

    private fun send(command: Int, values: Map<String, Any?> = emptyMap()) =
        dataManager.robotNetwork().link.send(command, values) { code, reply ->
            if (code == command && reply.isNotEmpty()) {
                robotModel.savedRkWeeklyParams.setFrom(reply)
                params.setFrom(reply)
            }
            EventBus.post(EventResponse(command, code == command))
        }

    /** Without the robot's schedule there is nothing to edit: back to the main screen. */
    private fun onRead(success: Boolean) {
        val view = view ?: return
        if (!success) return view.returnToMain()
        // Counts the days whose bit in params.days is clear, over bits 0 to 6; for example, days =
        // 0b0000011 gives 5.
        view.onDaysSelected((0..6).count { params.days and (1 shl it) == 0 })
        view.showActiveHours(true, hours.oneStart, hours.oneEnd, hours.twoEnabled, hours.twoStart, hours.twoEnd)
    }

    private fun save() = send(3007, params.getScheduleData())

    fun setSplitEnabled(enabled: Boolean) {
        hours.setRangeTwoEnabled(enabled)
        save()
    }

    /** Now, in minutes since midnight, on the half hour. */
    fun currentMinutes(): Int = Calendar.getInstance().let { it[Calendar.HOUR_OF_DAY] * 60 + it[Calendar.MINUTE] / 30 * 30 }

    /**
     * Changes only range one and keeps range two's stored start and end.
     */
    fun saveRange(start: Int, end: Int) = saveSplitRanges(start, end, hours.twoStart, hours.twoEnd)

    fun saveSplitRanges(start1: Int, end1: Int, start2: Int, end2: Int) {
        params.setRanges(start1, end1, start2, end2)
        save()
    }

    fun saveStart1(minutes: Int) = saveSplitRanges(minutes, hours.oneEnd, hours.twoStart, hours.twoEnd)

    fun saveEnd1(minutes: Int) = saveSplitRanges(hours.oneStart, minutes, hours.twoStart, hours.twoEnd)

    fun saveStart2(minutes: Int) = saveSplitRanges(hours.oneStart, hours.oneEnd, minutes, hours.twoEnd)

    fun saveEnd2(minutes: Int) = saveSplitRanges(hours.oneStart, hours.oneEnd, hours.twoStart, minutes)
}
