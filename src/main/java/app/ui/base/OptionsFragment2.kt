/*
 * Shows a toggle for the viewModel settings and an action section whose visibility and description
 * follow the viewModel. onViewCreated first registers observers tied to the view lifecycle and
 * then the click listeners. The toggle buttons write straight to the settings, and the action
 * button triggers performAction.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.OptionsBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.extensions.toVisibility
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment
import com.selrotro.selrotro.features.main.ots.utils.LawnType

class OptionsFragment2 : BaseOtsFragment<OptionsBinding>() {

    private fun observeViewModel() {
        viewModel.closeEvent.observe(viewLifecycleOwner) {
            removeSelf()
        }

        // The description is only rewritten while the action is enabled; when it is disabled, the
        // old text stays but the container is hidden. Example: a non-Main lawn with two settings
        // items shows ots_options_main_plus, while a Main lawn, or any lawn with zero items, shows
        // ots_options_default.
        viewModel.actionEnabled().observe(viewLifecycleOwner) { enabled ->
            if (enabled) {
                val hasItems = viewModel.settings().count() > 0
                val isMainLawn = viewModel.lawnType.value == LawnType.Main
                binding.actionLayout.descriptionText.text = StringResolver.resolve(
                    requireContext(),
                    if (!isMainLawn && hasItems) R.string.ots_options_main_plus else R.string.ots_options_default
                )
            }
            binding.actionLayout.actionContainer.visibility = enabled.toVisibility()
        }
    }

    private fun setupClickListeners() {
        binding.toggleLayout.disableButton.setOnClickListener { onDisableClicked() }
        binding.toggleLayout.enableButton.setOnClickListener { onEnableClicked() }
        binding.actionLayout.actionButton.setOnClickListener { onActionClicked() }
    }

    // ============= Listeners

    private fun onDisableClicked() {
        // Disable and enable both call setEnabled on the settings object as a whole, not on a
        // single item.
        viewModel.settings().setEnabled(false)
    }

    private fun onEnableClicked() {
        viewModel.settings().setEnabled(true)
    }

    private fun onActionClicked() {
        viewModel.performAction()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        OptionsBinding.inflate(inflater, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel()

        setupClickListeners()
    }
}
