/*
 * Builds a plain Dialog once, at construction. It shows a colored square FrameLayout holding an
 * indeterminate ProgressBar, tinted and centered at half the square's side, on a transparent
 * window. The Builder gathers options through chained setters. build() passes the Builder to the
 * private constructor, which reads the options once, so later Builder changes never reach a dialog
 * already built.
 */
package loading

import android.app.Activity
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** A spinner in a square of [size] dp over the screen. */
class LoadingDialog private constructor(activity: Activity, builder: Builder) {

    private val waitForShown = builder.waitForShown
    private val dialog = Dialog(activity).apply {
        // size is in dp and is turned into pixels by screen density: 100 dp at density 2.5 gives a
        // 250 px side and a 125 px spinner.
        val side = (builder.size * activity.resources.displayMetrics.density).toInt()
        val box = FrameLayout(activity).apply { setBackgroundColor(builder.backgroundColor) }
        box.addView(ProgressBar(activity).apply {
            indeterminateTintList = ColorStateList.valueOf(builder.foregroundColor)
        }, FrameLayout.LayoutParams(side / 2, side / 2, Gravity.CENTER))
        setContentView(box, FrameLayout.LayoutParams(side, side))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(builder.cancelable)
    }

    val isShowing: Boolean get() = dialog.isShowing

    fun show() {
        // A second show while the dialog is showing does nothing.
        if (!dialog.isShowing) dialog.show()
    }

    /** With wait-for-shown, a dismiss right after show waits until the dialog has been drawn. */
    fun dismiss() {
        if (waitForShown) dialog.window?.decorView?.post { dialog.dismiss() } else dialog.dismiss()
    }

    class Builder(private val activity: Activity) {
        /**
         * Each option is readable, but it is set only through its chained setter. The defaults
         * are: shown at once on dismiss, not cancelable, 100 dp, and a white spinner on dark gray.
         */
        var waitForShown = false; private set
        var cancelable = false; private set
        var size = 100; private set
        var foregroundColor = Color.WHITE; private set
        var backgroundColor = Color.DKGRAY; private set

        fun setWaitForShown(wait: Boolean) = apply { waitForShown = wait }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setSize(size: Int) = apply { this.size = size }
        fun setForegroundColor(color: Int) = apply { foregroundColor = color }
        /**
         * Sets the spinner's tint, just as setForegroundColor does, since the dialog shows no
         * text.
         */
        fun setTextColor(color: Int) = apply { foregroundColor = color }
        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
        fun build() = LoadingDialog(activity, this)
    }
}
