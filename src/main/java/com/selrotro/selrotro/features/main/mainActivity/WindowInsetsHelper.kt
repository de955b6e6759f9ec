/*
 * Keeps the activity's root container padded so its content clears the system bars and, outside
 * the dashboard, the on-screen keyboard. setInsetsListener routes every inset dispatch on the root
 * view to onApplyInsets, which picks the bottom padding and either animates it in or applies it at
 * once. The lastBottomInset and animator fields carry state from one dispatch to the next.
 * enableEdgeToEdge, after a delay, lets the window draw behind the system bars on API 30+ and then
 * sets resize mode; on older APIs it only sets resize mode. Inset padding is applied only on API
 * 30+.
 */
package com.selrotro.selrotro.features.main.mainActivity

import android.animation.ValueAnimator
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment
import events.EventBus
import java.util.concurrent.TimeUnit

class WindowInsetsHelper(private val activity: MainActivity) {

    /**
     * Keyboard inset from the previous dispatch; a larger new value means the keyboard is opening,
     * and only that case animates.
     */
    private var lastBottomInset = 0
    private var animator: ValueAnimator? = null

    // Animates the bottom padding from 0 up to the target value, replacing any running animation
    private fun animatePadding(view: View, topPadding: Int, bottomPadding: Int, duration: Long) {
        animator?.cancel()
        animator = ValueAnimator.ofInt(0, bottomPadding).apply {
            this.duration = duration
            addUpdateListener { animation ->
                view.setPadding(0, topPadding, 0, animation.animatedValue as Int)
            }
            start()
        }
    }

    private fun hasDashboardFragment() =
        activity.supportFragmentManager.findFragmentById(R.id.main_fragment) is DashboardFragment

    // Pads the container by the system bars, or by the keyboard while it is shown outside the dashboard
    private fun onApplyInsets(
        animate: Boolean,
        animationTime: Long,
        containerView: View,
        insets: WindowInsets
    ): WindowInsets {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bottom = insets.getInsets(WindowInsets.Type.ime()).bottom
            val systemBars = insets.getInsets(WindowInsets.Type.systemBars())
            val topPadding = systemBars.top
            // Example: with a keyboard inset of 0 and a system bar bottom of 48, padding is 48;
            // with the keyboard at 800 outside the dashboard, it is 800; on the dashboard it is
            // always the system bar bottom.
            val bottomPadding = if (bottom < 1 || hasDashboardFragment()) systemBars.bottom else bottom

            // A growing keyboard inset (say 0 to 800) animates; a shrinking or unchanged one, or
            // the dashboard, sets padding directly and cancels any running animator so it cannot
            // overwrite the final value later.
            if (lastBottomInset < bottom && !hasDashboardFragment() && animate) {
                animatePadding(containerView, topPadding, bottomPadding, animationTime)
            } else {
                animator?.cancel()
                containerView.setPadding(0, topPadding, 0, bottomPadding)
            }
            // Recorded after both branches so the next dispatch compares against this one.
            lastBottomInset = bottom
        }
        // The insets are passed on unconsumed.
        return insets
    }

    /**
     * timeout is in milliseconds and delays the whole window change.
     */
    fun enableEdgeToEdge(timeout: Long = 1000) {
        val bus = EventBus
        bus.runAfterDelay(this, timeout, TimeUnit.MILLISECONDS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )
                activity.window.setDecorFitsSystemWindows(false)
                // Soft input mode is set a further 50 ms after the decor stops fitting system
                // windows.
                bus.runAfterDelay(this, 50L, TimeUnit.MILLISECONDS) {
                    activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                }
            } else {
                @Suppress("DEPRECATION")
                activity.window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
            }
        }
    }

    fun setInsetsListener(animate: Boolean = false, animation: Long = 250) {
        // Replaces any listener set earlier on the root view; animation is the duration in
        // milliseconds.
        activity.binding.root.setOnApplyWindowInsetsListener { view, windowInsets ->
            onApplyInsets(animate, animation, view, windowInsets)
        }
    }

    fun setAdjustResize() {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }
}
