/*
 * Asks the user to confirm a subzone choice with a yes button and a not-quite button, which call
 * onPrimary and onSecondary on viewModel.actions. Button captions are set once when the view is
 * created. The title and description are rebuilt from the subzone number each time the subzone
 * emits, and the fragment calls removeSelf on every viewModel.events emission.
 */
package app.ots.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ConfirmationBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment

class ConfirmationFragment : BaseOtsFragment<ConfirmationBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ConfirmationBinding {
        return ConfirmationBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The captions come straight from resources rather than from the view model, so they never
        // change with the subzone.
        binding.buttons.primaryButton.text = StringResolver.getString(requireContext(), R.string.yes_go)
        binding.buttons.secondaryButton.text = StringResolver.getString(requireContext(), R.string.not_quite)
        setupButtons()
        observeViewModel()
    }

    private fun setupButtons() {
        binding.buttons.primaryButton.setOnClickListener { onPrimaryClick(it) }
        binding.buttons.secondaryButton.setOnClickListener { onSecondaryClick(it) }
    }

    private fun onPrimaryClick(view: android.view.View) {
        viewModel.actions.onPrimary()
    }

    private fun onSecondaryClick(view: android.view.View) {
        viewModel.actions.onSecondary()
    }

    private fun observeViewModel() {
        viewModel.events.observe(viewLifecycleOwner) {
            removeSelf()
        }

        // Both texts use the same subzone number, filled into the sure_manual and is_this_correct
        // format strings.
        viewModel.actions.subZone.observe(viewLifecycleOwner) { subZone ->
            binding.title.text = StringResolver.getFormattedString(
                requireContext(),
                R.string.sure_manual,
                subZone.subZoneNumber
            )

            binding.description.text = StringResolver.getFormattedString(
                requireContext(),
                R.string.is_this_correct,
                subZone.subZoneNumber
            )
        }
    }
}
