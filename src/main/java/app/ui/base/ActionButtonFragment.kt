/*
 * Shows one button whose click asks the view model to dismiss. Any emission on the view model's
 * events stream then makes the fragment call removeSelf, so the click and the teardown are linked
 * only through that stream.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import databinding.ActionButtonBinding
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment

class ActionButtonFragment : BaseOtsFragment<ActionButtonBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ActionButtonBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.button.setOnClickListener(::onActionClick)
        // The observer is tied to viewLifecycleOwner, so it is dropped when the view is destroyed
        // and added again when the view is recreated.
        viewModel.events.observe(viewLifecycleOwner) {
            removeSelf()
        }
    }

    private fun onActionClick(view: View) {
        viewModel.dismiss()
    }
}
