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
        binding.d.c.visibility = View.GONE
        // LiveData only delivers to viewLifecycleOwner observers once the view is STARTED, after
        // onViewCreated. So for sub zone 2 and later, the observer's texts replace these even
        // though bindObservers ran first.
        binding.b.c.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_button_select)
        binding.b.b.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_button_skip)
        binding.i.e.text = getString(R.string.ots_initial_setup_label_sub_zone_settings)
    }

    private fun bindObservers() {
        viewModel.closeEvent.observe(viewLifecycleOwner) { removeSelf(this) }
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.i.d.visibility = isLoading.toVisibility()
        }
        viewModel.zoneSetup.currentSubZone.observe(viewLifecycleOwner) { subZone ->
            binding.h.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_heading, subZone.subZoneNumber)
            binding.g.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_subheading, subZone.subZoneNumber)
            // Only sub zones after the first get mode-dependent texts and visibility. Sub zone 1
            // keeps the texts set in onViewCreated, and binding.e is never set for it.
            if (subZone.subZoneNumber > 1) {
                val isManuallyMode = viewModel.zoneSetup.pickerMode == PickerMode.Manually.type
                val isSubZoneNotSelected = viewModel.zoneSetup.pickerMode == PickerMode.NotSelected.type
                // Button visibility and texts depend on the picker mode chosen for the previous sub zone
                binding.b.b.visibility =
                    (isSubZoneNotSelected || isManuallyMode).toVisibilityGone(inverted = true)
                binding.b.c.visibility =
                    (isSubZoneNotSelected || !isManuallyMode).toVisibilityGone(inverted = true)

                // Manual mode: binding.e gets the manually subheading, binding.b.b gets
                // select_manually and binding.b.c gets select. Any other chosen mode: binding.b.b
                // gets skip.
                if (isSubZoneNotSelected || isManuallyMode) {
                    binding.e.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_subheading_manually)
                    binding.b.b.text =
                        StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_button_select_manually)
                } else {
                    binding.b.b.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_button_skip)
                }

                // This block runs after the one above, so in NotSelected mode binding.e ends with
                // the active subheading. Both binding.b.b and binding.b.c then read
                // select_manually.
                if (isSubZoneNotSelected || !isManuallyMode) {
                    binding.e.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_subheading_active)
                    binding.b.c.text =
                        StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_button_select_manually)
                } else {
                    binding.b.c.text = StringResolver.resolve(requireContext(), R.string.ots_sub_zone_setup_button_select)
                }
            }

        }
        viewModel.zoneSetup.maxAreaId.observe(viewLifecycleOwner) { maxAreaId ->
            OtsInputUtils.configurePicker(
                binding.d.b,
                viewModel.zoneSetup.pickerOptions ?: emptyList(),
                maxAreaId,
                viewModel.isSubZoneEnabled
            )
        }
        // Clicks stay off until the picker is idle. Otherwise the click handlers would read
        // binding.d.b.value while it is still changing.
        viewModel.isPickerScrolling.observe(viewLifecycleOwner) { isPickerScrolling ->
            binding.b.c.isClickable = !isPickerScrolling
            binding.b.b.isClickable = !isPickerScrolling
        }
    }

    private fun bindClickListeners() {
        binding.i.c.setOnClickListener { onConfirmClicked(it) }
        binding.b.c.setOnClickListener { onSubZoneConfirmClicked(it) }
        binding.b.b.setOnClickListener { onSubZoneSkipClicked(it) }
        binding.d.b.setOnValueChangedListener { picker, _, newValue ->
            onPickerValueChanged(picker, newValue)
        }
        binding.d.b.setOnScrollListener { picker, scrollState ->
            onPickerScrollStateChanged(picker, scrollState)
        }
    }

    private fun onConfirmClicked(view: View) {
        viewModel.proceed()
    }

    private fun onSubZoneConfirmClicked(view: View) {
        // Push the picker's current value first. If the picker was never moved, no value-change
        // callback has stored it yet.
        viewModel.zoneSetup.updateValue(PickerTarget.Sub, binding.d.b.value)
        viewModel.zoneSetup.confirmSubZone()
    }

    private fun onSubZoneSkipClicked(view: View) {
        // Skipping still records the picker value before skipSubZone().
        viewModel.zoneSetup.updateValue(PickerTarget.Sub, binding.d.b.value)
        viewModel.zoneSetup.skipSubZone()
    }

    private fun onPickerValueChanged(picker: NumberPicker, newValue: Int) {
        viewModel.zoneSetup.updateValue(PickerTarget.Sub, newValue)
    }

    private fun onPickerScrollStateChanged(picker: NumberPicker, scrollState: Int) {
        // Every scroll state other than IDLE counts as scrolling. Flinging is one of them.
        viewModel.isPickerScrolling.value = scrollState != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE
    }
}
