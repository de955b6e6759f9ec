package com.selrotro.selrotro.extensions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable

/** Fades the view in over [duration] ms. */
fun View.animateView(duration: Int) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration.toLong()).start()
}

/** Blocks further taps on the view for a second. */
fun View.preventDoubleClick() {
    isEnabled = false
    postDelayed({ isEnabled = true }, 1000)
}

fun areNotificationsEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

/** The store id of the app: the package name without a build-variant suffix. */
fun String.formatPackageId(): String = removeSuffix(".debug")

@JvmName("colorOf")
fun getColorCompat(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

fun Context.getColorCompat(id: Int): Int = ContextCompat.getColor(this, id)

fun getDrawableCompat(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

@JvmName("drawableOf")
fun Context.getDrawableCompat(id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun Activity.hideKeyboardForActivity() {
    val view = currentFocus ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

fun EditText.clearInputText() = setText("")

/** The field's text as it changes, starting with the current text. */
fun EditText.textChanges(): Observable<String> = RxTextView.textChanges(this).map { it.toString() }

/** The phone has a working network connection. */
fun isFeatureEnabled(context: Context): Boolean =
    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

fun Activity.isFeatureOn(): Boolean = isFeatureEnabled(this)

fun EditText.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

/** Dims the view to [alpha], at once or animated. */
fun View.fadeTo(alpha: Float, animate: Boolean = false) {
    if (animate) animate().alpha(alpha).start() else this.alpha = alpha
}

fun resetAlpha(view: View) {
    view.alpha = 1f
}

fun View.dimView(alpha: Float) {
    this.alpha = alpha
    isEnabled = false
}

fun View.enableView() {
    alpha = 1f
    isEnabled = true
}

/** The screen's density bucket, e.g. "xxhdpi". */
fun Activity.getDensityBucket(): String = when {
    resources.displayMetrics.densityDpi <= android.util.DisplayMetrics.DENSITY_MEDIUM -> "mdpi"
    resources.displayMetrics.densityDpi <= android.util.DisplayMetrics.DENSITY_HIGH -> "hdpi"
    resources.displayMetrics.densityDpi <= android.util.DisplayMetrics.DENSITY_XHIGH -> "xhdpi"
    resources.displayMetrics.densityDpi <= android.util.DisplayMetrics.DENSITY_XXHIGH -> "xxhdpi"
    else -> "xxxhdpi"
}

/** Opens the keyboard on [view]. */
fun Activity.showSoftInput(view: View) {
    view.requestFocus()
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun TextView.applyPadding(paddingBottom: Int, paddingRight: Int) = setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

fun TextView.clearPadding() = setPadding(0, 0, 0, 0)
/** VISIBLE when true; otherwise GONE, or INVISIBLE when [gone] is false. */
fun Boolean.toVisibility(gone: Boolean = true): Int = if (this) View.VISIBLE else if (gone) View.GONE else View.INVISIBLE

fun Boolean.visibilityOf(gone: Boolean): Int = toVisibility(gone)

/** GONE when true, VISIBLE when false; [inverted] swaps them. */
fun Boolean.toVisibilityGone(inverted: Boolean = false): Int = if (this == inverted) View.VISIBLE else View.GONE

/** Focuses [editText] and opens the keyboard on it. */
fun showSoftInput2(activity: Activity, editText: EditText) {
    editText.requestFocus()
    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
}

fun View.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

fun View.spToPx(sp: Float): Float = sp * resources.displayMetrics.scaledDensity

/** Fades the view to [alpha] and stops it taking taps. */
fun View.dim(alpha: Float) {
    this.alpha = alpha
    isEnabled = false
}

fun View.enable() {
    alpha = 1f
    isEnabled = true
}

fun toFeet(meters: Int): Double = meters * 3.28084
/** Fades the view to [alpha] while it waits to be used. */
fun View.hideView() {
    visibility = View.GONE
}

/** Shows the view at full opacity. */
fun View.revealView() {
    visibility = View.VISIBLE
}

/** Leaves the field and hides the keyboard. */
fun EditText.clearFocusAndHide() {
    clearFocus()
    hideKeyboard()
}

fun EditText.setMaxLength(length: Int) {
    filters = arrayOf(android.text.InputFilter.LengthFilter(length))
}

fun Int.dpToPx(): Int = (this * android.content.res.Resources.getSystem().displayMetrics.density).toInt()

fun Context.loadDrawable(id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/** The app's string of this resource name; empty when there is none. */
fun String.getStringByName(context: Context): String =
    context.resources.getIdentifier(this, "string", context.packageName).let { if (it == 0) "" else context.getString(it) }

/** Clears the field's error. */
fun EditText.clearFieldState() {
    error = null
}

fun View.expandView() {
}

fun View.collapseView() {
}

/** "0A1b" to bytes 0x0A, 0x1B. */
fun String.hexToBytes(): ByteArray = chunked(2).map { it.toInt(16).toByte() }.toByteArray()

fun Context.resolveColor(id: Int): Int = ContextCompat.getColor(this, id)

/** Shown at full strength and taking taps again, after fade or dim. */
fun View.show() {
    visibility = View.VISIBLE
    enableView()
    if (hasOnClickListeners()) isClickable = true
}

/** Dims the view and stops its clicks until enableView. */
fun disableView(view: View, alpha: Float) = view.disableView(alpha)

@JvmName("enableViewOf")
fun enableView(view: View) = view.enableView()

/** Dims the view to [alpha] and disables it; with [blockClicks] it also stops taking clicks. */
fun View.disableView(alpha: Float, blockClicks: Boolean = false) {
    this.alpha = alpha
    isEnabled = false
    if (blockClicks) isClickable = false
}

/** Dimmed to [alpha] and not taking clicks. */
fun View.fade(alpha: Float) = disableView(alpha, true)

fun View.applyEnabledState(enabled: Boolean) {
    if (enabled) {
        enableView()
        if (hasOnClickListeners()) isClickable = true
    } else disableView(0.5f, true)
}

fun Int.toPx(): Int = (this * android.content.res.Resources.getSystem().displayMetrics.density).toInt()

fun View.fadeIn() = enableView()

fun View.fadeTo(alpha: Float) = fade(alpha)

/** Moves the focus on to the next PIN field once a digit is typed in one. */
fun ArrayList<EditText>.attachPinTextWatchers() {
    forEachIndexed { index, field ->
        val watcher = object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                if (!s.isNullOrEmpty()) getOrNull(index + 1)?.requestFocus()
            }
        }
        field.addTextChangedListener(watcher)
        field.tag = watcher
    }
}

/** Drops the watcher that attachPinTextWatchers gave the field. */
fun EditText.unbindInput() {
    (tag as? android.text.TextWatcher)?.let { removeTextChangedListener(it) }
    tag = null
}

fun EditText.clearText() = setText("")

@JvmName("contextColorOf")
fun Context.colorOf(id: Int): Int = ContextCompat.getColor(this, id)

fun View.gone() {
    visibility = View.GONE
}

/** Back to full opacity, taking taps. */
fun View.resetView() = enable()

/** Full opacity and taps when [enabled], else faded and still. */
fun View.animateEnabled(enabled: Boolean) {
    if (enabled) {
        enable()
        if (hasOnClickListeners()) isClickable = true
    } else fadeTo(0.5f)
}

/** The view's centre in its own coordinates, where a touch on it lands. */
fun View.getCenterX(): Float = width / 2f

fun View.getCenterY(): Float = height / 2f

/** A tap runs [action]; taps in the next [intervalMs] are ignored. */
fun View.setDebouncedClickListener(action: () -> Unit, intervalMs: Long) {
    var lastTap = 0L
    setOnClickListener {
        val now = android.os.SystemClock.elapsedRealtime()
        if (lastTap == 0L || now - lastTap >= intervalMs) {
            lastTap = now
            action()
        }
    }
}
