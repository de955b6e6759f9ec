package com.selrotro.selrotro.data.model.robotmodel

import java.util.Calendar

/** The robot's working hours: one or two daily ranges, in minutes since midnight. */
class RobotScheduleModel(
    private val start1: Int,
    private val end1: Int,
    private val start2: Int,
    private val end2: Int,
) {
    fun startMinutes1() = start1
    fun endMinutes1() = end1
    fun startMinutes2() = start2
    fun endMinutes2() = end2

    /** The weekly program by Calendar.DAY_OF_WEEK; null until the robot sent it. */
    var programsByDay: Map<Int, DayProgram>? = null
    var active = false
    private var lastOperationDate = ""

    fun days(): Map<Int, DayProgram> = programsByDay ?: emptyMap()
    fun isActive() = active
    /** Minutes from midnight of the next start today, or 65535 when none. */
    fun nextZone(): Int {
        val now = Calendar.getInstance()
        val today = days()[now.get(Calendar.DAY_OF_WEEK)]
        val start = today?.startTime ?: return 65535
        return if (today.isEnabled == true && start.after(now)) start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE) else 65535
    }
    /** Bit n set: day n + 1 of the week is on. */
    fun selectedDays(): Int = days().filterValues { it.isEnabled == true }.keys.sumOf { 1 shl (it - 1) }
    fun skipCount() = 0
    fun departSchedule() = DepartSchedule(days())
    fun lastOperationDate() = lastOperationDate
    fun setLastOperationDate(date: String) {
        lastOperationDate = date
    }

    class DayProgram(val isEnabled: Boolean?, val startTime: Calendar?, val durationMinutes: Int, val zone: Byte? = null)

    /** Today's departure as the dashboard tells it. */
    class DepartSchedule(private val days: Map<Int, DayProgram>) {
        fun forType(type: Byte): DepartSchedule? = if (days.isEmpty()) null else this
        fun departCodeIndex() = 0
        fun details() = this
        fun departure(): String? = null
        private fun today() = days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)]?.takeIf { it.isEnabled == true }?.startTime
        fun departTimeAm(): String? = today()?.takeIf { it.get(Calendar.AM_PM) == Calendar.AM }?.let { "%02d:%02d".format(it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE)) }
        fun departTimePm(): String? = today()?.takeIf { it.get(Calendar.AM_PM) == Calendar.PM }?.let { "%02d:%02d".format(it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE)) }
    }

    /** What the main screen shows for the program. */
    enum class Status(val value: Int) { EMPTY(0), ACTIVE(1) }

    companion object {
        fun systemModeName(mode: Int) = when (mode) { 1 -> "idle"; 2 -> "sleeping"; 3 -> "automatic"; else -> "unknown($mode)" }
        fun automaticOperationName(operation: Int) = when (operation) { 0 -> "warming up"; 1, 2 -> "mowing"; 3 -> "going home"; 4 -> "stopped"; else -> "none($operation)" }
    }
}
