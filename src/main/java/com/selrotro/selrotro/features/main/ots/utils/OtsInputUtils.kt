package com.selrotro.selrotro.features.main.ots.utils

import android.widget.NumberPicker

import com.selrotro.selrotro.R
import model.ZoneRange

/** Picker set-up and distance checks of the setup and learn-distance steps. */
object OtsInputUtils {
    /** Distances from the station that the robot can drive to and learn, in metres and in feet. */
    val METRIC_RANGE = 4..150
    val IMPERIAL_RANGE = 13..490
    private const val SQUARE_FEET_PER_SQUARE_METRE = 10.764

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

    /** Offers the area ranges up to [maxAreaId] (all when it is not positive), labelled in m² or ft²; the picked value is the range's id. */
    fun configurePicker(picker: NumberPicker, options: List<Any?>, maxAreaId: Int, isMetric: Boolean) {
        val ranges = options.filterIsInstance<ZoneRange>().filter { maxAreaId <= 0 || it.id <= maxAreaId }
        if (ranges.isEmpty()) return
        val unit = picker.context.getString(if (isMetric) R.string.squareMetres else R.string.squareFeet)
        val factor = if (isMetric) 1.0 else SQUARE_FEET_PER_SQUARE_METRE
        picker.displayedValues = null
        picker.minValue = ranges.first().id
        picker.maxValue = ranges.last().id
        picker.displayedValues = ranges.map {
            picker.context.getString(R.string.ots_learn_distance_step_area_zones_area, (it.from * factor).toInt(), (it.to * factor).toInt(), unit)
        }.toTypedArray()
        picker.wrapSelectorWheel = false
    }
}
