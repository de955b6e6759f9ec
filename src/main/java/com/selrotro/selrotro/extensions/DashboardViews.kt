/*
 * Small helpers for the dashboard screens: view visibility and fade animations, text auto-sizing,
 * dialog shortcuts that hand off to the showOptionDialog family, day and time labels from Calendar
 * values, analytics logging and dp conversions. Nearly all of them are stateless functions.
 * ScheduleSync holds a DataManager and turns a schedule change into a robot request. The date
 * parsers use the phone's default zone unless a zone is passed in.
 */
package com.selrotro.selrotro.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import app.ui.connectionicons.DialogConfig
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrotro.selrotro.R
import data.DataManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Dims the view; [disable] false keeps it tappable. */
fun View.dimView(alpha: Float, disable: Boolean = true) {
    this.alpha = alpha
    if (disable) isEnabled = false
}

fun View.restoreView() {
    alpha = 1f
    isEnabled = true
}

fun View.makeGone() {
    visibility = View.GONE
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.fadeInView(duration: Long) {
    // Alpha goes to 0 before the view becomes visible, so the view does not flash at full opacity
    // for a frame before the fade starts.
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}

fun View.fadeInWithEnd(duration: Long, onEnd: () -> Unit) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).withEndAction(onEnd).start()
}

fun View.fadeOutView(duration: Long, onEnd: () -> Unit) {
    // Only alpha changes here; the view stays VISIBLE and keeps its space unless onEnd hides it.
    animate().alpha(0f).setDuration(duration).withEndAction(onEnd).start()
}

fun View.setEnabledState(enabled: Boolean) {
    isEnabled = enabled
    // Disabled views are drawn at half opacity, so this and dimView both write alpha, and
    // whichever runs last wins.
    alpha = if (enabled) 1f else 0.5f
}

fun View.animateAlpha(alpha: Float) {
    animate().alpha(alpha).setDuration(300).start()
}

fun View.cancelAnimations() {
    animate().cancel()
    clearAnimation()
}

fun View.centerX(): Float = x + width / 2f

fun View.centerY(): Float = y + height / 2f

/** A tap runs [action] once; taps in the next half second are ignored. */
fun View.setDelayedClick(action: () -> Unit) = setOnClickListener {
    // Clicks are switched off before action runs, so a second tap during action or in the next 500
    // ms is dropped. The re-enable is posted to the view's own queue.
    isClickable = false
    action()
    postDelayed({ isClickable = true }, 500)
}

/**
 * The arguments are passed to the library as min, then max, with a 1 sp granularity; for example,
 * setAutoSizeText(18, 12) sizes the text between 12 and 18 sp.
 */
fun TextView.setAutoSizeText(maxSize: Int, minSize: Int) =
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_SP)

/** Auto-sizes the text between [minSize] and [maxSize] sp in [step] steps over at most [lines] lines. */
fun TextView.applyTextStyle(maxSize: Int, minSize: Int, step: Int, lines: Int) {
    maxLines = lines
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minSize, maxSize, step, TypedValue.COMPLEX_UNIT_SP)
}

fun Context.getThemeColor(colorId: Int): Int = ContextCompat.getColor(this, colorId)

fun Activity.showAgreementDialog(titleId: Int, messageId: Int, onAgree: () -> Unit): AlertDialog =
    showOptionDialogDefault(DialogConfig(getString(titleId), getString(messageId), getString(R.string.act_boundaryservice_ok)), onAgree)

fun loadDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

/** A dialog without texts whose window takes the overlay's touches. */
fun showBareDialog(activity: Activity): Pair<AlertDialog?, DialogConfig>? {
    val config = DialogConfig()
    return Pair(AlertDialog.Builder(activity).setView(View(activity)).show(), config)
}

/** The tour's closing dialog: [config]'s message is its title and its positive text the body; [config]'s negative text ([onPositive]) closes it, its title ([onNegative]) closes it and goes on. */
fun showRangeDialog(activity: Activity, config: DialogConfig, onPositive: () -> Unit, onNegative: () -> Unit, bottomOffset: Int): AlertDialog? =
    activity.showOptionDialog(DialogConfig(config.message?.toString(), config.positiveButton, config.negativeButton, config.title), onNegative, onPositive)

fun animateView(view: View, duration: Long, startListener: () -> Unit, endListener: () -> Unit) {
    view.animate().alpha(1f).setDuration(duration).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) = startListener()
        override fun onAnimationEnd(animation: Animator) {
            // ViewPropertyAnimator keeps its listener for later animations on the same view.
            // Clearing it at the end stops the next animate() call from firing these callbacks
            // again.
            view.animate().setListener(null)
            endListener()
        }
    }).start()
}

