package com.selrotro.selrotro.data.model.robotmodel

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/**
 * The connected robot's model, as the screens show it; for the RT program, one day's sessions
 * (cycles a day, minutes each; day of week 1 = Sunday .. 7 = Saturday; start point 0 base, 1 point 1, 2 point 2).
 */
data class DailyProgram(
    val model: String = "",
    var dayNumber: Int = 0,
    var enabled: Boolean = false,
    var cycles: Int = 1,
    var duration: Int = 60,
    var startPoint: Int = 0,
) {
    /** The model's number (0, 1, 2...), -1 when it is kept by name. */
    val type: Int get() = model.toIntOrNull() ?: -1

    val dayName: String get() = DateFormatSymbols(Locale.ENGLISH).weekdays[dayNumber]

    fun getDayId() = dayNumber

    fun getIsActive() = enabled

    fun getDate(): Calendar = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, dayNumber) }

    fun getTotalSession() = cycles

    fun getSessionLength() = duration

    fun getSessionPoint() = startPoint
}
