/*
 * A single-button screen. A click calls confirm on the view model, and any event the view model
 * emits makes the fragment call removeSelf, so the click itself never removes the fragment.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import databinding.SingleButtonBinding
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment

class SingleButtonFragment : BaseOtsFragment<SingleButtonBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        SingleButtonBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.button.setOnClickListener(::onActionClick)
        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // added again when the view is recreated.
        viewModel.events.observe(viewLifecycleOwner) {
            removeSelf()
        }
    }

    private fun onActionClick(view: View) {
        viewModel.confirm()
    }
}
