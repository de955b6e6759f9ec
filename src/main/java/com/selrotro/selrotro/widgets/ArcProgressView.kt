package com.selrotro.selrotro.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** The arc around the mow button; [setProgress] takes 0-73 for a full run. */
class ArcProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 12f }
    private var progress = 0f

    fun setProgressColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /** Uses the start colour while [useStart], else the end colour. */
    fun setColors(useStart: Boolean, start: Int, end: Int) = setProgressColor(if (useStart) start else end)

    fun setProgress(value: Float) {
        progress = value
        invalidate()
    }

    fun getProgress() = progress

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth
        canvas.drawArc(RectF(inset, inset, width - inset, height - inset), 0f, progress / 73f * 264f, false, paint)
    }
}
