/*
 * Introduces learning for the current subzone, with a fixed description, a title naming the
 * subzone number, and the subzone's basic image. Unlike the other steps, it reads the subzone once
 * instead of observing it, and it calls removeSelf when viewModel.events emits.
 */
package app.ots.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.QuasaTecIntroBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment

class ReadyFragment : BaseOtsFragment<QuasaTecIntroBinding>() {

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): QuasaTecIntroBinding {
        return QuasaTecIntroBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.description.text = StringResolver.getString(
            requireContext(),
            R.string.begin_learning_process
        )
        // Reads only the current value. If it is null, the title and image keep their layout
        // defaults, and later subzone changes never update this screen.
        viewModel.actions.subZone.value?.let { subZone ->
            binding.title.text = StringResolver.getFormattedString(
                requireContext(),
                R.string.ready_for_subzone,
                subZone.subZoneNumber
            )
            subZone.imageResBasic?.let {
                binding.image.setImageResource(it)
            }
        }
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.events.observe(viewLifecycleOwner) {
            removeSelf()
        }
    }
}