/** "Today", "Tomorrow" or the weekday's name. */
fun formatDayLabel(calendar: Calendar, activity: Activity?): String {
    val today = Calendar.getInstance()
    val daysInYear = today.getActualMaximum(Calendar.DAY_OF_YEAR)
    // Across the year boundary: with today on day 365 of a 365-day year and calendar on 1 January,
    // (1 - 365 + 365) % 365 = 1, which gives "Tomorrow".
    val days = (calendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) + daysInYear) % daysInYear
    return when {
        // The year check applies only to "Today"; "Tomorrow" matches on the day difference alone,
        // and every other day becomes the weekday name in the default locale.
        calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && days == 0 -> "Today"
        days == 1 -> "Tomorrow"
        else -> SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.time)
    }
}

/** The day of month [day] with the month's short name. */
fun formatLastSeen(calendar: Calendar, context: Context, day: String): String =
    "$day ${SimpleDateFormat("MMM", Locale.getDefault()).format(calendar.time)}"

fun setTimeFromMinutes(calendar: Calendar, minutes: Int) {
    // For example, 1500 minutes sets 01:00 on the same date, since 1500 / 1440 - 1 = 0, while 2900
    // sets 00:20 and adds one day.
    calendar.set(Calendar.HOUR_OF_DAY, minutes / 60 % 24)
    calendar.set(Calendar.MINUTE, minutes % 60)
    calendar.set(Calendar.SECOND, 0)
    if (minutes >= 1440) calendar.add(Calendar.DATE, minutes / 1440 - 1)
}

fun localeFor(languageId: String): Locale = Locale(languageId)

/** The raw resource of an animation by name; 0 when none. */
fun resolveDrawableId(name: String, activity: Activity): Int = activity.resources.getIdentifier(name, "raw", activity.packageName)

fun logDebug(source: Any, message: String) = logDebug(source.javaClass.simpleName, message)

fun logWarning(source: Any, message: String) = logDebug(source.javaClass.simpleName, message)

fun logEvent(analytics: FirebaseAnalytics, event: String, tag: String?, value: String) = analytics.logAnalyticsEvent(event, tag, value)

/**
 * The event carries two string parameters: "screen", holding tag (which may be null), and "value".
 */
fun FirebaseAnalytics.logAnalyticsEvent(event: String, tag: String?, value: String) =
    logEvent(event, Bundle().apply { putString("screen", tag); putString("value", value) })

fun String.formatAnimationName(variant: String): String = if (variant.isEmpty()) this else "${this}_$variant"

fun String.isLongText(): Boolean = length > 10

private const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"

fun String.toTimeMillis(): Long = try {
    // The parser uses the phone's default time zone and rejects text that does not match
    // DATE_PATTERN. A null result and any exception both give 0.
    SimpleDateFormat(DATE_PATTERN, Locale.US).parse(this)?.time ?: 0L
} catch (e: Exception) {
    0L
}

fun String.formatDate(timeZone: String, pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).apply { this.timeZone = TimeZone.getTimeZone(timeZone) }.format(toTimeMillis())

fun String.toLocalDateString(timeZone: String): String = this

fun String?.localize(context: Context): String? = this

/**
 * Each call makes a new ScheduleSync, which holds nothing but the DataManager.
 */
fun DataManager.scheduleSync() = ScheduleSync(this)

/** Keeps the schedule switch and the robot's program in step. */
class ScheduleSync(private val dataManager: DataManager) {
    fun setAutoMode(enabled: Boolean, dataManager: DataManager) = dataManager.setScheduleEnabled(enabled)

    /** The program reads the robot's state answer: once the program was loaded or stored, the state is asked again. */
    fun update(program: com.selrotro.selrotro.data.model.robotmodel.RobotScheduleModel, sync: Boolean) {
        if (sync) commands.CommandSender(dataManager).requestGroup()
    }
}

/**
 * The result is truncated: at density 2.625, 3.dpToPx is 7.875 and becomes 7. The system metrics
 * are used, not the activity's.
 */
val Int.dpToPx: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

val Int.dp: Int get() = dpToPx

fun Float.dp(): Float = this * Resources.getSystem().displayMetrics.density

fun Int.toRadius(): Float = this / Resources.getSystem().displayMetrics.density
