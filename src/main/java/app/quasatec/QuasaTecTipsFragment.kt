/*
 * Shows the tips step with fixed texts and a fixed image, none of which depend on the zone. The
 * two buttons are forwarded to the shared view model's tips actions.
 */
package app.quasatec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.R
import app.databinding.QuasaTecTipsBinding
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.features.main.quasaTec.BaseQuasaTecFragment

class QuasaTecTipsFragment : BaseQuasaTecFragment<QuasaTecTipsBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        QuasaTecTipsBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTexts()
        setupObservers()
        setupClickListeners()
    }

    /**
     * Everything set here is static resource text plus one drawable, so a single pass for each
     * created view is enough and no zone value is needed.
     */
    private fun setupTexts() {
        binding.buttons.primaryButton.text =
            StringResolver.resolve(requireContext(), R.string.learn_distance_tips_primary_action)
        binding.buttons.secondaryButton.text =
            StringResolver.resolve(requireContext(), R.string.learn_distance_secondary_action)
        binding.title.text =
            StringResolver.resolve(requireContext(), R.string.learn_distance_tips_title)
        binding.description.text =
            StringResolver.resolve(requireContext(), R.string.learn_distance_tips_description)
        binding.image.setImageResource(R.drawable.img_learn_distance_tips)
    }

    private fun setupObservers() {
    }

    /**
     * What follows either press is left to the view model. The fragment only reports which button
     * was pressed.
     */
    private fun setupClickListeners() {
        binding.buttons.primaryButton.setOnClickListener {
            viewModel.onTipsPrimaryAction()
        }
        binding.buttons.secondaryButton.setOnClickListener {
            viewModel.onTipsSecondaryAction()
        }
    }
}
