package com.selrotro.selrotro.data.model.robotmodel

/** The RT robot's weekly session program, as it last reported it. */
class SessionProgram {
    /** Monday first, keyed by Calendar day of week (1 = Sunday .. 7 = Saturday). */
    val days = LinkedHashMap<Int, DailyProgram>()
    /** Working hours, minutes since midnight. */
    var startTime = 0
    var endTime = 0
    /** The program is switched on, as the robot reports it. */
    var programState = false
    var enabled = false
    /** The robot's zones by operating zone id (main, separate A/B, sub 1..4). */
    val zones = ArrayList<LawnZone>()
    /** The days that run: bit 0 = Monday .. bit 5 = Saturday, 64 = Sunday. */
    var requestDayRun = 0
}
