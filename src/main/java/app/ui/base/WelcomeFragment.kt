/*
 * A static intro screen. It sets a fixed image, title and body text once the view exists, then
 * waits for any emission on the view model's events to call removeSelf. It handles no input of its
 * own, so leaving the screen depends entirely on those events.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.QuasaTecIntroBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment

class WelcomeFragment : BaseOtsFragment<QuasaTecIntroBinding>() {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        QuasaTecIntroBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.image.setImageResource(R.drawable.ots_welcome)
        // requireContext throws if the fragment is detached, but during onViewCreated the fragment
        // is always attached, so these calls can rely on a context.
        binding.title.text = StringResolver.resolve(requireContext(), R.string.ots_welcome_title)
        binding.description.text = StringResolver.resolve(requireContext(), R.string.ots_welcome_body)

        observeCompletion()
    }

    private fun observeCompletion() {
        viewModel.events.observe(viewLifecycleOwner) {
            removeSelf()
        }
    }
}
