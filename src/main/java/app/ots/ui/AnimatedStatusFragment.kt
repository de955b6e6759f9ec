/*
 * Shows one OTS step with an animation, progress text for the current subzone and a start button.
 * A tap on the button goes to viewModel.actions.onContinue, and the view model's label, enabled
 * flag and subzone are mirrored into the views. The fragment calls removeSelf whenever
 * viewModel.events emits.
 */
package app.ots.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.AnimatedStatusBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment

class AnimatedStatusFragment : BaseOtsFragment<AnimatedStatusBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): AnimatedStatusBinding {
        return AnimatedStatusBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeViewModel()
    }

    private fun setupListeners() {
        binding.startButton.setOnClickListener { onContinueClick(it) }
    }

    private fun onContinueClick(view: android.view.View) {
        viewModel.actions.onContinue()
    }

    private fun observeViewModel() {
        viewModel.events.observe(viewLifecycleOwner) {
            removeSelf()
        }

        viewModel.actions.label.observe(viewLifecycleOwner) { label ->
            binding.distanceText.text = label
        }

        viewModel.actions.buttonEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.startButton.isEnabled = enabled
        }

        viewModel.actions.subZone.observe(viewLifecycleOwner) { subZone ->
            subZone.animRes?.let { binding.animationView.setAnimation(it) }
            // The title is the testing_subzone format string filled with the subzone number, for
            // example subzone 3 fills in 3. The subtitle is a fixed string, set again on every
            // subzone emission.
            binding.subZoneTitle.text = StringResolver.getFormattedString(
                requireContext(),
                R.string.testing_subzone,
                subZone.subZoneNumber
            )
            binding.subZoneSubtitle.text = StringResolver.getString(
                requireContext(),
                R.string.learn_distance_learning_progress
            )
        }
    }
}
