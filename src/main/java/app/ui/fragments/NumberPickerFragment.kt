/*
 * Hosts a NumberPicker for the shared picker base class, which reaches the widget through
 * getPicker. It also toggles an overlay's visibility from the picker view model's loading state.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import app.databinding.NumberPickerBinding
import app.ui.base.BasePickerFragment
import com.selrotro.selrotro.extensions.visibilityOf

class NumberPickerFragment : BasePickerFragment<NumberPickerBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): NumberPickerBinding {
        return NumberPickerBinding.inflate(inflater, container, false)
    }

    override fun getPicker(): NumberPicker {
        return binding.numberPicker
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with viewLifecycleOwner, so the overlay updates stop when the view is
        // destroyed.
        viewModel.pickerViewModel.loading.observe(viewLifecycleOwner) {
            binding.overlay.visibility = it.visibilityOf(false)
        }
    }
}
