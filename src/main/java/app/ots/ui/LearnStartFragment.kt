package app.ots.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.R
import app.databinding.FragmentLearnStartBinding
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment

class LearnStartFragment : BaseOtsFragment<FragmentLearnStartBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentLearnStartBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        bindObservers()
        binding.buttons.primaryButton.visibility = View.GONE
        binding.buttons.secondaryButton.text = StringResolver.resolve(requireContext(), R.string.ots_learn_display_button_back)
    }

    private fun bindObservers() {
        viewModel.closeEvent.observe(viewLifecycleOwner) { removeSelf() }
        // Both texts show the current sub zone number. They refresh on every emission.
        viewModel.zoneSetup.currentSubZone.observe(viewLifecycleOwner) { subZone ->
            binding.description.text =
                StringResolver.getFormattedString(
                    requireContext(),
                    R.string.ots_initial_setup_header_sub_zone_learn_starting_point,
                    subZone.subZoneNumber
                )
            binding.startLayout.startDescription.text = StringResolver.getFormattedString(
                requireContext(),
                R.string.ots_initial_setup_proceed_sub_zone_learn_starting_point,
                subZone.subZoneNumber
            )
            // A null image leaves the previous image in place. The id is kept in a type that needs
            // toInt() before use.
            subZone.imageResLearnStartingPoint?.let { binding.image.setImageResource(it.toInt()) }
        }
    }

    private fun bindClickListeners() {
        binding.startLayout.startButton.setOnClickListener { onBackClicked(it) }
        binding.buttons.secondaryButton.setOnClickListener { onConfirmClicked(it) }
    }

    /**
     * This click calls proceed(), the same call the confirm control makes in SubZoneSetupFragment.
     * Only binding.buttons.secondaryButton calls confirmLearnStart().
     */
    private fun onBackClicked(view: View) {
        viewModel.proceed()
    }

    private fun onConfirmClicked(view: View) {
        viewModel.zoneSetup.confirmLearnStart()
    }
}
