/*
 * Plays a status animation and its label on the dashboard's robot status view, and skips the work
 * when the same animation and label are already showing. A call resolves the name for the
 * presenter's variant, compares it with the view's tag, cancels any running animation, then posts
 * playback 100 ms later on the main looper. When animateView ends, the presenter sets the
 * drawable, the label text and content description are updated, and handleStage decides what the
 * go-home and next buttons do. The view tag is the only shared state: it is set when an animation
 * starts and cleared on failure or when mowing is stopped.
 */
package com.selrotro.selrotro.features.main.dashboard.impl

import android.os.Handler
import android.os.Looper
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.animateView
import com.selrotro.selrotro.extensions.formatAnimationName
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment

class RobotStatusAnimator(private val dashboardFragment: DashboardFragment) {

    /**
     * Returns early while the fragment has no activity. Example: if the resolved name is
     * "charging" and labelId is 42 while the tag already reads "charging_42", nothing is cancelled
     * or replayed.
     */
    fun playStatusAnimation(baseAnimationName: String, labelId: Int) {
        if (dashboardFragment.activity == null) return

        val finalName = resolveAnimationName(baseAnimationName)

        if (!isNewAnimation(finalName, labelId)) return

        resetAnimation()
        scheduleAnimation(finalName, labelId)
    }

    /**
     * The tag is only written when animateView starts, so calls made during this 100 ms delay
     * still compare against the old tag.
     */
    private fun scheduleAnimation(animationName: String, labelId: Int) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            playAnimation(animationName, labelId)
        }, 100F.toLong())
    }

    private fun playAnimation(animationName: String, labelId: Int) {
        val robotStatus = dashboardFragment.binding.dashboardRobotStatus

        animateView(
            view = robotStatus,
            duration = 300F.toLong(),
            startListener = {
                // The tag remembers which animation and label are currently shown
                dashboardFragment.binding.dashboardRobotStatus.tag = "${animationName}_$labelId"
            },
            endListener = {
                try {
                    // The drawable is set first, then the label, then the stage handling; a throw
                    // at any step clears the tag in the catch below.
                    dashboardFragment.presenter.setStatusStringDrawable(animationName)

                    updateLabelText(labelId)
                    handleStage(labelId)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    println("AnimationHandler Exception: ${ex}")
                    // Clearing the tag lets the next call with the same name and label play again.
                    dashboardFragment.binding.dashboardRobotStatus.tag = ""
                }
            }
        )
    }

    private fun resetAnimation() {
        val robotStatus = dashboardFragment.binding.dashboardRobotStatus
        robotStatus.cancelAnimation()
        robotStatus.clearAnimation()
    }

    private fun resolveAnimationName(name: String): String {
        return name.formatAnimationName(dashboardFragment.presenter.variant())
    }

    /**
     * When mowing is not stopped, only the watering or bathing labels with arc buttonStage 0 or 5
     * play the go-home animation. Example: watering_bathing with buttonStage 3 hides the next
     * button instead.
     */
    private fun handleStage(stage: Int) {
        if (!dashboardFragment.presenter.isMowingStopped()) {
            val goHomeButton = dashboardFragment.binding.arc
            if ((stage == R.string.watering_watering || stage == R.string.watering_bathing) &&
                (goHomeButton.buttonStage == 0 ||
                        goHomeButton.buttonStage == 5)
            ) {
                playGoHomeAnimation()
            } else {
                dashboardFragment.toggleNextButton(visibility = false)
            }
        } else {
            dashboardFragment.binding.dashboardRobotStatus.tag = ""
        }
    }

    private fun isNewAnimation(animationName: String, labelId: Int): Boolean {
        return dashboardFragment.binding.dashboardRobotStatus.tag != "${animationName}_$labelId"
    }

    private fun updateLabelText(id: Int) {
        dashboardFragment.activity?.let { act ->
            val label = dashboardFragment.binding.dashboardStatusText
            label.text = StringResolver.get(act, id)
            // The spoken description is the label text followed by the status_text string, joined
            // as "text, suffix".
            label.contentDescription = "${label.text}, ${StringResolver.get(act, R.string.status_text)}"
        }
    }

    private fun playGoHomeAnimation() {
        // getIdentifier returns 0 when no raw resource with this name exists, and then nothing is
        // loaded.
        val resId =
            dashboardFragment.resources.getIdentifier("go_home_button", "raw", dashboardFragment.context?.packageName)
        if (resId == 0) return

        // This listener receives only a successfully loaded composition, so a failed load never
        // reaches applyComposition.
        LottieCompositionFactory.fromRawRes(dashboardFragment.activity, resId)
            .addListener { applyComposition(it) }
    }

    private fun applyComposition(composition: LottieComposition) {
        val goHomeAnimation = dashboardFragment.binding.dashboardGoHomeButton.apply {
            setComposition(composition)
            setMinAndMaxFrame(0, 1000)
        }
        // The next button is shown before playback begins.
        dashboardFragment.toggleNextButton(true)
        goHomeAnimation.playAnimation()
    }
}
