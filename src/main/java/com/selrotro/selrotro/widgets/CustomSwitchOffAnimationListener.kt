/*
 * Drives the switch's visuals during its off animation. At the start it sets the off thumb image,
 * hides the on view and disables the switch for the slide. At the end it shows the off view and
 * enables the switch again.
 */
package com.selrotro.selrotro.widgets

import android.animation.Animator
import android.view.View
import com.selrotro.selrotro.R

class CustomSwitchOffAnimationListener(private val customSwitch: CustomSwitch) :
    Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        customSwitch.binding.offView.visibility = View.VISIBLE
        customSwitch.binding.onView.visibility = View.GONE
        customSwitch.isEnabled = true
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        customSwitch.binding.switchThumb.setImageResource(R.drawable.switch_off)
        customSwitch.binding.onView.visibility = View.GONE
        customSwitch.isEnabled = false
    }
}
