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
        binding.c.b.visibility = View.GONE
        binding.c.c.text = StringResolver.resolve(requireContext(), R.string.ots_learn_display_button_back)
    }

    private fun bindObservers() {
        viewModel.closeEvent.observe(viewLifecycleOwner) { removeSelf(this) }
        // Both texts show the current sub zone number. They refresh on every emission.
        viewModel.zoneSetup.currentSubZone.observe(viewLifecycleOwner) { subZone ->
            binding.f.text =
                StringResolver.resolve(
                    requireContext(),
                    R.string.ots_initial_setup_header_sub_zone_learn_starting_point,
                    subZone.subZoneNumber
                )
            binding.h.e.text = StringResolver.resolve(
                requireContext(),
                R.string.ots_initial_setup_proceed_sub_zone_learn_starting_point,
                subZone.subZoneNumber
            )
            // A null image leaves the previous image in place. The id is kept in a type that needs
            // toInt() before use.
            subZone.imageResLearnStartingPoint?.let { binding.d.setImageResource(it.toInt()) }
        }
    }

    private fun bindClickListeners() {
        binding.h.c.setOnClickListener { onBackClicked(it) }
        binding.c.c.setOnClickListener { onConfirmClicked(it) }
    }

    /**
     * This click calls proceed(), the same call the confirm control makes in SubZoneSetupFragment.
     * Only binding.c.c calls confirmLearnStart().
     */
    private fun onBackClicked(view: View) {
        viewModel.proceed()
    }

    private fun onConfirmClicked(view: View) {
        viewModel.zoneSetup.confirmLearnStart()
    }
}
