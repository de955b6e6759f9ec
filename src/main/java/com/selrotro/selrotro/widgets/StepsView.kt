/*
 * Builds one numbered, equally wide label per step and dims every label except the selected one.
 * Rebuilding the row keeps the current selection.
 */
package com.selrotro.selrotro.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** The numbered steps of a flow in a row; the current one stands out. */
class StepsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * -1 means no step is selected, so all labels are dimmed.
     */
    var selectedStep = -1
        private set

    fun setStepsNumber(count: Int) {
        removeAllViews()
        repeat(count) { addView(TextView(context).apply { text = "${it + 1}"; gravity = Gravity.CENTER }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
        // Applies the kept selection to the new labels at once, without animation.
        selectStep(selectedStep, false)
    }

    fun selectStep(index: Int, animate: Boolean) {
        selectedStep = index
        // An index outside the row dims every label to 0.4 alpha.
        for (i in 0 until childCount) getChildAt(i).animate().alpha(if (i == index) 1f else 0.4f).setDuration(if (animate) 300L else 0L)
    }
}
