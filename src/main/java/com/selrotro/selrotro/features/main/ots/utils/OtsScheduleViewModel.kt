/*
 * Holds the setup's schedule as four minute-of-day values and a set of chosen days, and
 * republishes derived LiveData after each change. Each mutator updates that state and then calls
 * refresh, which recomputes the summary durations, the start and end labels, and the status icon.
 * values() and schedule() read the same state, one for the robot and one for the picker.
 */
package com.selrotro.selrotro.features.main.ots.utils

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.robotmodel.RobotScheduleModel
import com.selrotro.selrotro.features.main.ots.OtsViewModel
import com.selrotro.selrotro.features.main.ots.model.OtsScheduleDayModel
import com.selrotro.selrotro.widgets.CustomTimeRangePicker.RangeMode
import java.util.Calendar

/** The setup's schedule: the days, one or two daily ranges, and whether the robot plans them itself. */
class OtsScheduleViewModel(private val context: Context) {

    /** Daily working time of the first range ([hours], [minutes]) and of the second ([extraHours], [extraMinutes]). */
    data class SettingsSummary(val hours: Int, val minutes: Int, val extraHours: Int, val extraMinutes: Int)

    /**
     * Starts with all seven days in insertion order; a day that is toggled off and on again goes
     * to the end, and values() lists the days in this order.
     */
    private val days = linkedSetOf(*OtsScheduleDayModel.values())
    private val splitMode = MutableLiveData(false)
    private val robotName = MutableLiveData("")
    private val startTimeText = MutableLiveData<String>()
    private val endTimeText = MutableLiveData<String>()
    private val selectHour24Event = OtsViewModel.Signal<Unit>()
    /**
     * Changes only in commitTimeRange and reset, not in updateTimeRange, so the labels can follow
     * a drag without the picker being moved.
     */
    private val pickerTimes = MutableLiveData(RobotScheduleModel(DEFAULT_START1, DEFAULT_END1, DEFAULT_START2, DEFAULT_END2))
    private val timeConvention = MutableLiveData(24)
    private val mode = MutableLiveData(1)
    /**
     * Holds start1, end1, start2 and end2 in minutes after midnight; the defaults are 540, 1020,
     * 1080 and 1200, which is 09:00–17:00 and 18:00–20:00.
     */
    private var minutes = intArrayOf(DEFAULT_START1, DEFAULT_END1, DEFAULT_START2, DEFAULT_END2)

    val autoSectionVisible = MutableLiveData(true)
    val statusText = MutableLiveData(Unit)
    val summary = MutableLiveData<SettingsSummary>()
    val title = MutableLiveData<CharSequence>(context.getString(R.string.ots_settings_title))
    val subtitle = MutableLiveData<CharSequence>(context.getString(R.string.ots_settings_subtitle))
    val statusIcon = MutableLiveData(1)
    val autoEnabled = MutableLiveData(true)

    /**
     * Runs after every property above is set, so the defaults show at once: the first range is 8 h
     * 0 min, and the second is 0 because split is off.
     */
    init {
        refresh()
    }

    fun isSplitMode(): LiveData<Boolean> = splitMode
    fun selectedDays(): Collection<OtsScheduleDayModel> = days
    fun robotName(): LiveData<String> = robotName
    fun startTimeText(): LiveData<String> = startTimeText
    fun endTimeText(): LiveData<String> = endTimeText
    fun selectHour24Event(): LiveData<Unit> = selectHour24Event
    fun pickerTimes(): LiveData<RobotScheduleModel?> = pickerTimes
    fun timeConvention(): LiveData<Int> = timeConvention
    fun mode(): LiveData<Int> = mode

    fun setRobotName(name: String) {
        robotName.value = name
    }

    fun toggleDay(day: OtsScheduleDayModel) {
        // remove returns false when the day is absent, and the day is then added, so one call
        // flips either way.
        if (!days.remove(day)) days.add(day)
        refresh()
    }

    fun updateTimeRange(start1: Calendar, end1: Calendar, start2: Calendar, end2: Calendar, split: Boolean) {
        minutes = intArrayOf(start1.minutes(), end1.minutes(), start2.minutes(), end2.minutes())
        splitMode.value = split
        refresh()
    }

