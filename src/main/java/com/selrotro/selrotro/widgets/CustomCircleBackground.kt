/*
 * Draws a fixed 120 by 120 pixel circle with a centred label that may span several lines. The tag
 * value is stored as the view's tag for click handlers to read, and the selected state only
 * changes the circle's opacity.
 */
package com.selrotro.selrotro.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/** A round arc-menu choice (a duration or a zone) with its label; [tagValue] is its tag. */
class CustomCircleBackground(context: Context, private val label: String?, tagValue: Int) : View(context) {
    private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4CAF50") }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER; textSize = 28f }

    init {
        tag = tagValue
        contentDescription = label
        minimumWidth = 120
        minimumHeight = 120
    }

    fun setViewVisibility(visibility: Int) {
        this.visibility = visibility
    }

    /**
     * The measure specs are ignored: the view always asks for exactly 120 by 120 pixels.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(120, 120)

    override fun onDraw(canvas: Canvas) {
        // Selected choices are drawn fully opaque, the others at alpha 160 out of 255.
        circle.alpha = if (isSelected) 255 else 160
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, circle)
        // Each line sits 30 pixels lower than the one before. With two lines, the first baseline
        // is at the centre and the second at centre plus 30.
        label?.split("\n")?.forEachIndexed { i, line -> canvas.drawText(line, width / 2f, height / 2f + (i * 30f), text) }
    }
}
