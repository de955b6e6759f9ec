package app.overlay

import android.app.AlertDialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.DisplayMetrics
import android.view.View
import app.ui.connectionicons.DialogConfig

/** One stop of a tour: the view it shows, its text, where the text goes ('t' top) and the cut-out's shape. */
class TourStep(private val anchor: View?, val text: String, val gravity: Char, private val shape: TourShape) {
    fun anchorView(): View = anchor!!

    fun highlighter() = shape
}

/** Cuts the step's view out of the overlay with [paint] (a CLEAR pen) and writes the step's text. */
abstract class TourShape {
    abstract fun cutOut(canvas: Canvas, context: Context, step: TourStep, paint: Paint): RectF

    fun draw(canvas: Canvas, context: Context, dialog: Pair<AlertDialog?, DialogConfig>?, position: PointF, offset: Float, step: TourStep, paint: Paint) {
        val hole = cutOut(canvas, context, step, paint)
        if (step.text.isEmpty()) return
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 42f }
        val y = if (step.gravity == 't') hole.top - 40f else hole.bottom + 60f
        canvas.drawText(step.text, 40f, y.coerceIn(60f, canvas.height - 20f), text)
    }

    protected fun windowRect(view: View): RectF {
        val xy = IntArray(2)
        view.getLocationInWindow(xy)
        return RectF(xy[0].toFloat(), xy[1].toFloat(), (xy[0] + view.width).toFloat(), (xy[1] + view.height).toFloat())
    }
}

/** A circle of [sizeDp] around the step's view (an arc-menu item). */
class TutorialArcShape(private val sizeDp: Float, private val metrics: DisplayMetrics) : TourShape() {
    override fun cutOut(canvas: Canvas, context: Context, step: TourStep, paint: Paint): RectF {
        val rect = windowRect(step.anchorView())
        val radius = maxOf(sizeDp * metrics.density, rect.width()) / 2f
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint)
        return RectF(rect.centerX() - radius, rect.centerY() - radius, rect.centerX() + radius, rect.centerY() + radius)
    }
}

/** The given [target] rectangle, with corners of [heightDp] / 8. */
class TutorialTargetShape(private val heightDp: Float, private val target: RectF) : TourShape() {
    override fun cutOut(canvas: Canvas, context: Context, step: TourStep, paint: Paint): RectF {
        val corner = heightDp / 8f * context.resources.displayMetrics.density
        canvas.drawRoundRect(target, corner, corner, paint)
        return target
    }
}
