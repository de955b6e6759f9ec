package com.selrotro.selrotro.data.model.robotmodel

import java.util.Calendar

/** The robot's working hours: one or two daily ranges, in minutes since midnight. */
class RobotScheduleModel(
    private val start1: Int,
    private val end1: Int,
    private val start2: Int,
    private val end2: Int,
    /** The robot's report, whose program the dashboard reads; none for a schedule being edited. */
    private val report: () -> RobotReport? = { null },
) {
    fun startMinutes1() = start1
    fun endMinutes1() = end1
    fun startMinutes2() = start2
    fun endMinutes2() = end2

    /** The weekly program by Calendar.DAY_OF_WEEK; nothing fills it: the robot's state answer tells only its days and next start. */
    var programsByDay: Map<Int, DayProgram>? = null
    private var lastOperationDate = ""

    fun days(): Map<Int, DayProgram> = programsByDay ?: emptyMap()
    /** The robot follows its program: its schedule switch and its program are on, as its state answer tells. */
    fun isActive() = report()?.telemetry?.isScheduled() == true
    /** The next start as the robot reported it, in minutes from today's midnight; 65535 when none. */
    fun nextZone(): Int = report()?.programReport?.nextStartMinutes() ?: 65535
    /** The days the robot's program runs, a bit a day (127 every day). */
    fun selectedDays(): Int = report()?.programReport?.daysMask() ?: 0
    /** Nothing in the code fills it. */
    fun skipCount() = 0
    fun departSchedule() = DepartSchedule(nextZone().takeIf { isActive() && it != 65535 })
    fun lastOperationDate() = lastOperationDate
    fun setLastOperationDate(date: String) {
        lastOperationDate = date
    }

    class DayProgram(val isEnabled: Boolean?, val startTime: Calendar?, val durationMinutes: Int, val zone: Byte? = null)

    /** The next departure as the dashboard tells it: the next start the robot reported, none without an active program. */
    class DepartSchedule(private val nextStart: Int?) {
        fun forType(type: Byte): DepartSchedule? = if (nextStart == null) null else this
        /** Nothing in the code fills it. */
        fun departCodeIndex() = 0
        fun details() = this
        /** Nothing in the code fills it. */
        fun departure(): String? = null
        private fun today() = nextStart?.let { Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, it / 60 % 24); set(Calendar.MINUTE, it % 60) } }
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
