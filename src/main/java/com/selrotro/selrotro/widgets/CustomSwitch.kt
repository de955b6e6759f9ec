/*
 * A toggle switch whose thumb slides between two end positions by animating translationX, with an
 * on view and an off view shown for the matching state. On the background's first layout,
 * setUpViews computes both end positions, builds the two 300 ms animators with their listeners,
 * and places the thumb for the current state without animating. setChecked changes the state,
 * starts the matching animator and calls the toggle callback. Before that first layout the
 * animators are still null, so the state changes without any animation.
 */
package com.selrotro.selrotro.widgets

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.dpToPx
import app.databinding.SwitchBinding

class CustomSwitch(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context!!, attrs) {
    lateinit var binding: SwitchBinding
    /**
     * Its value when the first layout arrives decides where the thumb starts.
     */
    var switchState: Boolean = false
    var animOn: ObjectAnimator? = null
    var animOff: ObjectAnimator? = null
    private var onToggle: ((Boolean) -> Unit)? = null

    init {
        setUpViews()
    }

    fun setUpViews() {
        binding = SwitchBinding.inflate(LayoutInflater.from(context), this, true)

        // In the layout preview the code stops after inflating, so no layout listener or animators
        // are set up.
        if (isInEditMode) {
            return
        }

        switchState = false

        binding.switchBackground.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so that the positions and animators are built a single time.
                binding.switchBackground.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The thumb can travel 8 dp past the background's right edge minus its own width,
                // or 2 dp before the background's left edge. These values serve both as animation
                // targets and as the initial x.
                val finalRight =
                    (binding.switchBackground.right - binding.switchThumb.width + dpToPx(8)).toFloat()
                val finalLeft = (binding.switchBackground.left - dpToPx(2)).toFloat()

                animOn = ObjectAnimator.ofFloat(binding.switchThumb, "translationX", finalRight)
                    .setDuration(300)
                animOff =
                    ObjectAnimator.ofFloat(binding.switchThumb, "translationX", finalLeft)
                        .setDuration(300)

                animOn?.addListener(CustomSwitchOnAnimationListener(this@CustomSwitch))
                animOff?.addListener(CustomSwitchOffAnimationListener(this@CustomSwitch))

                if (switchState) {
                    binding.switchThumb.x = finalRight
                    binding.switchThumb.setImageResource(R.drawable.switch_on)
                    binding.offView.visibility = View.GONE
                    binding.onView.visibility = View.VISIBLE
                } else if (!switchState) {
                    binding.switchThumb.x = finalLeft
                    binding.switchThumb.setImageResource(R.drawable.switch_off)
                    binding.onView.visibility = View.GONE
                    binding.offView.visibility = View.VISIBLE
                }
            }
        })
    }

    fun isOn(): Boolean {
        return switchState
    }

    /** [listener] hears each change of the state. */
    fun setOnToggleListener(listener: (Boolean) -> Unit) {
        onToggle = listener
    }

    /**
     * Acts only when the state really changes, so repeating the current state neither animates nor
     * notifies. The callback fires as the animation starts, not when it ends.
     */
    fun setChecked(state: Boolean) {
        if (state && !switchState) {
            switchState = true
            animOn?.start()
            onToggle?.invoke(true)
        } else if (!state && switchState) {
            switchState = false
            animOff?.start()
            onToggle?.invoke(false)
        }
    }
}
