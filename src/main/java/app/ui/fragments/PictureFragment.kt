/*
 * Shows one fixed phone drawable as a page of the OTS flow, using the same picture layout as
 * ArtworkFragment and differing only in the image.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.PictureBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment

class PictureFragment : BaseOtsFragment<PictureBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): PictureBinding {
        return PictureBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied once per view creation, with no observers, so the image never changes while the
        // page is shown.
        binding.image.setImageResource(R.drawable.ots_phone)
    }
}
