package app.ui.schedule

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** A screen that can dim itself behind an overlay while a tutorial step or message runs. */
interface DashboardTutorialHost {
    var darkOverlayView: View?

    /** Dims the layout for a moment, restores it, then runs [function]. */
    fun runAnimation(layout: ConstraintLayout, context: Context, function: () -> Unit) {
        layout.animate().alpha(0.4f).setDuration(300).withEndAction {
            layout.alpha = 1f
            function()
        }.start()
    }

    /** Lays a dark layer over [layout], then runs [function] to lift the views the step shows. */
    fun showTutorialBinding(layout: View, context: Context, function: () -> Unit) {
        if (darkOverlayView == null && layout is android.view.ViewGroup) {
            darkOverlayView = View(context).apply { setBackgroundColor(0xB3000000.toInt()) }
            layout.addView(darkOverlayView, android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
        }
        function()
    }

    fun hideTutorialLayout(layout: View) {
        darkOverlayView?.let { (layout as? android.view.ViewGroup)?.removeView(it) }
        darkOverlayView = null
    }

    /** A tour step's transition ended. */
    fun onTransitionDone() {}
}
