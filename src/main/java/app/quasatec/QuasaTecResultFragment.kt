/*
 * Shows the result step. The layout's primary button is hidden, the secondary button cancels and a
 * start button begins learning, and both actions go to the shared view model. The texts and image
 * that depend on the zone come from an observer, so they follow later zone changes for as long as
 * the view lifecycle lasts.
 */
package app.quasatec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.R
import app.databinding.FragmentLearnStartBinding
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.features.main.quasaTec.BaseQuasaTecFragment

class QuasaTecResultFragment : BaseQuasaTecFragment<FragmentLearnStartBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentLearnStartBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTexts()
        setupClickListeners()
        observeZone()
    }

    private fun setupTexts() {
        // Only the secondary button is used on this screen, as cancel.
        binding.buttons.primaryButton.visibility = View.GONE
        binding.buttons.secondaryButton.text =
            StringResolver.resolve(requireContext(), R.string.learn_distance_cancel)
        binding.title.text =
            StringResolver.resolve(requireContext(), R.string.learn_distance_result_title)
    }

    /**
     * Each emitted zone fills two texts with the same sub-zone number, passed as an Int format
     * argument. The image changes only when the zone has a starting-point image; otherwise the one
     * already shown stays.
     */
    private fun observeZone() {
        viewModel.zone.observe(viewLifecycleOwner) { zone ->
            binding.description.text = StringResolver.getFormattedString(
                requireContext(),
                R.string.learn_distance_result_description_sub,
                zone.subZoneNumber.toInt()
            )
            binding.startLayout.startDescription.text = StringResolver.getFormattedString(
                requireContext(),
                R.string.learn_distance_result_description_sub_sub,
                zone.subZoneNumber.toInt()
            )
            zone.imageResLearnStartingPoint?.let {
                binding.image.setImageResource(it)
            }
        }
    }

    private fun setupClickListeners() {
        binding.startLayout.startButton.setOnClickListener {
            viewModel.onStartLearning()
        }
        binding.buttons.secondaryButton.setOnClickListener {
            viewModel.onCancelLearning()
        }
    }
}
