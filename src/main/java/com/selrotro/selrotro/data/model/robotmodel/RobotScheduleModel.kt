package com.selrotro.selrotro.data.model.robotmodel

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
}
