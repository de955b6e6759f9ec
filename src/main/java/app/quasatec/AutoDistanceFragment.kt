/*
 * Runs the automatic distance step for the current sub-zone. It shows a zone-specific animation
 * and titles, the live distance text, and a start button whose enabled state comes from the view
 * model. Everything displayed comes from view-model LiveData observed with the view lifecycle, and
 * the start button triggers the automatic run.
 */
package app.quasatec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.AnimatedStatusBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.features.main.quasaTec.BaseQuasaTecFragment

class AutoDistanceFragment : BaseQuasaTecFragment<AnimatedStatusBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AnimatedStatusBinding =
        AnimatedStatusBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.distanceText.observe(viewLifecycleOwner) { distance ->
            binding.distanceText.text = distance
        }

        viewModel.distanceEnabled.observe(viewLifecycleOwner) {
            // The start button is enabled only while distanceEnabled is true.
            binding.startButton.isEnabled = it
        }

        viewModel.zone.observe(viewLifecycleOwner) { subZone ->
            subZone.animRes?.let { binding.animationView.setAnimation(it) }
            binding.subZoneTitle.text = StringResolver.getFormattedString(requireContext(), R.string.ots_learn_distance_step_automatic_distanceIsTriggered_subTitle_SubZone, subZone.subZoneNumber)
            binding.subZoneSubtitle.text = StringResolver.getString(requireContext(), R.string.ots_learn_distance_step_automatic_distanceIsTriggered_subTitle_SetStopPoint)
        }
    }

    private fun setListeners() {
        binding.startButton.setOnClickListener { onStartClicked(it) }
    }

    // Starts the auto action
    private fun onStartClicked(view: View) {
        // Starting does not change the UI here; any result arrives through the observed
        // distanceText and distanceEnabled.
        viewModel.onStartAuto()
    }
}
