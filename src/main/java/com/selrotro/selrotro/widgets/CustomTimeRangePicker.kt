/*
 * Draws a 24-hour circular dial on which the user drags thumbs to pick one time range, or two
 * ranges in SPLIT mode, with the times rounded to whole or half hours. Each range end is held
 * twice, as a Calendar hour and minute and as an angle in radians. The public setters and
 * mergeRanges derive angles from Calendars, while dragThumb writes angles from touch points and
 * then syncs the Calendars through setTimeFromAngle. onSizeChanged fixes the center and radii that
 * onDraw uses to place thumbs, and onTouchEvent hit-tests against the thumb positions onDraw last
 * stored. Results reach the host through OnTimeChangeListener and OnPressListener, and setState
 * reshapes the ranges when the mode changes.
 */
package com.selrotro.selrotro.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.spToPx
import app.ui.theme.Logger
import java.util.Calendar
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The JvmOverloads constructor gives the two- and three-argument forms used for XML inflation;
 * defStyle defaults to 0 and is passed to obtainStyledAttributes as the default style attribute.
 */
class CustomTimeRangePicker @JvmOverloads constructor(
    context: Context?,
    attributeSet: AttributeSet?,
    defStyle: Int = 0
) : View(context, attributeSet, defStyle) {
    private var changeListener: OnTimeChangeListener? = null
    private var pressListener: OnPressListener? = null
    /**
     * Shared by all four thumbs. It is set when an out-of-range drag jumps a thumb to a snap point
     * and cleared by the next in-range move; while it stays set, further out-of-range moves leave
     * every angle unchanged.
     */
    private var snapped = false
    /**
     * Set by clampToLimit; while true, ACTION_MOVE drags no thumb until resetLimit clears it.
     */
    private var limitReached = false
    /**
     * Pixel centers of the first range's thumbs, written on each onDraw and read by the
     * ACTION_DOWN hit test, so they lag angle changes until the next draw.
     */
    private var startThumbX = 0
    private var startThumbY = 0
    private var lastTouchX = 0
    private var endThumbX = 0
    private var lastTouchY = 0
    private var endThumbY = 0
    /**
     * Only rewritten when onDraw runs in SPLIT mode; in MERGE they keep the last drawn position,
     * or 0 before any SPLIT draw.
     */
    private var start2ThumbX = 0
    private var start2ThumbY = 0
    private var end2ThumbX = 0
    private var end2ThumbY = 0
    /**
     * Set in onSizeChanged. radius is the outer ring and innerRadius sits arcWidth inside it, so
     * trackWidth always equals arcWidth.
     */
    private var centerX = 0
    private var centerY = 0
    private var radius = 0
    private var innerRadius = 0
    private var trackWidth = 0
    private var arcWidth = 0
    /**
     * Paints and rectangles are reused by every onDraw rather than created per frame.
     */
    private val ringPaint = Paint()
    private val arcPaint = Paint()
    private val arcRect = RectF()
    private val arcBounds = Rect()

    /**
     * Only HOUR_OF_DAY and MINUTE of these Calendars are read or written; the date fields are
     * whatever Calendar.getInstance gave.
     */
    private var start1: Calendar = Calendar.getInstance()
    private var end1: Calendar = Calendar.getInstance()

    /**
     * onTimesChanged fires during drags, in notifyChanged and after merge or split.
     * onTimesCommitted fires on finger up and after merge or split. onLimitReached comes from
     * clampToLimit.
     */
    interface OnTimeChangeListener {
        fun onTimesChanged(start1: Calendar,
                           end1: Calendar,
                           start2: Calendar,
                           end2: Calendar,
                           state: RangeMode)
        // The duration is packed into a fresh Calendar's HOUR_OF_DAY and MINUTE, so 7 hours 30
        // arrives as 07:30 of the current day.
        fun onTotalTimeChanged(totalTime: Calendar)
        fun onTimesCommitted(start1: Calendar,
                             end1: Calendar,
                             start2: Calendar,
                             end2: Calendar,
                             state: RangeMode)
        fun onLimitReached()
    }

    /**
     * Reports true when ACTION_DOWN lands on a thumb, and false on a miss, finger up or cancel.
     */
    interface OnPressListener {
        fun onPressChanged(pressed: Boolean)
    }


    /**
     * Only selects the hour label style: AM gives 12-hour labels with AM/PM suffixes, PM gives
     * zero-padded 24-hour labels (see setTimeConvention).
     */
    enum class Meridiem {
        AM,
        PM
    }

    /**
     * In SPLIT a second arc with its own two thumbs is drawn and draggable; in MERGE only the
     * first range exists.
     */
    enum class RangeMode {
        SPLIT, MERGE
    }
    /**
     * Tells dragThumb which angle a move should change.
     */
    private enum class Thumb {
        START1,
        END1,
        START2,
        END2
    }

    private var start2: Calendar = Calendar.getInstance()
    private var end2: Calendar = Calendar.getInstance()
    /**
     * Starts in MERGE, so only the first range is live until setState(SPLIT).
     */
    private var state: RangeMode = RangeMode.MERGE
    private var meridiem = Meridiem.PM
    private var enabled = true

    /**
     * Spans are compared in dial degrees at 15 per hour. 22 * 15 + 15 = 345 degrees, at most 23
     * hours; 15 degrees is at least 1 hour.
     */
    private var maxArcSpan = 22 * 15 + 15
    private var minArcSpan = 15

    /**
     * With a null context nothing is read and every field keeps its initializer value.
     */
    private fun initFromAttributes(context: Context?, attrs: AttributeSet?, defStyle: Int) {
        context?.let { c ->
            val a: TypedArray =
                c.obtainStyledAttributes(attrs, R.styleable.CustomTimeRangePicker, defStyle, 0)

            // Fallback sizes are raw pixel counts, not dp.
            thumbSize = a.getDimensionPixelSize(R.styleable.CustomTimeRangePicker_msp_thumb_size, 50)

            arcWidth = a.getDimensionPixelSize(R.styleable.CustomTimeRangePicker_msp_arc_width, 70)
            strokeWidth = a.getDimensionPixelSize(R.styleable.CustomTimeRangePicker_msp_ring_width, 20)
            minimumPadding = a.getDimensionPixelSize(R.styleable.CustomTimeRangePicker_msp_minimum_padding, 60)
            arcColor = a.getColor(R.styleable.CustomTimeRangePicker_msp_arc_color, Color.TRANSPARENT)
            ringColor = a.getColor(R.styleable.CustomTimeRangePicker_msp_ring_color, Color.RED)

            startThumbDrawable =
                a.getDrawable(R.styleable.CustomTimeRangePicker_msp_start_1_drawable)
            endThumbDrawable = a.getDrawable(R.styleable.CustomTimeRangePicker_msp_end_1_drawable)
            textColor = a.getColor(R.styleable.CustomTimeRangePicker_msp_ring_text_color,
                ContextCompat.getColor(c, R.color.picker_text))

            // first range starts at 00:00
            start1.set(Calendar.HOUR_OF_DAY, 0)
            start1.set(Calendar.MINUTE, 0)

            // angles are kept in radians
            start1Angle = angleToRadians(timeToAngle(start1))
            // end1 is never set here, so it keeps the hour from Calendar.getInstance. timeToAngle
            // counts the minute only when it is exactly 30, so at 14:47 end1Angle is that of
            // 14:00.
            end1Angle = angleToRadians(timeToAngle(end1))

            val r = a.getColor(R.styleable.CustomTimeRangePicker_msp_end_2_drawable, Color.TRANSPARENT)
            val r2 = a.getColor(R.styleable.CustomTimeRangePicker_msp_start_2_drawable, Color.TRANSPARENT)

            start2.set(Calendar.HOUR_OF_DAY, r2)
            start2.set(Calendar.MINUTE, 0)

            end2.set(Calendar.HOUR_OF_DAY, r)
            end2.set(Calendar.MINUTE, 0)

            start2Angle = angleToRadians(timeToAngle(start2))
            end2Angle = angleToRadians(timeToAngle(end2))

            // margin is the mean of six padding values; onSizeChanged subtracts it from the
            // radius.
            margin = (paddingLeft + paddingRight + paddingBottom + paddingTop + paddingEnd + paddingStart) / 6

            // Recycled only after the last attribute read; the TypedArray must not be used
            // afterwards.
            a.recycle()

            if (isInEditMode) {
            }
        }


    }

    /**
     * Builds the duration from Calendar fields rather than angles, relying on the lenient default
     * of Calendar.getInstance to borrow across zero.
     */
    private fun computeTotalTime() : Calendar {
        val time = Calendar.getInstance()
        // A negative difference borrows. 08:30 to 12:00 sets hour 4 and minute -30, read back as
        // 03:30; 22:00 to 02:00 sets hour -20, read back as 04.
        time.set(Calendar.HOUR_OF_DAY, end1.get(Calendar.HOUR_OF_DAY) - start1.get(Calendar.HOUR_OF_DAY))
        time.set(Calendar.MINUTE, end1.get(Calendar.MINUTE) - start1.get(Calendar.MINUTE))

        if (state == RangeMode.SPLIT) {

            // In SPLIT mode this also writes start2 and end2 from their angles.
            setTimeFromAngle(start2, radiansToDegrees(start2Angle).toDouble(), 6)
            setTimeFromAngle(end2, radiansToDegrees(end2Angle).toDouble(), 6)

            val s2e2 = Calendar.getInstance()
            s2e2.set(Calendar.HOUR_OF_DAY, end2.get(Calendar.HOUR_OF_DAY) - start2.get(Calendar.HOUR_OF_DAY))
            s2e2.set(Calendar.MINUTE, end2.get(Calendar.MINUTE) - start2.get(Calendar.MINUTE))

            // Hours are added with add, so the first range's hours are kept; the half-hour parts
            // are combined below.
            time.add(Calendar.HOUR_OF_DAY, s2e2.get(Calendar.HOUR_OF_DAY))
            // Both minutes are 0 or 30, so their sum is 0, 30 or 60. For 3:30 plus 2:30, the add
            // gives 5:30, and the next branch turns that into 6:00.
            if (time.get(Calendar.MINUTE) == 0 && s2e2.get(Calendar.MINUTE) == 30 || time.get(
                    Calendar.MINUTE
                ) == 30 && s2e2.get(Calendar.MINUTE) == 0
            ) {
                time.set(Calendar.MINUTE, 30)
            } else if (time.get(Calendar.MINUTE) == 30 && s2e2.get(Calendar.MINUTE) == 30) {
                time.add(Calendar.HOUR_OF_DAY, 1)
                time.set(Calendar.MINUTE, 0)

            }
        }
        return time
    }

    /**
     * Measures the first range clockwise from start1 to end1. Once it reaches 20 hours it latches
     * limitReached and tells the listener; the range itself is left as it is.
     */
    private fun clampToLimit() {
        val time = Calendar.getInstance()
        // Clockwise span in dial degrees, kept in 0 to 360 by adding 360 before the modulo: start
        // 350 and end 20 give 30 degrees, 2 hours.
        val theta = (radiansToDegrees(end1Angle) + 360 - radiansToDegrees(start1Angle)) % 360
        setTimeFromAngle(time, theta.toDouble(), 0)
        if (time.get(Calendar.HOUR_OF_DAY) >= 20) {
            limitReached = true
            changeListener?.onLimitReached()
        }
    }

    /**
     * Converts dial degrees to an hour at 15 degrees per hour plus initialHour, rounding to :00 or
     * :30. Dial angles use initialHour 6 because dial 0 degrees is 06:00; span angles use 0.
     * Example: 100 degrees with 6 gives 12.67, so 12:30; 117 degrees gives 12.8, rounded up to
     * 14:00.
     */
    private fun setTimeFromAngle(cal: Calendar, angle: Double, initialHour : Int) {
        var m = 0
        var b = angle / 15 + initialHour
        // A fraction of .75 or more rounds up to the next hour; the fraction stays at .75 or more,
        // so the minute test below gives :00.
        if (b - b.toInt() >= .75) {
            b += 1
        }
        // Only values above 24 wrap; exactly 24 is written as hour 24, which a lenient Calendar
        // reads as 00:00 of the next day.
        if (b > 24) {
            b -= 24
        }
        Logger.e("TimeRange", "Hour: " + b + " HourInt: " + b.toInt())
        val z = b - b.toInt()
        // Fractions below .25 keep :00, so 12.2 gives 12:00 and 12.5 gives 12:30.
        if (z > .25 && z < .75) {
            m = 30
        }

        cal.set(Calendar.HOUR_OF_DAY, b.toInt())
        cal.set(Calendar.MINUTE, m)

    }

    /**
     * Joins the two ranges into one by stretching range 1 over the smaller gap between them, then
     * reports the result.
     */
    private fun mergeRanges() {

        // Angles are first rebuilt from the Calendars, which dragThumb keeps in step in SPLIT
        // mode, so both ends sit exactly on :00 or :30.
        start1Angle = angleToRadians(timeToAngle(start1))
        end1Angle = angleToRadians(timeToAngle(end1))

        // Clockwise gap from end2 round to start1, and from end1 round to start2.
        val thetaStart1End2 = (radiansToDegrees(start1Angle) + 360 - radiansToDegrees(end2Angle)) % 360
        val thetaStart2End1 = (radiansToDegrees(start2Angle) + 360 - radiansToDegrees(end1Angle)) % 360

        // The smaller gap is closed. For 06:00–10:00 and 12:00–16:00 the gaps are 2 and 14 hours,
        // so end1 becomes 16:00 and the range is 06:00–16:00; a tie extends end1.
        if (thetaStart2End1 <= thetaStart1End2) {
            end1Angle = end2Angle
            end1.set(Calendar.HOUR_OF_DAY, end2.get(Calendar.HOUR_OF_DAY))
            end1.set(Calendar.MINUTE, end2.get(Calendar.MINUTE))
        } else {
            start1Angle = start2Angle
            start1.set(Calendar.HOUR_OF_DAY, start2.get(Calendar.HOUR_OF_DAY))
            start1.set(Calendar.MINUTE, start2.get(Calendar.MINUTE))
        }
        // Listeners get the committed times before the change event, both carrying MERGE, since
        // setState sets the mode before calling.
        changeListener?.onTimesCommitted(start1, end1, start2, end2, state)
        changeListener?.onTimesChanged(start1, end1, start2, end2, state)
        val endTime = Calendar.getInstance()
        // The total comes from the merged span, so the 06:00–16:00 example reports 10:00.
        val hour = (radiansToDegrees(end1Angle) + 360 - radiansToDegrees(start1Angle)) % 360
        setTimeFromAngle(endTime, hour.toDouble(), 0)
        changeListener?.onTotalTimeChanged(endTime)
    }

    /**
     * Splits the first range into two ranges.
     * SPLIT mode - Arc divided into two parts.
     * MERGE mode - One entire time range.
     */
    private fun splitRanges() {

        // Span of range 1 as a duration (initialHour 0).
        val endTime = Calendar.getInstance()
        val hour = (radiansToDegrees(end1Angle) + 360 - radiansToDegrees(start1Angle)) % 360
        setTimeFromAngle(endTime, hour.toDouble(), 0)

        // make start and end minutes match
        if (endTime.get(Calendar.HOUR_OF_DAY) > 1 || endTime.get(Calendar.HOUR_OF_DAY) == 1 && endTime.get(
                Calendar.MINUTE
            ) == 30
        ) {
            // From 1:30 up, a stray half hour is dropped so both ends share a minute: 06:30–10:00
            // and 06:00–10:30 both become 06:00–10:00.
            if (start1.get(Calendar.MINUTE) == 30 && end1.get(Calendar.MINUTE) == 0) {
                start1.set(Calendar.MINUTE, 0)
                start1Angle = angleToRadians(timeToAngle(start1))
            } else if (start1.get(Calendar.MINUTE) == 0 && end1.get(Calendar.MINUTE) == 30) {
                end1.set(Calendar.MINUTE, 0)
                end1Angle = angleToRadians(timeToAngle(end1))
            }
        }
        val endTime2 = Calendar.getInstance()
        val hour2 = (radiansToDegrees(end1Angle) + 360 - radiansToDegrees(start1Angle)) % 360
        setTimeFromAngle(endTime2, hour2.toDouble(), 0)
        val endTimeAsHours = endTime2.get(Calendar.HOUR_OF_DAY)
        val endTimeAsMinutes = endTime2.get(Calendar.MINUTE)

        // Spans of 20:30 or more are cut to 20:00 by moving end1 back; end1Angle is refreshed
        // below once the split is applied.
        if (endTimeAsHours > 20 || endTimeAsHours == 20 && endTimeAsMinutes == 30) {
            val reverse = endTimeAsHours - 20
            end1.set(Calendar.HOUR_OF_DAY, end1.get(Calendar.HOUR_OF_DAY) - reverse)
            if (endTimeAsMinutes == 30) {
                end1.set(Calendar.MINUTE, end1.get(Calendar.MINUTE) - 30)
            }
            endTime2.set(Calendar.HOUR_OF_DAY, 20)
            endTime2.set(Calendar.MINUTE, 0)
        }
        val endHour2 = endTime2.get(Calendar.HOUR_OF_DAY)


        var newMin: Int
        var eh = end1.get(Calendar.HOUR_OF_DAY)
        var newHour: Int
        // Range 1 keeps half the span. An even span halves exactly. An odd span leaves a half
        // hour, so end1 lands on :30 (one extra hour back) when it was on :00, and on :00 when it
        // was on :30.
        if (endHour2 % 2 == 1) {
            if (end1.get(Calendar.MINUTE) == 30) {
                newMin = 0
                newHour = 0
            } else {
                newMin = 30
                newHour = 1
            }
        } else {
            newMin = end1.get(Calendar.MINUTE)
            newHour = 0
        }


        // Traces: 06:00–14:00 (8 hours) gives end1 14 - 4 = 10:00, and 06:00–13:00 (7 hours) gives
        // 13 - 3 - 1 = 09:30. Spans under 1:30 leave end1 alone.
        if (endTime2.get(Calendar.HOUR_OF_DAY) > 1 || endTime2.get(Calendar.HOUR_OF_DAY) == 1 && endTime2.get(
                Calendar.MINUTE
            ) == 30
        ) {
            eh -= (endTime2.get(Calendar.HOUR_OF_DAY) / 2)
            eh -= newHour
            end1.set(Calendar.HOUR_OF_DAY, eh)
            end1.set(Calendar.MINUTE, newMin)

            end1Angle = angleToRadians(timeToAngle(end1))
        }


        // The second range starts 2 hours after the new end1, on the same minute.
        start2.set(Calendar.HOUR_OF_DAY, eh + 2)
        start2.set(Calendar.MINUTE, end1.get(Calendar.MINUTE))
        start2Angle = angleToRadians(timeToAngle(start2))

        // Half-span now held by range 1, used to place end2 the same length after start2.
        val rh = (radiansToDegrees(end1Angle) + 360 - radiansToDegrees(start1Angle)) % 360
        var sh: Int
        setTimeFromAngle(endTime2, rh.toDouble(), 0)
        // end2 hour = start1 + twice the half-span + 2, on start1's minute. From 06:00 a 4-hour
        // half gives 16:00, so 06:00–10:00 and 12:00–16:00; a 3:30 half gives 15:00, so
        // 06:00–09:30 and 11:30–15:00.
        sh = start1.get(Calendar.HOUR_OF_DAY)
        sh += endTime2.get(Calendar.HOUR_OF_DAY) * 2
        if (endTime2.get(Calendar.MINUTE) == 30) {
            sh += 1
        }
        end2.set(Calendar.HOUR_OF_DAY, sh + 2)
        end2.set(Calendar.MINUTE, start1.get(Calendar.MINUTE))
        end2Angle = angleToRadians(timeToAngle(end2))

        changeListener?.onTimesCommitted(start1, end1, start2, end2, state)
        changeListener?.onTimesChanged(start1, end1, start2, end2, state)

        val totalTime = Calendar.getInstance()
        // The total is twice the half-span, so both examples report the original 8:00 and 7:00.
        setTimeFromAngle(totalTime, rh * 2.toDouble(), 0)
        changeListener?.onTotalTimeChanged(totalTime)
    }

    /**
     * Moves one thumb to the touch angle when the resulting span obeys the mode's limits,
     * otherwise may snap it. It then syncs the Calendars from the angles and notifies.
     */
    private fun dragThumb(touchX: Int, touchY: Int, t: Thumb) {
        // Y is flipped so up is positive. acos gives 0 to pi and the sign of vY picks the half, so
        // theta is a standard counterclockwise angle from 3 o'clock, like the stored angles.
        val vX = touchX - centerX
        val vY = centerY - touchY
        val cosTheta = vX / sqrt((vX.toDouble().pow(2.0) + vY.toDouble().pow(2.0)))
        var theta = acos(cosTheta)
        if (vY < 0) theta = -theta

        when (t) {
            Thumb.START1 -> {
                // In SPLIT, start1 may move only while range 1 stays at least 15 degrees (1 hour)
                // long and starts at least 30 degrees (2 hours) after end2.
                if (state == RangeMode.SPLIT) {
                    // Clockwise gap from end2 to end1, less 30 degrees: end2 at 90 and end1 at 240
                    // give 120.
                    val maxTheta =
                        (radiansToDegrees(end1Angle) + 360 - radiansToDegrees(end2Angle) - 30) % 360
                    // How long range 1 would be with start1 at the touch.
                    val thisArc =
                        (radiansToDegrees(end1Angle) + 360 - radiansToDegrees(theta)) % 360
                    if (thisArc >= 15 && thisArc <= maxTheta) {
                        start1Angle = theta
                        snapped = false
                    } else if (!snapped) {
                        // Do snapping!
                        if (angularDistance(theta, end2Angle) <= 30)
                        {
                            // Near end2 the thumb snaps to exactly 2 hours after it; near end1 it
                            // snaps to exactly 1 hour before end1, the shortest allowed range.
                            start1Angle = angleToRadians(radiansToDegrees(end2Angle) + 30.0)
                            snapped = true
                        }
                        else if (angularDistance(theta, end1Angle) <= 30) {
                            start1Angle = angleToRadians(radiansToDegrees(end1Angle) - 15.0)
                            snapped = true
                        }
                    }
                } else {
                    // In MERGE, the fixed 15 and minArcSpan bound the span from below and
                    // maxArcSpan from above, all exclusive.
                    val thisArc = (radiansToDegrees(end1Angle) + 360 - radiansToDegrees(theta)) % 360
                    if (thisArc > 15 && thisArc < maxArcSpan && thisArc > minArcSpan) {
                        start1Angle = theta
                    }
                    else if(thisArc >= 350){
                        // Spans of 350 degrees or more go to clampToLimit; spans between
                        // maxArcSpan and 350 leave the thumb where it was.
                        clampToLimit()
                    }
                }
            }
            Thumb.END1 -> {
                if (state == RangeMode.SPLIT) {
                    // Mirrors START1: the span is measured from start1, and end1 must stay 30
                    // degrees before start2.
                    val lowerTheta = (radiansToDegrees(start2Angle) + 360 - radiansToDegrees(start1Angle) - 30) % 360
                    val thisArc = (radiansToDegrees(theta) + 360 - radiansToDegrees(start1Angle)) % 360
                    if (thisArc >= 15 && thisArc <= lowerTheta ) {
                        end1Angle = theta
                        snapped = false
                    } else if (!snapped) {
                        // Do snapping!
                        if (angularDistance(theta, start2Angle) <= 30)
                        {
                            // Snap targets are 2 hours before start2, or 1 hour after start1.
                            end1Angle = angleToRadians(radiansToDegrees(start2Angle) - 30.0)
                            snapped = true
                        }
                        else if (angularDistance(theta, start1Angle) <= 30) {
                            end1Angle = angleToRadians(radiansToDegrees(start1Angle) + 15.0)
                            snapped = true
                        }
                    }
                } else {
                    val thisArc =
                        (radiansToDegrees(theta) + 360 - radiansToDegrees(start1Angle)) % 360
                    if (thisArc > 15 && thisArc < this.maxArcSpan && thisArc > minArcSpan) {
                        end1Angle = theta
                    } else if (thisArc>=350) {
                        clampToLimit()
                    }
                }
            }
            // START2 and END2 move only in SPLIT. In MERGE these branches change nothing, though
            // the syncing and events below still run.
            Thumb.START2 -> {
                if (state == RangeMode.SPLIT) {
                    // start2 must stay 2 hours after end1 and at least 1 hour before end2.
                    val maxTheta =
                        (radiansToDegrees(end2Angle) + 360 - radiansToDegrees(end1Angle) - 30) % 360
                    val thisArc = (radiansToDegrees(end2Angle) + 360 - radiansToDegrees(theta)) % 360
                    if (thisArc >= 15 && thisArc <= maxTheta) {
                        start2Angle = theta
                        snapped = false
                    } else if (!snapped) {
                        // Do snapping!
                        if (angularDistance(theta, end1Angle) <= 30)
                        {
                            start2Angle = angleToRadians(radiansToDegrees(end1Angle) + 30.0)
                            snapped = true
                        }
                        else if (angularDistance(theta, end2Angle) <= 30) {
                            start2Angle = angleToRadians(radiansToDegrees(end2Angle) - 15.0)
                            snapped = true
                        }
                    }
                }
            }
            Thumb.END2 -> {
                if (state == RangeMode.SPLIT) {
                    // end2 must stay 2 hours before start1 and at least 1 hour after start2.
                    val lowerTheta = (radiansToDegrees(start1Angle) + 360 - radiansToDegrees(start2Angle) - 30) % 360
                    val thisArc =
                        (radiansToDegrees(theta) + 360 - radiansToDegrees(start2Angle)) % 360
                    if (thisArc >= 15 && thisArc <= lowerTheta) {
                        end2Angle = theta
                        snapped = false
                    } else if (!snapped) {
                        // Do snapping!
                        if (angularDistance(theta, start1Angle) <= 30)
                        {
                            end2Angle = angleToRadians(radiansToDegrees(start1Angle) - 30.0)
                            snapped = true
                        }
                        else if (angularDistance(theta, start2Angle) <= 30) {
                            end2Angle = angleToRadians(radiansToDegrees(start2Angle) + 15.0)
                            snapped = true
                        }
                    }
                }
            }
        }
        // start1 and end1 are synced from the angles here. start2 and end2 are synced here too,
        // in SPLIT mode.
        setTimeFromAngle(start1, radiansToDegrees(start1Angle).toDouble(), 6)
        // Rounding applies only to the Calendars. The angles keep the raw touch position, so while
        // dragging the arc can sit between half-hour marks.
        setTimeFromAngle(end1, radiansToDegrees(end1Angle).toDouble(), 6)
        if (state == RangeMode.SPLIT) {
            setTimeFromAngle(start2, radiansToDegrees(start2Angle).toDouble(), 6)
            setTimeFromAngle(end2, radiansToDegrees(end2Angle).toDouble(), 6)
        }
        // Every move fires both events, even when no angle changed; onTimesCommitted waits for
        // ACTION_UP.
        changeListener?.onTimesChanged(start1, end1, start2, end2, state)
        changeListener?.onTotalTimeChanged(computeTotalTime())
        lastTouchX = touchX
        lastTouchY = touchY
    }

    /**
     * How many degrees from A to B
     */
    private fun angularDistance(a: Double, b: Double): Float {
        // Takes the smaller of the two ways round, from 0 to 180: 350 and 10 dial degrees are 20
        // apart.
        val leftTurn = ((radiansToDegrees(a) + 360) - radiansToDegrees(b)) % 360
        val rightTurn = ((radiansToDegrees(b) + 360) - radiansToDegrees(a)) % 360

        return if (leftTurn < rightTurn) leftTurn else rightTurn
    }

    /**
     * Sets state without calling notify() or requestLayout()
     */
    fun setStateSilently(state : RangeMode) {
        // Unlike setState, neither mergeRanges nor splitRanges runs and nothing is redrawn, so the
        // ranges are not reshaped to match.
        this.state = state
    }

    /**
     * Setting the current mode again does nothing. Otherwise state is set before merging or
     * splitting, so their listener calls report the new mode.
     */
    fun setState(s: RangeMode) {
        if (state == s) return
        when (s) {
            RangeMode.MERGE -> {
                state = s
                mergeRanges()
            }
            else -> {
                state = s
                splitRanges()
            }
        }
        invalidate()
    }

    /**
     * Returns the picker's own Calendar, not a copy; editing it changes the reported time without
     * moving the angle or redrawing.
     */
    fun getStart1(): Calendar {
        return start1
    }

    fun getEnd1(): Calendar {
        return end1
    }

    fun getState(): RangeMode {
        return state
    }

    /**
     * While disabled the view draws at 30% alpha and onTouchEvent returns false, so touches are
     * not consumed.
     */
    fun setPickerEnabled(newEnabled : Boolean) {
        this.enabled = newEnabled
        if (newEnabled) {
            setAlpha(1.0F)
        } else {
            setAlpha(.3F)
        }
    }

    fun getStart2(): Calendar {
        return start2
    }

    fun getEnd2(): Calendar {
        return end2
    }

    /**
     * A null argument leaves that part unchanged; one drawable resource is loaded for both the
     * start and end thumbs.
     */
    fun setArcColorAndThumb(@ColorRes colorId : Int?, @DrawableRes drawableId : Int?) {
        if (colorId != null) arcColor = ContextCompat.getColor(context, colorId)
        if (drawableId != null) {
            endThumbDrawable = ContextCompat.getDrawable(context, drawableId)
            startThumbDrawable = ContextCompat.getDrawable(context, drawableId)
        }

        invalidate()
    }


    /**
     * Sets end1, then its angle; minutes other than 30 are drawn as :00 by timeToAngle. With
     * negotiate false nothing is reported or redrawn, so callers can set several ends and then
     * call notifyChanged once.
     */
    fun setEnd1(i: Int, i2: Int, negotiate: Boolean = true) {
        end1.set(Calendar.HOUR_OF_DAY, i)
        end1.set(Calendar.MINUTE, i2)
        end1Angle = angleToRadians(timeToAngle(end1))
        if (negotiate) notifyChanged()
    }

    fun setEnd2(i: Int, i2: Int, negotiate: Boolean = true) {
        end2.set(Calendar.HOUR_OF_DAY, i)
        end2.set(Calendar.MINUTE, i2)
        end2Angle = angleToRadians(timeToAngle(end2))
        if (negotiate) notifyChanged()
    }

    /**
     * Lets ACTION_MOVE drag thumbs again after clampToLimit has latched the limit.
     */
    fun resetLimit() {
        limitReached = false
    }


    /**
     * Converts dial degrees (clockwise from 3 o'clock, as Canvas uses) to counterclockwise math
     * radians, hence the minus. Dial 270, the top, becomes -3pi/2, the same direction as pi/2.
     */
    private fun angleToRadians(a: Double) :Double {
        return -Math.toRadians(a)
    }

    /**
     * 00:00 is at -90, the top, and each hour adds 15 degrees: 06:00 gives 0, and 12:30 gives
     * 97.5.
     */
    private fun timeToAngle(cal: Calendar) : Double {
        return -90.0 + ((cal.get(Calendar.HOUR_OF_DAY).toDouble() * 15.0)
                + (if (cal.get(Calendar.MINUTE) == 30) 7.5 else 0.0))
    }

    /**
     * Inverse of angleToRadians, into dial degrees: pi/2 gives 270, and -pi/2 gives 90. For inputs
     * between -2pi and 2pi the result lies in 0 to 360.
     */
    private fun radiansToDegrees(radian : Double) :Float{
        val calc = Math.toDegrees(radian)

        return if (radian > 0) {
            (360 - calc).toFloat()
        } else {
            (-calc).toFloat()
        }
    }

    private var startThumbDrawable: Drawable? = null
    private var endThumbDrawable: Drawable? = null
    private var margin = 0
    private var thumbSize = 0
    private var ringColor = 0
    private var strokeWidth = 0
    private var minimumPadding = 0
    private var arcColor = 0
    /**
     * Angles are math radians, counterclockwise from 3 o'clock, so 00:00 is pi/2.
     */
    private var start1Angle = 0.0
    private var end1Angle = 0.0
    private var start2Angle = 0.0
    private var end2Angle = 0.0
    private var textColor = 0

    /**
     * Draws the hour labels, the two ring outlines, then each range's arc and thumbs, storing the
     * thumb centers for the hit test.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val textRadius = radius.toDouble() - (strokeWidth / 2)
        val x = centerX.toDouble()
        val y = centerY.toDouble()
        textPaint.color = textColor
        textPaint.textSize = spToPx(13F)

        // Labels every 3 hours from 3 to 24, eight labels in all; 24 sits at the top, where 00:00
        // is.
        var i = 3
        while (i <= 24) {
            // i/24 of a turn clockwise from the top, with sin for x and minus cos for y, so 6
            // lands at 3 o'clock.
            val rads = (i / 24.toDouble()) * 2 * Math.PI
            // In 24-hour style, single digits get a leading zero: 03, 06, 09.
            var h = if (i < 10) "0$i" else i.toString()
            // 12-hour labels run 3 to 9 AM, 12 PM at the bottom, 15 to 21 as 3 to 9 PM, and 24 as
            // 12 AM.
            if (meridiem == Meridiem.AM) {
                h = if ( i < 12) {
                    i.toString() + " AM"
                } else if (i == 12) {
                    i.toString() + " PM"
                } else if (i == 24) {
                    (i - 12).toString() + " AM"
                } else {
                    (i - 12).toString() + " PM"
                }
            }
            textPaint.getTextBounds(h, 0, h.length, textBounds)
            val textWidth = textBounds.width()
            val textHeight = textBounds.height().toFloat()
            // Labels sit on a circle arcWidth plus 60 pixels inside the inner edge of the outer
            // ring's stroke.
            val textX =
                (x + sin(rads) * (textRadius - arcWidth.toDouble() - 60.0)).toInt()
            val textY =
                (y - cos(rads) * (textRadius - arcWidth.toDouble() - 60.0)).toInt()
            var bumpRight = 0
            var bumpUp = 0
            // For 12-hour labels, those on the right half move 10 px left and those on the left
            // half 10 px right; 9 and 15 move 20 px down.
            if (meridiem == Meridiem.AM) {
                if (i == 6) {
                    bumpRight = -10
                } else if (i == 18) {
                    bumpRight = 10
                } else if (i < 12) {
                    bumpRight = -10
                } else if (i in 13..23) {
                    bumpRight = 10
                }
                if (i == 9 || i == 15) {
                    bumpUp = 20
                }
            }
            // Subtracting half the width centers the label horizontally; adding a third of its
            // height lowers the baseline toward the vertical middle.
            canvas.drawText(
                h,
                (textX - textWidth / 2 + bumpRight).toFloat(),
                textY.toFloat() + textHeight / 3 + bumpUp,
                textPaint
            )
            i += 3
        }

        ringPaint.color = ringColor
        ringPaint.style = Paint.Style.STROKE
        ringPaint.strokeWidth = strokeWidth.toFloat()
        ringPaint.isAntiAlias = true

        // Both rings use the same paint and stroke, one at radius and one at innerRadius.
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius.toFloat(), ringPaint)
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), innerRadius.toFloat(), ringPaint)

        arcPaint.color = arcColor
        arcPaint.style = Paint.Style.STROKE
        // The arc stroke fills the whole track between the two rings.
        arcPaint.strokeWidth = (radius - innerRadius).toFloat()
        arcPaint.isAntiAlias = true


        // Kotlin index syntax calls Rect.set(left, top, right, bottom) here with top below bottom,
        // and sort() on the RectF swaps them so the oval is valid. The oval runs through the
        // middle of the track, trackWidth/2 inside radius.
        arcBounds[centerX - radius + trackWidth / 2, centerY + radius - trackWidth / 2, centerX + radius - trackWidth / 2] =
            centerY - radius + trackWidth / 2
        arcRect.set(arcBounds)
        arcRect.sort()

        // Draw the first range and its thumbs
        run {
            // The sweep is the clockwise distance from start to end, so a range crossing 3
            // o'clock, e.g. dial 330 to 30, draws 60 degrees.
            val start = radiansToDegrees(start1Angle)
            val end = radiansToDegrees(end1Angle)
            canvas.drawArc(arcRect, start, (end + 360 - start) % 360, false, arcPaint)
            // Thumbs sit on the track's middle circle; y is subtracted because screen y grows
            // downward.
            startThumbX = (centerX + ((radius - trackWidth / 2) * cos(start1Angle))).toInt()
            startThumbY = (centerY - ((radius - trackWidth / 2) * sin(start1Angle))).toInt()
            if (startThumbDrawable != null) {
                startThumbDrawable!!.setBounds(startThumbX - thumbSize / 2,
                    startThumbY - thumbSize / 2, startThumbX + thumbSize / 2,
                    startThumbY + thumbSize / 2)
                startThumbDrawable!!.draw(canvas)
            }
            endThumbX = (centerX + ((radius - trackWidth / 2) * cos(end1Angle))).toInt()
            endThumbY = (centerY - ((radius - trackWidth / 2) * sin(end1Angle))).toInt()
            if (endThumbDrawable != null) {
                endThumbDrawable!!.setBounds(endThumbX - thumbSize / 2, endThumbY - thumbSize / 2,
                    endThumbX + thumbSize / 2, endThumbY + thumbSize / 2)
                endThumbDrawable!!.draw(canvas)
            }
        }

        // The second range reuses both thumb drawables, moving their bounds after the first range
        // has drawn them.
        if (state == RangeMode.SPLIT) {
            val start = radiansToDegrees(start2Angle)
            val end = radiansToDegrees(end2Angle)
            canvas.drawArc(arcRect, start, (end + 360 - start) % 360, false, arcPaint)
            start2ThumbX = (centerX + ((radius - trackWidth / 2) * cos(start2Angle))).toInt()
            start2ThumbY = (centerY - ((radius - trackWidth / 2) * sin(start2Angle))).toInt()
            if (startThumbDrawable != null) {
                startThumbDrawable!!.setBounds(start2ThumbX - thumbSize / 2,
                    start2ThumbY - thumbSize / 2, start2ThumbX + thumbSize / 2,
                    start2ThumbY + thumbSize / 2)
                startThumbDrawable!!.draw(canvas)
            }
            end2ThumbX = (centerX + ((radius - trackWidth / 2) * cos(end2Angle))).toInt()
            end2ThumbY = (centerY - ((radius - trackWidth / 2) * sin(end2Angle))).toInt()
            if (endThumbDrawable != null) {
                endThumbDrawable!!.setBounds(end2ThumbX - thumbSize / 2, end2ThumbY - thumbSize / 2,
                    end2ThumbX + thumbSize / 2, end2ThumbY + thumbSize / 2)
                endThumbDrawable!!.draw(canvas)
            }
        }
    }

    /**
     * Fits the dial into the shorter side, centered.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val size = (if (w > h) h else w)
        val sizeHeight = (if (w > h) h else w)
        val xPadding = (w - size) / 2
        val yPadding = (h - sizeHeight) / 2
        val width = xPadding + size
        val height = yPadding + size
        // Works out to the view's center: for 1000 by 800, size is 800, xPadding 100, width 900,
        // and centerX 450 + 50 = 500.
        centerX = width / 2 + (w - width) / 2
        centerY = height / 2 + (h - height) / 2
        // With the default 20 px ring and an 800 px size, the outer radius is 390 minus margin.
        radius = size / 2 - strokeWidth / 2
        radius -= margin
        innerRadius = radius - arcWidth
        trackWidth = radius - innerRadius
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * At most one of these is set per gesture; it is chosen on ACTION_DOWN and cleared on
     * ACTION_UP or ACTION_CANCEL.
     */
    private var touchingStart1 = false
    private var touchingEnd1 = false
    private var touchingStart2 = false
    private var touchingEnd2 = false
    /**
     * Consumes every event while enabled, even downs that miss all thumbs.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!enabled) return false

        val touchX = e.x.toInt()
        val touchY = e.y.toInt()

        when (e.action) {

            MotionEvent.ACTION_DOWN -> {

                // Hit boxes are squares 2 * thumbSize wide around each thumb center, with open
                // bounds. The drawable is thumbSize wide, so the box is twice the drawn thumb.
                val touchedStart = (touchX < startThumbX + thumbSize && touchX > startThumbX - thumbSize
                        && touchY < startThumbY + thumbSize && touchY > startThumbY - thumbSize)
                val touchedEnd = (touchX < endThumbX + thumbSize && touchX > endThumbX - thumbSize
                        && touchY < endThumbY + thumbSize && touchY > endThumbY - thumbSize)
                val touchedStart2 = (touchX < start2ThumbX + thumbSize && touchX > start2ThumbX - thumbSize
                        && touchY < start2ThumbY + thumbSize && touchY > start2ThumbY - thumbSize)
                val touchedEnd2 = (touchX < end2ThumbX + thumbSize && touchX > end2ThumbX - thumbSize
                        && touchY < end2ThumbY + thumbSize && touchY > end2ThumbY - thumbSize)
                val touched = (touchedStart || touchedEnd || touchedStart2 || touchedEnd2)
                if (!touched) {
                    pressListener?.onPressChanged(false)
                } else {
                    // When boxes overlap, the first match in START1, END1, START2, END2 order
                    // wins.
                    if (touchedStart) {
                        touchingStart1 = true
                    } else if (touchedEnd) {
                        touchingEnd1 = true
                    } else if (touchedStart2) {
                        touchingStart2 = true
                    } else if (touchedEnd2) {
                        touchingEnd2 = true
                    }
                    this.lastTouchX = touchX
                    this.lastTouchY = touchY

                    pressListener?.onPressChanged(true)
                }
            }

            // Commits on every up or cancel, even when no thumb was moved.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressListener?.onPressChanged(false)
                changeListener?.onTimesCommitted(start1, end1, start2, end2, state)
                touchingStart1 = false
                touchingEnd1 = false
                touchingStart2 = false
                touchingEnd2 = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves are ignored while the limit is latched.
                if (!limitReached) {
                    if (touchingStart1) dragThumb(touchX, touchY, Thumb.START1)
                    else if (touchingEnd1) dragThumb(touchX, touchY, Thumb.END1)
                    else if (touchingStart2) dragThumb(touchX, touchY, Thumb.START2)
                    else if (touchingEnd2) dragThumb(touchX, touchY, Thumb.END2)
                }
            }
        }
        // Redraws after every event so thumbs follow the drag.
        invalidate()
        return true
    }

    fun setStart1(i: Int, i2: Int, negotiate: Boolean = true) {
        start1.set(Calendar.HOUR_OF_DAY, i)
        start1.set(Calendar.MINUTE, i2)
        start1Angle = angleToRadians(timeToAngle(start1))
        if (negotiate) notifyChanged()
    }

    fun setStart2(i: Int, i2: Int, negotiate: Boolean = true) {
        start2.set(Calendar.HOUR_OF_DAY, i)
        start2.set(Calendar.MINUTE, i2)
        start2Angle = angleToRadians(timeToAngle(start2))
        if (negotiate) notifyChanged()
    }


    /**
     * Both this and setMinimumHours ignore values outside 2 to 23; setMaximumHours(10) sets 150
     * degrees. Only MERGE drags check these bounds.
     */
    fun setMaximumHours(i: Int) {
        if (i in 2..23) {
            maxArcSpan = (i  * 15)
        }
    }
    fun setMinimumHours(i: Int) {
        if (i in 2..23) {
            minArcSpan = (i * 15)
        }
    }


    fun setOnChangeListener(l: OnTimeChangeListener) {
        changeListener = l
    }

    fun setOnPressedListener(l: OnPressListener) {
        pressListener = l
    }

    /**
     * Other values leave the label style unchanged.
     */
    fun setTimeConvention(i: Int) {
        when (i) {
            12 -> meridiem = Meridiem.AM
            24 -> meridiem = Meridiem.PM
        }
    }

    /**
     * Reports the current times and total, then redraws; in SPLIT, computeTotalTime also rewrites
     * start2 and end2 from their angles.
     */
    fun notifyChanged() {
        changeListener?.onTimesChanged(start1, end1, start2, end2, state)
        changeListener?.onTotalTimeChanged(computeTotalTime())
        invalidate()
    }

    /**
     * Declared after the drawing code, yet still initialized before init runs, since Kotlin runs
     * property initializers and init blocks in declaration order.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds = Rect()

    /**
     * This init block sits after every property, so the values initFromAttributes writes are not
     * overwritten by initializers such as thumbSize = 0; above those declarations they would be
     * reset.
     */
    init {
        initFromAttributes(context, attributeSet, defStyle)
    }
}
