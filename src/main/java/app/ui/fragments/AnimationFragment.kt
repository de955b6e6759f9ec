/*
 * Shows a bundled raw animation as one page of the OTS flow, giving the base fragment its view
 * binding and setting the animation once the view exists.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.AnimationBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment

class AnimationFragment : BaseOtsFragment<AnimationBinding>() {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AnimationBinding {
        return AnimationBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set after super.onViewCreated, so any view setup done by the base class comes first.
        binding.animation.setAnimation(R.raw.ots_animation)
    }
}
