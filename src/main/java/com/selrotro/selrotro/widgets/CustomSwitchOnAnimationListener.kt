/*
 * Drives the switch's visuals during its on animation. At the start it sets the on thumb image,
 * hides the off view and disables the switch while the thumb slides. At the end it shows the on
 * view and enables the switch again. Cancel and repeat events are ignored.
 */
package com.selrotro.selrotro.widgets

import android.animation.Animator
import android.view.View
import com.selrotro.selrotro.R

class CustomSwitchOnAnimationListener(private val customSwitch: CustomSwitch) :
    Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            customSwitch.binding.onView.visibility = View.VISIBLE
            customSwitch.binding.offView.visibility = View.GONE
            customSwitch.isEnabled = true
        }

        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {
            customSwitch.binding.switchThumb.setImageResource(R.drawable.switch_on)
            customSwitch.binding.offView.visibility = View.GONE
            customSwitch.isEnabled = false
        }
    }
