/*
 * Draws a full track ring and, over it, a progress arc that starts at the top. Progress is clamped
 * to 0 to 100. The stroke scales with the view's size, and both colours stay 0 (transparent) until
 * setup is called.
 */
package com.selrotro.selrotro.widgets.circleProgress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise with the progress, 0 to 100. */
class CircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val ring = RectF()
    var progressColor = 0
    private var trackColor = 0
    var progress = 0f
        private set

    fun setup(rounded: Boolean, progressColor: Int, trackColor: Int) {
        paint.strokeCap = if (rounded) Paint.Cap.ROUND else Paint.Cap.BUTT
        this.progressColor = progressColor
        this.trackColor = trackColor
        invalidate()
    }

    fun setProgress(progress: Float) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is a twelfth of the shorter side; a 240 pixel view gets a 20 pixel ring.
        paint.strokeWidth = minOf(width, height) / 12f
        // The ring is inset by a full stroke width on each side, which keeps the stroke inside the
        // view.
        ring.set(paint.strokeWidth, paint.strokeWidth, width - paint.strokeWidth, height - paint.strokeWidth)
        paint.color = trackColor
        canvas.drawArc(ring, 0f, 360f, false, paint)
        paint.color = progressColor
        // Starts at -90 degrees (the top), at 3.6 degrees per percent: 25 percent draws a 90
        // degree quarter arc.
        canvas.drawArc(ring, -90f, 3.6f * progress, false, paint)
    }
}
