/*
 * A distance picker whose range depends on the unit flag. Setting the flag alone changes nothing:
 * setup or refresh must run afterwards to apply the new maximum.
 */
package com.selrotro.selrotro.widgets

import android.content.Context
import android.widget.NumberPicker

/** A whole-number distance picker, 1 to 200 m or the same reach in feet. */
class CustomNumberPicker @JvmOverloads constructor(context: Context, attrs: android.util.AttributeSet? = null) : NumberPicker(context, attrs) {
    private var usingMeters = true

    fun setIsUsingMeters(usingMeters: Boolean) {
        this.usingMeters = usingMeters
    }

    fun setup() {
        minValue = 1
        maxValue = if (usingMeters) MAX_METERS else MAX_FEET
        wrapSelectorWheel = false
    }

    fun refresh() = setup()

    val pickerNumber: String
        get() = value.toString()

    fun setPickerNumber(number: String) {
        // Decimals are cut off and out-of-range values are clamped. In metres, "12.7" gives 12,
        // "0" gives 1 and "900" gives 200. Text that is not a number is ignored.
        number.toDoubleOrNull()?.let { value = it.toInt().coerceIn(minValue, maxValue) }
    }

    companion object {
        const val MAX_METERS = 200
        /**
         * 656 feet is about the 200 metre maximum.
         */
        const val MAX_FEET = 656
    }
}
