/*
 * Base class for screens that hold one NumberPicker. Once the view exists, it fills the picker
 * from the view model's picker state. Each new value is written back to that state, and a
 * scrolling flag reports whether the picker is moving.
 */
package app.ui.base

import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment
import com.selrotro.selrotro.features.main.ots.utils.OtsInputUtils
import com.selrotro.selrotro.features.main.ots.utils.PickerTarget
import androidx.viewbinding.ViewBinding as ScreenBinding

abstract class BasePickerFragment<Binding : ScreenBinding> : BaseOtsFragment<Binding>() {

    /**
     * Subclasses return the picker from their binding. It is read inside onViewCreated, so the
     * binding must already be inflated by then.
     */
    abstract fun getPicker(): NumberPicker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPicker()
    }

    private fun setupPicker() {
        val picker = getPicker()
        // A null item list is treated as empty, so setup still runs on the picker.
        val items = viewModel.pickerState.items ?: emptyList()

        OtsInputUtils.setup(
            picker,
            items,
            viewModel.pickerState.selectedValue,
            viewModel.pickerType
        )

        picker.setOnValueChangedListener { _, _, newValue ->
            viewModel.pickerState.updateValue(PickerTarget.Main, newValue)
        }

        // Touch scrolling and fling both set the flag to true; only the idle state sets it to
        // false.
        picker.setOnScrollListener { _, scrollState ->
            viewModel.scrolling.value = scrollState != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE
        }
    }
}