    fun commitTimeRange(start1: Calendar, end1: Calendar, start2: Calendar, end2: Calendar, state: RangeMode) {
        updateTimeRange(start1, end1, start2, end2, state == RangeMode.SPLIT)
        pickerTimes.value = schedule()
    }

    fun mergeRanges() {
        splitMode.value = false
        refresh()
    }

    /** Switches to the other of split and merged ranges. */
    fun toggleSplitMerge(state: RangeMode) {
        // Passing MERGE turns split on; any other state turns it off.
        splitMode.value = state == RangeMode.MERGE
        refresh()
    }

    fun setTimeConvention(hours: Int) {
        timeConvention.value = hours
        refresh()
    }

    fun setAutoEnabled(enabled: Boolean) {
        autoEnabled.value = enabled
        statusIcon.value = if (enabled) 1 else 3
        // Unit carries no value; setting it only makes observers redraw.
        statusText.value = Unit
    }

    /** Back to the default hours, every day, in 24-hour time. */
    fun reset() {
        minutes = intArrayOf(DEFAULT_START1, DEFAULT_END1, DEFAULT_START2, DEFAULT_END2)
        // Re-adds only the missing days, at the end of the order; days already chosen keep their
        // places.
        days.addAll(OtsScheduleDayModel.values())
        splitMode.value = false
        pickerTimes.value = schedule()
        // A Signal, so only observers already watching get this; one that attaches later does not.
        selectHour24Event.value = Unit
        setAutoEnabled(true)
        refresh()
    }

    /**
     * Gives all four values whatever the split mode, unlike values().
     */
    fun schedule() = RobotScheduleModel(minutes[0], minutes[1], minutes[2], minutes[3])

    /** What the robot takes: the days and the ranges; a merged schedule has no second range. */
    fun values(): Map<String, Any?> = mapOf(
        "auto" to autoEnabled.value,
        "days" to days.map { it.dayNumber },
        "start1" to minutes[0], "end1" to minutes[1],
        "start2" to if (splitMode.value == true) minutes[2] else null,
        "end2" to if (splitMode.value == true) minutes[3] else null,
    )

    private fun refresh() {
        val first = span(minutes[0], minutes[1])
        val second = if (splitMode.value == true) span(minutes[2], minutes[3]) else 0
        summary.value = SettingsSummary(first / 60, first % 60, second / 60, second % 60)
        startTimeText.value = text(minutes[0])
        // In split mode the end label shows the second range's end, so with the defaults the
        // labels read 09:00 and 20:00.
        endTimeText.value = text(if (splitMode.value == true) minutes[3] else minutes[1])
        // When no day is chosen, code 2 takes precedence over the auto codes 1 and 3.
        statusIcon.value = if (days.isEmpty()) 2 else if (autoEnabled.value == true) 1 else 3
    }

    /**
     * Adding a day's minutes before the modulo keeps overnight ranges positive: 1320 to 120 gives
     * (120 − 1320 + 1440) % 1440 = 240, which is 4 h. Equal start and end give 0.
     */
    private fun span(start: Int, end: Int) = (end - start + DAY_MINUTES) % DAY_MINUTES

    private fun text(minutes: Int): String {
        val hour = minutes / 60
        // In 12-hour time, hours 0 and 12 show as 12: 0 gives 12:00 AM and 780 gives 1:00 PM. Any
        // other setting formats 24-hour time, so 540 gives 09:00.
        return if (timeConvention.value == 12) {
            "%d:%02d %s".format(if (hour % 12 == 0) 12 else hour % 12, minutes % 60, if (hour < 12) "AM" else "PM")
        } else {
            "%02d:%02d".format(hour, minutes % 60)
        }
    }

    /**
     * HOUR_OF_DAY runs from 0 to 23, so the result falls in 0..1439.
     */
    private fun Calendar.minutes() = get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE)

    companion object {
        private const val DAY_MINUTES = 24 * 60
        const val DEFAULT_START1 = 9 * 60
        const val DEFAULT_END1 = 17 * 60
        const val DEFAULT_START2 = 18 * 60
        const val DEFAULT_END2 = 20 * 60
    }
}
