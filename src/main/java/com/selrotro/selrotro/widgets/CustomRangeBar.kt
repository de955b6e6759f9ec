/*
 * A two-thumb range bar whose thumbs are placed by their margins inside a ConstraintLayout.
 * setRange turns step indexes into percentages, and posted callbacks in setUpViews measure the
 * track and thumbs after layout and then place each thumb from those percentages.
 * dispatchTouchEvent picks a thumb on press and moves it during a drag by rewriting its margin.
 * After each move, notifyRangeChanged reads both thumbs' on-screen rects back into whole
 * percentages for the listener. Nothing is reported until setView supplies a binding, whose root's
 * screen position also shifts the hit tests, and once that is set a listener must be in place
 * before the first drag, since the listener field has no default.
 */
package com.selrotro.selrotro.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrotro.selrotro.R
import app.databinding.NearWireBinding
import app.databinding.RangeBarBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import reactive.TimerObservable
import java.util.concurrent.TimeUnit

class CustomRangeBar(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context!!, attrs) {
    /**
     * Receives the binding given to setView, together with the left and right thumb centres as
     * whole percentages from 0 to 100 of the track width.
     */
    interface OnRangeChangeListener {
        fun onRangeChanged(nearWireAlertView: NearWireBinding, min: Int, max: Int)
    }

    /**
     * Stays null until setView runs; while it is null, notifyRangeChanged reports nothing.
     */
    private var nearWireAlertView: NearWireBinding? = null
    lateinit var binding: RangeBarBinding
    private lateinit var listener: OnRangeChangeListener
    /**
     * Raw screen x of the last press or forced release; during a move with no active thumb, it is
     * compared with the current x to pick a thumb.
     */
    private var lastTouchX: Int = 0
    /**
     * Both widths are pixels taken from global visible rects in posted callbacks and stay 0 until
     * those run; trackWidth is a divisor in notifyRangeChanged.
     */
    private var trackWidth: Int = 0
    private var thumbWidth: Int = 0

    /**
     * Thumb positions in percent of the track, defaulting to the full range; they are read only
     * when the posted callbacks first place the thumbs.
     */
    private var minPercent: Double = 0.0
    private var maxPercent = 100.0
    private var numOfValues = 0

    private var stepPercent: Double = 0.0
    /**
     * -1 means no thumb is being dragged; otherwise it holds the view id of the dragged thumb.
     */
    private var activeThumbId = -1

    /**
     * On-screen origin of the track, read once after layout.
     */
    private val trackLocation = intArrayOf(0, 0)
    /**
     * On-screen origin of the setView root; it is added to the thumb rects before they are
     * compared with raw touch coordinates.
     */
    private val screenOffset = intArrayOf(0, 0)
    private val trackRect = Rect()
    private var leftThumbRect = Rect()
    private var rightThumbRect = Rect()

    init {
        setUpViews()
    }

    // Inner values sit in the middle of their step; the ends map to 0 and 100
    private fun valueToPercent(pointValue: Int): Double {
        // Example with numOfValues 4 (stepPercent 25): value 0 gives 0, value 1 gives 2*25-12.5 =
        // 37.5, value 3 gives 87.5, and value 4 gives 100.
        return when (pointValue) {
            0 -> {
                0.0
            }
            numOfValues -> {
                100.0
            }
            else -> {
                (pointValue + 1) * stepPercent - stepPercent / 2
            }
        }
    }

    /**
     * Sets the right margin so the thumb centre falls at maxPercent, truncated to a whole percent.
     * With trackWidth 400, thumbWidth 40 and maxPercent 62.5: 62*400/100 = 248, so the margin is
     * 400-248-20 = 132.
     */
    private fun positionRightThumb() {
        val adjust = thumbWidth / 2

        val params = binding.rightThumb.layoutParams as LayoutParams
        // At 0% a full thumb width is added to the margin rather than half a width being
        // subtracted.
        val percentagePart = if (maxPercent == 0.0) -thumbWidth else adjust

        params.rightMargin = trackWidth - (maxPercent.toInt() * trackWidth / 100) - percentagePart
        if (params.rightMargin < 0) {
            params.rightMargin = 0
        }
        binding.rightThumb.layoutParams = params
    }

    /**
     * Mirror of positionRightThumb for the left margin. With trackWidth 400, thumbWidth 40 and
     * minPercent 37.5: 37*400/100 = 148, so the margin is 148-20 = 128. At 100% a full thumb width
     * is subtracted from the margin instead.
     */
    private fun positionLeftThumb() {
        val adjust = thumbWidth / 2

        val params = binding.leftThumb.layoutParams as LayoutParams
        val percentagePart = if (minPercent == 100.0) -thumbWidth else adjust
        params.leftMargin = minPercent.toInt() * trackWidth / 100 - percentagePart
        if (params.leftMargin < 0) {
            params.leftMargin = 0
        }
        binding.leftThumb.layoutParams = params
    }

