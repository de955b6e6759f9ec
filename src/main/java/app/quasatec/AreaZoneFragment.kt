/*
 * Lets the user choose between automatic and manual handling of a sub-zone and pick an area from a
 * number picker. All state lives in the shared QuasaTec view model, which this fragment observes:
 * the zone fills the titles, clickLocked enables or disables the choice buttons, and maxAreaId
 * rebuilds the picker. The picker reports each new value to the view model. Its scroll state
 * drives clickLocked, so a choice cannot be made while the picker is still moving. The submit,
 * auto and manual buttons each forward to one view-model call.
 */
package app.quasatec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.AreaZoneBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.features.main.quasaTec.BaseQuasaTecFragment
import com.selrotro.selrotro.features.main.ots.utils.OtsInputUtils

class AreaZoneFragment : BaseQuasaTecFragment<AreaZoneBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AreaZoneBinding =
        AreaZoneBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeUI()
        observeViewModel()
        setListeners()
    }

    private fun initializeUI() {
        // The picker's own label is hidden because distanceLabel above it already names the value.
        binding.numberPickerContainer.pickerLabel.visibility = View.GONE
        // Sets the labels text
        binding.choiceButtons.autoButton.text =
            StringResolver.getString(requireContext(), R.string.ots_learn_distance_step_area_zones_Auto)
        binding.choiceButtons.manualButton.text =
            StringResolver.getString(requireContext(), R.string.ots_learn_distance_step_manual_choice_when_area_and_zone_choice_Manual)
        binding.header.title.setText(R.string.ots_learn_distance_step_area_zones_Choose)
        binding.distanceLabel.text = StringResolver.getString(requireContext(), R.string.ots_learn_distance_step_area_zones_Distance_label)
        binding.submitText.text = StringResolver.getString(requireContext(), R.string.ots_learn_distance_step_area_zones_Submit)

        //Only the manual option is offered when auto isn't available
        if (!viewModel.isAutoAvailable()) {
            binding.choiceButtons.autoButton.visibility = View.GONE
            // Without the auto option, the submit text and the manual button text switch to
            // wording for a single path forward.
            binding.submitText.text = StringResolver.getString(requireContext(), R.string.ots_learn_distance_step_area_zones_GoForward)
            binding.choiceButtons.manualButton.text = StringResolver.getString(requireContext(), R.string.ots_learn_distance_step_manual_choice_when_area_and_zone_choice_Choose)
        }
    }

    private fun observeViewModel() {
        // The subtitle is the same for every zone, but it is set here alongside the numbered
        // title, so both appear together once a zone is known.
        viewModel.zone.observe(viewLifecycleOwner) { subZone ->
            //Update the labels with the expected zone
            binding.subZoneTitle.text = StringResolver.getFormattedString(requireContext(), R.string.ots_learn_distance_step_area_zones_subTitle_SubZone, subZone.subZoneNumber)
            binding.subZoneSubtitle.text = StringResolver.getString(requireContext(), R.string.ots_learn_distance_step_area_zones_Subtitle)
        }

        // Clickability is turned off rather than enabled state, so the buttons keep their normal
        // look while taps are ignored.
        viewModel.clickLocked.observe(viewLifecycleOwner) { locked ->
            binding.choiceButtons.autoButton.isClickable = !locked
            binding.choiceButtons.manualButton.isClickable = !locked
        }

        viewModel.maxAreaId.observe(viewLifecycleOwner) { maxAreaId ->
            //Setup sub-zone area picker
            logDebug("QuasaTec: maxAllowedSubZoneAreaId: $maxAreaId - list: ${viewModel.subZoneList}")
            // The picker is rebuilt each time maxAreaId emits. It reads subZoneList at that
            // moment, and a null list becomes an empty one.
            OtsInputUtils.configurePicker(
                binding.numberPickerContainer.numberPicker,
                viewModel.subZoneList ?: emptyList(),
                maxAreaId,
                viewModel.isMetric()
            )
        }

    }

    private fun setListeners() {
        binding.header.actionButton.setOnClickListener { onSubmitClicked(it) }
        binding.choiceButtons.autoButton.setOnClickListener { onAutoClick(it) }
        binding.choiceButtons.manualButton.setOnClickListener { onManualClick(it) }

        // Each value change is forwarded right away, so the view model's selection follows the
        // picker while it scrolls.
        binding.numberPickerContainer.numberPicker.setOnValueChangedListener { _, _, newVal ->
            viewModel.onSubZoneSelected(newVal)
        }

        // A non-zero state means the picker is not idle, since NumberPicker's idle state is 0.
        // While it is scrolling or flinging, clickLocked becomes true and the observer above
        // blocks both choice buttons.
        binding.numberPickerContainer.numberPicker.setOnScrollListener { _, scrollState ->
            viewModel.clickLocked.value = scrollState != 0
        }
    }


    private fun onSubmitClicked(view: View) {
        // No picker value is passed here; the view model relies on what onSubZoneSelected already
        // recorded.
        viewModel.onSubmit()
    }


    private fun onAutoClick(view: View) {
        // The picker value is only logged. The selection itself already reached the view model
        // through the value-change listener.
        logDebug("QuasaTecAreaZoneFragment: onAutoClick - subZoneAreaId: ${binding.numberPickerContainer.numberPicker.value}")
        viewModel.onAutoSelected()
    }

    private fun onManualClick(view: View) {
        logDebug("QuasaTecAreaZoneFragment: onManuallyClick - subZoneAreaId: ${binding.numberPickerContainer.numberPicker.value}")
        viewModel.onManualSelected()
    }
}
