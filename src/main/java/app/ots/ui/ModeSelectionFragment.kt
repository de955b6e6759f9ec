/*
 * Lets the user turn manual mode on or off for the current subzone, and shows the subzone's basic
 * image with a progress counter. Each button calls viewModel.actions.setManualMode, and removeSelf
 * runs on each viewModel.events emission.
 */
package app.ots.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ModeSelectionBinding
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment

class ModeSelectionFragment : BaseOtsFragment<ModeSelectionBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ModeSelectionBinding {
        return ModeSelectionBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
        observeViewModel()
    }

    private fun setupButtons() {
        // The secondary button enables manual mode and the primary button disables it.
        binding.buttons.secondaryButton.setOnClickListener { onEnableClick(it) }
        binding.buttons.primaryButton.setOnClickListener { onDisableClick(it) }
    }

    private fun onEnableClick(view: android.view.View) {
        viewModel.actions.setManualMode(true)
    }

    private fun onDisableClick(view: android.view.View) {
        viewModel.actions.setManualMode(false)
    }

    private fun observeViewModel() {
        viewModel.events.observe(viewLifecycleOwner) {
            removeSelf()
        }

        // The image changes only when imageResBasic is non-null; otherwise the previous image
        // stays.
        viewModel.actions.subZone.observe(viewLifecycleOwner) { subZone ->
            subZone.imageResBasic?.let { binding.subZoneImage.setImageResource(it) }
            // The denominator is fixed, so subzone 2 shows "2/4".
            binding.subZoneCounter.text = "${subZone.subZoneNumber}/4"
        }
    }
}
