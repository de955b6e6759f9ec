package mideria

/**
 * An RK robot's weekly schedule as the user edits it: the schedule switch, the days (a cleared
 * bit is a selected day, bit 0 = Monday .. bit 6 = Sunday) and one or two daily ranges, minutes
 * since midnight (equal start and end: continuous mowing).
 */
data class RkWeeklyParams(
    var enabled: Boolean = true,
    var days: Int = 0,
    private val activeHours: ActiveHours = ActiveHours(),
) {
    data class ActiveHours(
        var oneStart: Int = 480,
        var oneEnd: Int = 1200,
        var twoEnabled: Boolean = false,
        var twoStart: Int = 0,
        var twoEnd: Int = 0,
    ) {
        fun setRangeOneStart(minutes: Int) { oneStart = minutes }
        fun setRangeOneEnd(minutes: Int) { oneEnd = minutes }
        fun setRangeTwoEnabled(enabled: Boolean) { twoEnabled = enabled }
        fun setRangeTwoStart(minutes: Int) { twoStart = minutes }
        fun setRangeTwoEnd(minutes: Int) { twoEnd = minutes }
    }

    fun getActiveHours() = activeHours

    fun setContinuousMowing() {
        activeHours.oneEnd = activeHours.oneStart
        activeHours.twoEnabled = false
    }

    fun setRanges(start1: Int, end1: Int, start2: Int, end2: Int) {
        activeHours.oneStart = start1
        activeHours.oneEnd = end1
        activeHours.twoStart = start2
        activeHours.twoEnd = end2
    }

    /** The schedule as the robot and the analytics take it. */
    fun getScheduleData(): Map<String, Any?> = mapOf(
        "enabled" to enabled, "days" to days, "start1" to activeHours.oneStart, "end1" to activeHours.oneEnd,
        "split" to activeHours.twoEnabled, "start2" to activeHours.twoStart, "end2" to activeHours.twoEnd
    )

    fun copyOf() = copy(activeHours = activeHours.copy())

    fun setFrom(data: Map<String, Any?>) {
        enabled = data["enabled"] == true
        days = data["days"] as Int
        activeHours.oneStart = data["start1"] as Int
        activeHours.oneEnd = data["end1"] as Int
        activeHours.twoEnabled = data["split"] == true
        activeHours.twoStart = data["start2"] as Int
        activeHours.twoEnd = data["end2"] as Int
    }
}
