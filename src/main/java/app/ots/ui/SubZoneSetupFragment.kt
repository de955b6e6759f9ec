package app.ots.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import app.R
import app.databinding.AreaZoneBinding
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.extensions.toVisibility
import com.selrotro.selrotro.extensions.toVisibilityGone
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment
import com.selrotro.selrotro.features.main.ots.utils.OtsInputUtils
import com.selrotro.selrotro.features.main.ots.utils.PickerMode
import com.selrotro.selrotro.features.main.ots.utils.PickerTarget

class SubZoneSetupFragment : BaseOtsFragment<AreaZoneBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        AreaZoneBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindObservers()
        bindClickListeners()
        binding.numberPickerContainer.pickerLabel.visibility = View.GONE
        // LiveData only delivers to viewLifecycleOwner observers once the view is STARTED, after
        // onViewCreated. So for sub zone 2 and later, the observer's texts replace these even
        // though bindObservers ran first.
        binding.choiceButtons.manualButton.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_button_select)
        binding.choiceButtons.autoButton.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_button_skip)
        binding.header.title.text = getString(R.string.ots_initial_setup_label_sub_zone_settings)
    }

    private fun bindObservers() {
        viewModel.closeEvent.observe(viewLifecycleOwner) { removeSelf() }
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.header.progress.visibility = isLoading.toVisibility()
        }
        viewModel.zoneSetup.currentSubZone.observe(viewLifecycleOwner) { subZone ->
            binding.subZoneTitle.text = StringResolver.getFormattedString(requireContext(), R.string.ots_sub_zone_setup_heading, subZone.subZoneNumber)
            binding.subZoneSubtitle.text = StringResolver.getFormattedString(requireContext(), R.string.ots_sub_zone_setup_subheading, subZone.subZoneNumber)
            // Only sub zones after the first get mode-dependent texts and visibility. Sub zone 1
            // keeps the texts set in onViewCreated, and distanceLabel is never set for it.
            if (subZone.subZoneNumber > 1) {
                val isManuallyMode = viewModel.zoneSetup.pickerMode == PickerMode.Manually.type
                val isSubZoneNotSelected = viewModel.zoneSetup.pickerMode == PickerMode.NotSelected.type
                // Button visibility and texts depend on the picker mode chosen for the previous sub zone
                binding.choiceButtons.autoButton.visibility =
                    (isSubZoneNotSelected || isManuallyMode).toVisibilityGone(inverted = true)
                binding.choiceButtons.manualButton.visibility =
                    (isSubZoneNotSelected || !isManuallyMode).toVisibilityGone(inverted = true)

                // Manual mode: distanceLabel gets the manually subheading, autoButton gets
                // select_manually and manualButton gets select. Any other chosen mode: autoButton
                // gets skip.
                if (isSubZoneNotSelected || isManuallyMode) {
                    binding.distanceLabel.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_subheading_manually)
                    binding.choiceButtons.autoButton.text =
                        StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_button_select_manually)
                } else {
                    binding.choiceButtons.autoButton.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_button_skip)
                }

                // This block runs after the one above, so in NotSelected mode distanceLabel ends with
                // the active subheading. Both autoButton and manualButton then read
                // select_manually.
                if (isSubZoneNotSelected || !isManuallyMode) {
                    binding.distanceLabel.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_subheading_active)
                    binding.choiceButtons.manualButton.text =
                        StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_button_select_manually)
                } else {
                    binding.choiceButtons.manualButton.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_button_select)
                }
            }

        }
        viewModel.zoneSetup.maxAreaId.observe(viewLifecycleOwner) { maxAreaId ->
            OtsInputUtils.setup(
                binding.numberPickerContainer.numberPicker,
                viewModel.zoneSetup.pickerOptions ?: emptyList(),
                maxAreaId,
                viewModel.isSubZoneEnabled
            )
        }
        // Clicks stay off until the picker is idle. Otherwise the click handlers would read
        // binding.numberPickerContainer.numberPicker.value while it is still changing.
        viewModel.scrolling.observe(viewLifecycleOwner) { isPickerScrolling ->
            binding.choiceButtons.manualButton.isClickable = !isPickerScrolling
            binding.choiceButtons.autoButton.isClickable = !isPickerScrolling
        }
    }

    private fun bindClickListeners() {
        binding.header.actionButton.setOnClickListener { onConfirmClicked(it) }
        binding.choiceButtons.manualButton.setOnClickListener { onSubZoneConfirmClicked(it) }
        binding.choiceButtons.autoButton.setOnClickListener { onSubZoneSkipClicked(it) }
        binding.numberPickerContainer.numberPicker.setOnValueChangedListener { picker, _, newValue ->
            onPickerValueChanged(picker, newValue)
        }
        binding.numberPickerContainer.numberPicker.setOnScrollListener { picker, scrollState ->
            onPickerScrollStateChanged(picker, scrollState)
        }
    }

    private fun onConfirmClicked(view: View) {
        viewModel.proceed()
    }

    private fun onSubZoneConfirmClicked(view: View) {
        // Push the picker's current value first. If the picker was never moved, no value-change
        // callback has stored it yet.
        viewModel.zoneSetup.updateValue(PickerTarget.Sub, binding.numberPickerContainer.numberPicker.value)
        viewModel.zoneSetup.confirmSubZone()
    }

    private fun onSubZoneSkipClicked(view: View) {
        // Skipping still records the picker value before skipSubZone().
        viewModel.zoneSetup.updateValue(PickerTarget.Sub, binding.numberPickerContainer.numberPicker.value)
        viewModel.zoneSetup.skipSubZone()
    }

    private fun onPickerValueChanged(picker: NumberPicker, newValue: Int) {
        viewModel.zoneSetup.updateValue(PickerTarget.Sub, newValue)
    }

    private fun onPickerScrollStateChanged(picker: NumberPicker, scrollState: Int) {
        // Every scroll state other than IDLE counts as scrolling. Flinging is one of them.
        viewModel.scrolling.value = scrollState != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE
    }
}
