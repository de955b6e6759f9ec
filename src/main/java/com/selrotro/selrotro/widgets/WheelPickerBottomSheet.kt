/*
 * Bottom sheet with one NumberPicker for choosing either a number from min to max in steps of
 * interval or an entry from a string list, both passed as arguments. onViewCreated reads the
 * arguments and sizes the picker as an index range from 0. The select button reports a
 * DropDownItem to the listener set through setOnSelectListener; with no listener set, nothing
 * happens.
 */
package com.selrotro.selrotro.widgets

import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import app.databinding.WheelPickerBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrotro.selrotro.data.model.dataclasses.FieldClass
import dropdown.DropDownItem

class WheelPickerBottomSheet : BottomSheetDialogFragment() {
    lateinit var binding: WheelPickerBinding
    private var listener: OnSelectListener? = null

    interface OnSelectListener {
        fun onSelect(position: DropDownItem)
    }

    fun setOnSelectListener(listener: OnSelectListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WheelPickerBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment has no arguments; a missing key falls back to the default shown.
        val min = arguments?.getInt("min", 0)!!
        val max = arguments?.getInt("max", 100)!!
        val interval = arguments?.getInt("interval", 1)!!
        val defaultValue = arguments?.getInt("currentValue", 0)!!
        val fieldClass = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable("fieldClass", FieldClass::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("fieldClass") as FieldClass?
        }
        val countries = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable("countries", ArrayList<String>().javaClass)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("countries") as ArrayList<String>?
        }

        // Drop the picker's input filters so arbitrary displayed values are accepted
        val inputField = NumberPicker::class.java.getDeclaredField("mInputText")
        inputField.isAccessible = true
        val inputText = inputField.get(binding.wheelPickerNp) as EditText
        inputText.filters = arrayOf<InputFilter>()

        binding.wheelPickerNp.minValue = 0
        // Picker positions are indexes, not values: min 10, max 60 and interval 5 give maxValue
        // (60-10)/5 = 10, so 11 positions. An interval of 0 throws here. Negative bounds are
        // clamped to 0 only in this line, not in the formatter or the results.
        binding.wheelPickerNp.maxValue = (max.coerceAtLeast(0) - min.coerceAtLeast(0)) / interval
        if (fieldClass != null) {
            binding.wheelPickerNp.setFormatter { value ->
                val result = min + value * interval
                result.toString()
            }
        } else if (!countries.isNullOrEmpty()) binding.wheelPickerNp.displayedValues = countries.toTypedArray()

        // Turns the current value into an index with the same step: 35 with min 10 and interval 5
        // gives position 5.
        binding.wheelPickerNp.value = (defaultValue - min) / interval

        binding.wheelPickerSelectBtn.setOnClickListener {
            if (fieldClass != null) {
                // The reported number comes from the index the same way the formatter displays it.
                listener?.onSelect(DropDownItem(fieldClass, min + binding.wheelPickerNp.value * interval))
            } else {
                listener?.onSelect(DropDownItem(binding.wheelPickerNp.displayedValues[binding.wheelPickerNp.value], min + binding.wheelPickerNp.value * interval))
            }
        }
    }
}
