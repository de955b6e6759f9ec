package com.selrotro.selrotro.extensions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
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

fun View.enableView() {
    alpha = 1f
    isEnabled = true
    isClickable = true
}

/** [sp] scaled pixels in pixels, at the view's text scale. */
fun View.spToPx(sp: Float): Float = sp * resources.displayMetrics.scaledDensity

/** Full opacity, enabled. */
fun View.show() = enableView()

/** Dimmed to [alpha] and not taking clicks. */
fun View.fade(alpha: Float) = disableView(alpha, true)

fun View.applyEnabledState(enabled: Boolean) = if (enabled) enableView() else disableView(0.5f, true)

fun Int.toPx(): Int = (this * android.content.res.Resources.getSystem().displayMetrics.density).toInt()

fun View.fadeIn() = enableView()

fun View.fadeTo(alpha: Float) = fade(alpha)

fun View.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
