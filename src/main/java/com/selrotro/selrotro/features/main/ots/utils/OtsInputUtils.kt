package com.selrotro.selrotro.features.main.ots.utils

import android.widget.NumberPicker

/** Picker set-up and distance checks of the setup steps. */
object OtsInputUtils {
    /** Distances from the station that the robot can drive to, in metres and in feet. */
    val METRIC_RANGE = 1..150
    val IMPERIAL_RANGE = 3..490

    /** Shows [items] in [picker] with [selectedValue] chosen; [wrap] lets the wheel run round. */
    fun setup(picker: NumberPicker, items: List<Any?>, selectedValue: Int, wrap: Boolean) {
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = (items.size - 1).coerceAtLeast(0)
        if (items.isNotEmpty()) picker.displayedValues = items.map { it.toString() }.toTypedArray()
        picker.value = selectedValue.coerceIn(0, picker.maxValue)
        picker.wrapSelectorWheel = wrap
    }

    /** The typed whole number, 0 when nothing valid is typed. */
    fun parseDistance(text: String, isMetric: Boolean): Int = text.trim().toIntOrNull() ?: 0

    fun isValidDistance(distance: Int, isMetric: Boolean): Boolean =
        distance in (if (isMetric) METRIC_RANGE else IMPERIAL_RANGE)
}
