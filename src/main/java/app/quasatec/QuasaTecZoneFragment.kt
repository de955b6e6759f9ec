/*
 * Asks the user to confirm a zone. The fixed title and the yes and no labels are set first. An
 * observer on the shared view model's zone then fills two descriptions with its sub-zone number,
 * and the yes and no buttons report the answer back to the view model.
 */
package app.quasatec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.R
import app.databinding.ConfirmationBinding
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.features.main.quasaTec.BaseQuasaTecFragment

class QuasaTecZoneFragment : BaseQuasaTecFragment<ConfirmationBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ConfirmationBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTexts()
        setupClickListeners()
        observeZone()
    }

    private fun setupTexts() {
        binding.buttons.primaryButton.text =
            StringResolver.resolve(requireContext(), R.string.learn_distance_confirmation_yes)
        binding.buttons.secondaryButton.text =
            StringResolver.resolve(requireContext(), R.string.learn_distance_confirmation_no)
        binding.title.text =
            StringResolver.resolve(requireContext(), R.string.learn_distance_confirmation_title)
    }

    /**
     * The observer is registered with viewLifecycleOwner, so updates are scoped to this view's
     * lifecycle. Every new zone refills both texts with the same sub-zone number as an Int; for
     * example, sub-zone 2 fills each string's placeholder with 2.
     */
    private fun observeZone() {
        viewModel.zone.observe(viewLifecycleOwner) { zone ->
            binding.description.text = StringResolver.getFormattedString(
                requireContext(),
                R.string.learn_distance_confirmation_description,
                zone.subZoneNumber.toInt()
            )
            binding.subDescription.text = StringResolver.getFormattedString(
                requireContext(),
                R.string.learn_distance_confirmation_description_sub,
                zone.subZoneNumber.toInt()
            )
        }
    }

    private fun setupClickListeners() {
        binding.buttons.primaryButton.setOnClickListener { viewModel.onConfirmationYes() }
        binding.buttons.secondaryButton.setOnClickListener { viewModel.onConfirmationNo() }
    }
}
