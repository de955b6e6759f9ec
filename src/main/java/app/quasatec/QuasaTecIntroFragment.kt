/*
 * Shows the intro step of the QuasaTec flow: a fixed title, then a description formatted with the
 * sub-zone number and the zone's basic image, both taken from the zone that the shared view model
 * already holds.
 */
package app.quasatec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.R
import app.databinding.QuasaTecIntroBinding
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.features.main.quasaTec.BaseQuasaTecFragment

class QuasaTecIntroFragment : BaseQuasaTecFragment<QuasaTecIntroBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        QuasaTecIntroBinding.inflate(inflater, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text =
            StringResolver.resolve(requireContext(), R.string.learn_distance_intro_title)
        // The zone is read once here, not observed. If it has no value when the view is created,
        // the description and image keep whatever the layout defines.
        viewModel.zone.value?.let { zone ->
            binding.description.text =
                StringResolver.getFormattedString(
                    requireContext(),
                    R.string.learn_distance_intro_description,
                    zone.subZoneNumber.toInt()
                )

            zone.imageResBasic?.let {
                binding.image.setImageResource(it)
            }
        }

        setupPlaceholder()
    }

    private fun setupPlaceholder() {
    }
}