    /**
     * Converts each thumb's centre (right edge minus half a width), measured from the track's left
     * edge, into an integer percent. With track left 100, trackWidth 400, thumbWidth 40 and thumb
     * right 248: (248-100-20)*100/400 = 32. The width must already be measured, because integer
     * division by 0 throws.
     */
    private fun notifyRangeChanged() {
        binding.leftThumb.getGlobalVisibleRect(leftThumbRect)
        binding.rightThumb.getGlobalVisibleRect(rightThumbRect)

        var leftPercent =
            ((leftThumbRect.right - trackRect.left - thumbWidth / 2) * 100 / trackWidth)
        var rightPercent =
            ((rightThumbRect.right - trackRect.left - thumbWidth / 2) * 100 / trackWidth)

        // A thumb touching an end of the track, or a value outside 0..100, is snapped to that end.
        if (leftThumbRect.right == trackRect.right || leftPercent > 100) {
            leftPercent = 100
        } else if (leftThumbRect.left == trackRect.left || leftPercent < 0) {
            leftPercent = 0
        }

        if (rightThumbRect.right == trackRect.right || rightPercent > 100) {
            rightPercent = 100
        } else if (rightThumbRect.left == trackRect.left || rightPercent < 0) {
            rightPercent = 0
        }
        if (nearWireAlertView !== null) {
            listener.onRangeChanged(nearWireAlertView!!, leftPercent, rightPercent)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setUpViews() {
        binding = RangeBarBinding.inflate(LayoutInflater.from(context), this, true)
        val viewSize = Rect()
        binding.track.post {
            binding.track.getLocationOnScreen(trackLocation)
            binding.track.getGlobalVisibleRect(trackRect)
            binding.track.getGlobalVisibleRect(viewSize)
            trackWidth = viewSize.right - viewSize.left
        }

        binding.leftThumb.post {
            // thumbWidth is taken from whichever thumb callback runs first, so both thumbs are
            // treated as equally wide.
            if (thumbWidth == 0) {
                binding.leftThumb.getGlobalVisibleRect(viewSize)
                thumbWidth = viewSize.right - viewSize.left
            }
            // Placement uses trackWidth, which the track's own posted callback sets.
            positionLeftThumb()
        }
        binding.rightThumb.post {
            if (thumbWidth == 0) {
                binding.rightThumb.getGlobalVisibleRect(viewSize)
                thumbWidth = viewSize.right - viewSize.left
            }
            positionRightThumb()
        }

        // Returning true claims any gesture that starts on a thumb, so the later move and up
        // events of that gesture keep passing through this view's dispatchTouchEvent.
        binding.leftThumb.setOnTouchListener { _, _ ->
            true
        }
        binding.rightThumb.setOnTouchListener { _, _ ->
            true
        }
    }

    /**
     * Takes step indexes from 0 to numOfValues, and a null bound keeps its previous percentage. It
     * only stores the values, so it must run before the posted callbacks place the thumbs.
     */
    fun setRange(min: Int?, max: Int?, numOfValues: Int) {
        stepPercent = 100.0 / numOfValues
        this.numOfValues = numOfValues
        if (min !== null) {
            minPercent = valueToPercent(min)
        }
        if (max !== null) {
            maxPercent = valueToPercent(max)
        }
    }

    /**
     * Sees every touch before the children do and drives the thumbs from raw screen coordinates,
     * then always forwards the event to the default dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Refreshed on every event so that each branch compares the thumbs' current positions.
        binding.leftThumb.getGlobalVisibleRect(leftThumbRect)
        binding.rightThumb.getGlobalVisibleRect(rightThumbRect)

        event?.let {
            val x = it.rawX.toInt()
            val y = it.rawY.toInt()
            // These are the target left edge and the target right edge that keep the finger at the
            // thumb centre.
            val leftThumbStart = event.rawX.toInt() - thumbWidth / 2
            val rightThumbStart = event.rawX.toInt() + thumbWidth / 2
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchX = x
                    // When the thumbs are stacked, no thumb is chosen here and the direction of
                    // the next move decides instead. A press that hits neither thumb leaves
                    // activeThumbId unchanged.
                    if (leftThumbRect.right != rightThumbRect.right) {
                        // Determine whether to handle action for the left or right thumb
                        if ((leftThumbRect.left + screenOffset[0]) <= x && (leftThumbRect.right + screenOffset[0]) >= x) {
                            if ((leftThumbRect.top + screenOffset[1]) <= y && (leftThumbRect.bottom + screenOffset[1]) >= y) {
                                activeThumbId = R.id.left_thumb
                                return super.dispatchTouchEvent(event)
                            }
                        }

                        if ((rightThumbRect.left + screenOffset[0]) <= x && (rightThumbRect.right + screenOffset[0]) >= x) {
                            if ((rightThumbRect.top + screenOffset[1]) <= y && (rightThumbRect.bottom + screenOffset[1]) >= y) {
                                activeThumbId = R.id.right_thumb
                            }
                        }
                    } else {
                        activeThumbId = -1
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    when (activeThumbId) {
                        R.id.left_thumb -> {
                            val params =
                                (binding.leftThumb.layoutParams as LayoutParams)
                            if (leftThumbRect.right < rightThumbRect.right) {
                                // Example: rawX 300, thumbWidth 40 and track at screen x 100 give
                                // a margin of 300-20-100 = 180.
                                params.leftMargin = leftThumbStart - trackLocation[0]
                            } else {
                                // Stop at the right thumb and release the drag
                                params.leftMargin =
                                    rightThumbRect.left - (trackLocation[0] - screenOffset[0])
                                activeThumbId = -1
                                lastTouchX = x
                            }
                            if (params.leftMargin < 0) {
                                params.leftMargin = 0
                            }
                            binding.leftThumb.layoutParams = params
                        }
                        R.id.right_thumb -> {
                            val params =
                                (binding.rightThumb.layoutParams as LayoutParams)
                            if (rightThumbRect.left > leftThumbRect.left) {
                                // Example: trackRect.right 500, screenOffset x 0 and rawX 300 give
                                // a margin of 500-(300+20) = 180.
                                params.rightMargin = trackRect.right + screenOffset[0] - rightThumbStart
                            } else {
                                // Stop at the left thumb and release the drag
                                params.rightMargin = trackRect.right - leftThumbRect.right
                                activeThumbId = -1
                                lastTouchX = x
                            }
                            if (params.rightMargin < 0) {
                                params.rightMargin = 0
                            }
                            binding.rightThumb.layoutParams = params
                        }
                        else -> {
                            // No active thumb: pick one from the drag direction
                            if (lastTouchX > x) {
                                val params = (binding.leftThumb.layoutParams as LayoutParams)
                                val ltParams = (binding.leftThumb.layoutParams as LayoutParams)
                                params.leftMargin = ltParams.leftMargin - 1
                                binding.leftThumb.layoutParams = params
                                activeThumbId = R.id.left_thumb
                            } else if (lastTouchX < x) {
                                val params =
                                    (binding.rightThumb.layoutParams as LayoutParams)
                                val ltParams =
                                    (binding.rightThumb.layoutParams as LayoutParams)
                                params.rightMargin = ltParams.rightMargin - 1
                                binding.rightThumb.layoutParams = params
                                activeThumbId = R.id.right_thumb
                            }
                        }
                    }
                    // Reports after every move, whichever branch ran.
                    notifyRangeChanged()
                }
                MotionEvent.ACTION_UP -> {
                    // When the thumbs overlap, snap the active one against the other and report after a short delay
                    if (leftThumbRect.left + thumbWidth / 2 >= rightThumbRect.left) {
                        when (activeThumbId) {
                            R.id.left_thumb -> {
                                val params =
                                    (binding.leftThumb.layoutParams as LayoutParams)
                                params.leftMargin =
                                    rightThumbRect.left - (trackLocation[0] - screenOffset[0])
                                binding.leftThumb.layoutParams = params
                            }
                            R.id.right_thumb -> {
                                val params =
                                    (binding.rightThumb.layoutParams as LayoutParams)
                                params.rightMargin = trackRect.right - leftThumbRect.right
                                binding.rightThumb.layoutParams = params
                            }
                        }

                        // The delay gives the snapped margins time to take effect before the rects
                        // are read again; errors are only printed.
                        TimerObservable.timer(100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                notifyRangeChanged()
                            }, { error -> error.printStackTrace() })
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun setOnMoveListener(listener: OnRangeChangeListener) {
        this.listener = listener
    }

    /**
     * Stores the binding that is handed back to the listener, and after layout copies its root's
     * screen location into screenOffset for the hit tests.
     */
    fun setView(nearWireAlertBinding: NearWireBinding) {
        this.nearWireAlertView = nearWireAlertBinding
        this.nearWireAlertView?.root?.post {
            this.nearWireAlertView?.root?.getLocationOnScreen(screenOffset)
        }
    }
}
