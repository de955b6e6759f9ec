/*
 * Stand-in for the virtual joystick view library, which the registry does not serve: a round pad
 * whose button follows the finger and reports its angle and strength, as the library's view does.
 */
package io.github.controlwear.virtual.joystick.android

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

class JoystickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** [angle] in degrees counter-clockwise from the right, [strength] 0-100 from the centre to the border. */
    fun interface OnMoveListener {
        fun onMove(angle: Int, strength: Int)
    }

    private var listener: OnMoveListener? = null
    private val buttonPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f; color = Color.GRAY }
    private var dx = 0f
    private var dy = 0f

    private val radius get() = min(width, height) / 2f

    fun setOnMoveListener(listener: OnMoveListener?) {
        this.listener = listener
    }

    fun setButtonColor(color: Int) {
        buttonPaint.color = color
        invalidate()
    }

    /** Drops the drag under way: the button goes back to the centre. */
    fun stopTracking() = moveTo(0f, 0f)

    val angle: Int get() = if (dx == 0f && dy == 0f) 0 else Math.toDegrees(atan2(-dy, dx).toDouble()).toInt().let { if (it < 0) it + 360 else it }

    val strength: Int get() = if (radius <= 0f) 0 else (100 * hypot(dx, dy) / radius).toInt().coerceAtMost(100)

    private fun moveTo(x: Float, y: Float) {
        val distance = hypot(x, y)
        val scale = if (distance > radius && distance > 0f) radius / distance else 1f
        dx = x * scale
        dy = y * scale
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> moveTo(event.x - width / 2f, event.y - height / 2f)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> moveTo(0f, 0f)
            else -> return false
        }
        listener?.onMove(angle, strength)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(width / 2f, height / 2f, radius - borderPaint.strokeWidth, borderPaint)
        canvas.drawCircle(width / 2f + dx, height / 2f + dy, radius / 4f, buttonPaint)
    }
}
