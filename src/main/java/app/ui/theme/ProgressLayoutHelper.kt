/*
 * Sizes and colors a circular progress area from the screen's shorter side. applyLayout sets the
 * progress and button colors only when an activity is given. It then makes rlLeftPart a square
 * three quarters of the shorter screen dimension, gives the spacer a right margin of a fifth of
 * that size, and shows the area.
 */
package app.ui.theme

import android.content.res.Resources
import android.graphics.Color
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.resolveColor
import com.selrotro.selrotro.extensions.show
import com.selrotro.selrotro.widgets.circleProgress.CircleProgressBar

class ProgressLayoutHelper {

    companion object {
        fun applyLayout(
            ctx : FragmentActivity?,
            btnLeftPart: Button,
            cpbLeftPart: CircleProgressBar,
            rlLeftPart: RelativeLayout,
            spacer : Space,
        ) {
            if (ctx != null) {
                cpbLeftPart.progressColor = ctx.resolveColor(R.color.update_progress)
                btnLeftPart.setTextColor(ctx.resolveColor(R.color.update_button_text))
            }

            // The system resources' display metrics are used rather than ctx's, so sizing still
            // works when ctx is null.
            val displayMetrics = Resources.getSystem().displayMetrics
            val deviceWidth = displayMetrics.widthPixels
            val deviceHeight = displayMetrics.heightPixels

            if (ctx != null) {
                btnLeftPart.setTextColor(ctx.resolveColor(R.color.update_button_text))
                cpbLeftPart.setBackgroundColor(Color.TRANSPARENT)
            }

            // Example: a 1080 x 2340 screen gives 1080, then 810 after the 0.75 factor, so
            // rlLeftPart becomes 810 x 810 and the spacer's right margin 162.
            var width = when {
                deviceWidth > deviceHeight -> deviceHeight
                else -> deviceWidth
            }

            width = (0.75 * width).toInt()

            // Both casts throw ClassCastException unless rlLeftPart and spacer sit in a
            // ConstraintLayout; assigning layoutParams back applies the change.
            var params: ConstraintLayout.LayoutParams =
                rlLeftPart.layoutParams as ConstraintLayout.LayoutParams

            params.width = width
            params.height = width

            rlLeftPart.layoutParams = params

            params = spacer.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, 0, (width * 0.2f).toInt(), 0)

            spacer.layoutParams = params

            rlLeftPart.show()
        }
    }

}
