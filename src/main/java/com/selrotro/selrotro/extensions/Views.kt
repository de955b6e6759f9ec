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

/** "0A1b" to bytes 0x0A, 0x1B. */
fun String.hexToBytes(): ByteArray = chunked(2).map { it.toInt(16).toByte() }.toByteArray()

fun Context.resolveColor(id: Int): Int = ContextCompat.getColor(this, id)

fun View.show() {
    visibility = View.VISIBLE
}
