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
}
