package com.selrotro.selrotro.features.main.ots.utils

import android.widget.NumberPicker
import com.selrotro.selrotro.R
import model.ZoneRange

/** Input helpers of the distance and sub-zone area steps. */
object OtsInputUtils {
    /** Distances along the wire that the robot can learn: 4 to 500 m, or 13 to 1640 ft. */
    private val METRIC_RANGE = 4..500
    private val IMPERIAL_RANGE = 13..1640
    private const val SQUARE_FEET_PER_SQUARE_METRE = 10.764

    /** The typed distance in the unit shown; 0 when nothing (or no number) is typed. */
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
