/*
 * A picker screen with a confirm button. The base class sets up the picker, and a click passes the
 * picker's current value to confirm on the picker state.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import databinding.ConfirmPickerBinding

class ConfirmPickerFragment : BasePickerFragment<ConfirmPickerBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ConfirmPickerBinding.inflate(inflater, container, false)

    override fun getPicker() = binding.numberPickerContainer.numberPicker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.confirmButton.setOnClickListener(::onConfirmClick)
    }

    /**
     * The value is read from the widget at click time rather than taken from what the change
     * listener last wrote to the state.
     */
    private fun onConfirmClick(view: View) {
        viewModel.pickerState.confirm(binding.numberPickerContainer.numberPicker.value)
    }
}
