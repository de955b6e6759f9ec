/*
 * Lets the user choose between the Main and Main Plus lawn types on two cards tied to the shared
 * view model. On view creation it fills the card icons and texts, observes viewModel.lawnType, and
 * only then wires the clicks. A click does nothing but pass the chosen type to
 * viewModel.setLawnType. The cards change style only when the observer calls updateCardStates, so
 * the view model's lawnType value decides which card looks selected.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.LawnTypeBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment
import com.selrotro.selrotro.features.main.ots.utils.LawnType

class LawnTypeFragment : BaseOtsFragment<LawnTypeBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): LawnTypeBinding {
        return LawnTypeBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCardTexts()
        observeLawnType()
        setClickListeners()
    }

    // The selected card is disabled and raised; a null type selects the Main Plus card
    private fun updateCardStates(selectedLawnType: LawnType?) {
        // Disabling the selected card means Android ignores clicks on it, so setLawnType is not
        // sent again for the current choice.
        if (selectedLawnType == LawnType.Main) {
            binding.mainCard.root.isEnabled = false
            binding.mainPlusCard.root.isEnabled = true
            binding.mainCard.root.setBackgroundResource(R.drawable.ots_card_background_select)
            binding.mainPlusCard.root.setBackgroundResource(R.drawable.ots_card_background_unselect)
            // The two branches mirror each other and set every property on both cards, so no
            // styling from the previous selection is left behind.
            binding.mainCard.root.cardElevation = 5f
            binding.mainPlusCard.root.cardElevation = 0f
        } else {
            binding.mainCard.root.isEnabled = true
            binding.mainPlusCard.root.isEnabled = false
            binding.mainCard.root.setBackgroundResource(R.drawable.ots_card_background_unselect)
            binding.mainPlusCard.root.setBackgroundResource(R.drawable.ots_card_background_select)
            binding.mainCard.root.cardElevation = 0f
            binding.mainPlusCard.root.cardElevation = 5f
        }
    }

    /**
     * Strings are resolved with the activity as context; requireActivity would throw when
     * detached, but this runs from onViewCreated while the fragment is attached.
     */
    private fun bindCardTexts() {
        binding.mainCard.icon.setImageResource(R.drawable.ots_main)
        with(binding.mainCard.title) { text = StringResolver.getString(requireActivity(), R.string.ots_lawn_type_main_title) }
        with(binding.mainCard.subtitle) { text = StringResolver.getString(requireActivity(), R.string.ots_lawn_type_main_desc) }

        binding.mainPlusCard.icon.setImageResource(R.drawable.ots_mainplus)
        with(binding.mainPlusCard.title) { text = StringResolver.getString(requireActivity(), R.string.ots_lawn_type_main_plus_title) }
        with(binding.mainPlusCard.subtitle) { text = StringResolver.getString(requireActivity(), R.string.ots_lawn_type_main_plus_desc) }
    }

    private fun observeLawnType() {
        // Tied to the view's lifecycle, so updates stop when the view is destroyed and observers
        // do not pile up when the view is recreated.
        viewModel.lawnType.observe(viewLifecycleOwner) { updateCardStates(it) }
    }

    private fun setClickListeners() {
        // Method references receive the clicked View, which both handlers ignore.
        binding.mainCard.root.setOnClickListener(::onMainSelected)
        binding.mainPlusCard.root.setOnClickListener(::onMainPlusSelected)
    }

    private fun onMainSelected(view: View) {
        viewModel.setLawnType(LawnType.Main)
    }

    private fun onMainPlusSelected(view: View) {
        viewModel.setLawnType(LawnType.MainPlus)
    }

}
