/*
 * A two-choice screen. It fills the title, subtitle, icon and two button labels from resources and
 * forwards the buttons to the view model's primary and secondary actions. Any event from the view
 * model makes it call removeSelf. Each time the fragment resumes, it asks the view model to
 * refresh its state if the limit flag is set.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import databinding.OptionsBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment

class OptionsFragment : BaseOtsFragment<OptionsBinding>() {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        OptionsBinding.inflate(inflater, container, false)

    override fun onResume() {
        super.onResume()

        // A null value means nothing has been posted yet and counts as not reached, so
        // refreshState runs only when the flag is explicitly true.
        if (viewModel.limitReached.value == true) {
            viewModel.refreshState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding the texts needs the fragment to be attached, because requireActivity throws if
        // it is not; inside onViewCreated that always holds.
        bindTexts()
        bindClickListeners()
        observeEvents()
    }

    private fun bindTexts() {
        binding.title.text = StringResolver.resolve(requireActivity(), R.string.select_one)
        binding.subtitle.text = StringResolver.resolve(requireActivity(), R.string.using_map)
        binding.icon.setImageResource(R.drawable.map)
        binding.buttons.firstButton.text = StringResolver.resolve(requireActivity(), R.string.start_mapping)
        binding.buttons.secondButton.text = StringResolver.resolve(requireActivity(), R.string.draw_course)
    }

    private fun bindClickListeners() {
        binding.buttons.firstButton.setOnClickListener(::onFirstButtonClick)
        binding.buttons.secondButton.setOnClickListener(::onSecondButtonClick)
    }

    private fun observeEvents() {
        viewModel.events.observe(viewLifecycleOwner) {
            removeSelf()
        }
    }

    private fun onFirstButtonClick(view: View) {
        viewModel.primaryAction()
    }

    private fun onSecondButtonClick(view: View) {
        viewModel.secondaryAction()
    }
}
