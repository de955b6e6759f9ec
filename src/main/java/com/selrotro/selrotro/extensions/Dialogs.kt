/*
 * Builds AlertDialogs for the app's screens. Nearly every public function maps its arguments onto
 * showConfigDialog, which turns a DialogConfig into a title, a message or custom body, an icon and
 * up to three buttons. The wrappers differ mainly in which callback goes to which button. Several
 * carry @JvmName because an extension function and a top-level function with the same name and
 * parameters would compile to one JVM signature. A few build their own content: an HTML message
 * with links, a consent checkbox and an inflated GSM test view.
 */
package com.selrotro.selrotro.extensions

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.connectionicons.DialogConfig
import app.ui.connectionicons.DialogOptions
import com.google.android.material.snackbar.Snackbar
import com.selrotro.selrotro.R

/** Builds and shows a dialog; a button shows only with its text and its action. */
private fun Activity.showConfigDialog(
    config: DialogConfig,
    onPositive: (() -> Unit)? = null,
    onNegative: (() -> Unit)? = null,
    onNeutral: (() -> Unit)? = null,
    body: View? = null,
    icon: Drawable? = null,
): AlertDialog {
    // A null title leaves the title out, and isCancelable decides whether the back press can close
    // the dialog.
    val builder = AlertDialog.Builder(this).setTitle(config.title).setCancelable(config.isCancelable)
    // A custom body replaces the message, so config.message is not shown when a body is given;
    // showSpamDialog therefore puts the text into its body itself.
    if (body == null) builder.setMessage(config.message) else builder.setView(body)
    icon?.let { builder.setIcon(it) }
    // Each button appears whenever its text is set. With a null callback the button still shows
    // and only closes the dialog.
    config.positiveButton?.let { text -> builder.setPositiveButton(text) { _, _ -> onPositive?.invoke() } }
    config.negativeButton?.let { text -> builder.setNegativeButton(text) { _, _ -> onNegative?.invoke() } }
    // dismissButton becomes the neutral button, so onNeutral is the only way to react to it.
    config.dismissButton?.let { text -> builder.setNeutralButton(text) { _, _ -> onNeutral?.invoke() } }
    return builder.show()
}

fun Activity.showOptionDialogDefault(config: DialogConfig, onPositiveAction: () -> Unit = {}): AlertDialog =
    showConfigDialog(config, onPositiveAction)

/**
 * Without this JvmName, the extension above and this function would both compile to
 * showOptionDialogDefault(Activity, DialogConfig, Function0) and clash.
 */
@JvmName("showOptionDialogFor")
fun showOptionDialogDefault(activity: Activity, config: DialogConfig, onPositiveAction: () -> Unit): AlertDialog =
    activity.showOptionDialogDefault(config, onPositiveAction)

fun Activity.showImageDialogDefault(config: DialogConfig, image: Drawable?, onPositiveAction: () -> Unit): AlertDialog =
    showConfigDialog(config, onPositiveAction, icon = image)

fun Activity.showChoiceDialog(config: DialogConfig, onPositiveAction: () -> Unit, onNegativeAction: () -> Unit): AlertDialog =
    showConfigDialog(config, onPositiveAction, onNegativeAction)

fun Activity.showDialog(config: DialogConfig, onPositiveAction: () -> Unit, onNegativeAction: () -> Unit): AlertDialog =
    showConfigDialog(config, onPositiveAction, onNegativeAction)

/** Left is the negative button, right the positive one. */
fun Activity.showOptionDialog(config: DialogConfig, onLeft: () -> Unit, onRight: () -> Unit): AlertDialog =
    showConfigDialog(config, onRight, onLeft)

@JvmName("showOptionDialogWith")
fun showOptionDialog(activity: Activity, config: DialogConfig, onLeft: () -> Unit, onRight: () -> Unit): AlertDialog =
    activity.showOptionDialog(config, onLeft, onRight)

fun Activity.showInfoDialog(config: DialogConfig, onPositiveAction: () -> Unit): AlertDialog =
    showConfigDialog(config, onPositiveAction)

/**
 * Here the clash would be with the top-level showInfoDialog further down, which also takes an
 * Activity, a config and two callbacks.
 */
@JvmName("showInfoDialogWithCancel")
fun Activity.showInfoDialog(config: DialogConfig, onPositiveAction: () -> Unit, onNegativeAction: () -> Unit): AlertDialog =
    showConfigDialog(config, onPositiveAction, onNegativeAction)

/** A titled dialog over a list (R.id.recyclerView). */
fun Activity.showTitleDialog(title: String): AlertDialog =
    AlertDialog.Builder(this).setTitle(title).setView(layoutInflater.inflate(com.selrotro.selrotro.R.layout.title_dialog, null)).show()

fun Activity.showConfirmDialog(config: DialogConfig, onPositiveAction: () -> Unit, onNegativeAction: () -> Unit): AlertDialog =
    showConfigDialog(config, onPositiveAction, onNegativeAction)

/** Dims what lies behind the dialog. */
fun androidx.appcompat.app.AlertDialog.setBackgroundDim() {
    window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    window?.setDimAmount(0.5f)
}

/**
 * onDismissAction is wired to the neutral button, so it runs only when config.dismissButton has
 * text; closing the dialog any other way does not call it.
 */
fun showInfoDialog(activity: Activity, config: DialogConfig, onPositiveAction: () -> Unit, onDismissAction: () -> Unit): AlertDialog =
    activity.showConfigDialog(config, onPositiveAction, onNeutral = onDismissAction)

/**
 * The negative button from options shows without a callback and only closes the dialog. An iconRes
 * of 0 means no icon.
 */
fun showSimpleDialog(activity: Activity, options: DialogOptions, onPositiveAction: () -> Unit, iconRes: Int): AlertDialog =
    activity.showConfigDialog(
        DialogConfig(options.title, options.message, options.positiveButton, options.negativeButton),
        onPositiveAction,
        icon = if (iconRes != 0) activity.getDrawable(iconRes) else null,
    )

fun showResourceDialog(activity: Activity, messageRes: Int): AlertDialog =
    showErrorDialog(activity, activity.getString(messageRes))

fun showErrorDialog(activity: Activity, message: String): AlertDialog =
    activity.showConfigDialog(DialogConfig(message = message, positiveButton = activity.getString(android.R.string.ok)))

/** A message in HTML whose links hand their address to [onLinkClick]. */
fun Activity.showWebDialog(config: DialogConfig, onLinkClick: (String) -> Unit, onPositiveAction: () -> Unit, onNegativeAction: () -> Unit): AlertDialog {
    // A null message becomes empty HTML, so the dialog still opens, with an empty body.
    val html = android.text.Html.fromHtml(config.message?.toString() ?: "", android.text.Html.FROM_HTML_MODE_COMPACT)
    val text = android.text.SpannableString(html)
    // Each URLSpan is swapped for a ClickableSpan over the same range, so a tap hands the address
    // to onLinkClick instead of opening it through the system.
    html.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
        text.removeSpan(span)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onLinkClick(span.url)
        }, html.getSpanStart(span), html.getSpanEnd(span), 0)
    }
    return showConfigDialog(config.copy(message = text), onPositiveAction, onNegativeAction).apply {
        // Links in a TextView respond to taps only with LinkMovementMethod. The message view is
        // created when the dialog shows, so it is looked up on the shown dialog.
        findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }
}

/**
 * A message with a consent toggle: the positive button runs [onPositiveAction] with the toggle
 * on and [onNegativeAction] with it off.
 */
fun showSpamDialog(
    activity: Activity,
    config: DialogConfig,
    onPositiveAction: () -> Unit,
    onNegativeAction: () -> Unit,
    onDismissAction: () -> Unit,
    onToggleAction: (Boolean) -> Unit,
): AlertDialog {
    val toggle = CheckBox(activity).apply {
        setText(R.string.consent)
        setOnCheckedChangeListener { _, isOn -> onToggleAction(isOn) }
    }
    val body = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        // The padding values are raw pixels, not dp, so the spacing changes with screen density.
        setPadding(48, 24, 48, 0)
        addView(TextView(activity).apply { text = config.message })
        addView(toggle)
    }
    // Cancelable is forced on so that the back press reaches the cancel listener below. The
    // positive button reads the checkbox when pressed, not the last toggle event.
    val dialog = activity.showConfigDialog(
        config.copy(isCancelable = true),
        { if (toggle.isChecked) onPositiveAction() else onNegativeAction() },
        body = body,
    )
    // Cancel fires on the back press or an outside touch, not on button presses, so
    // onDismissAction runs only when the dialog is left without a choice.
    dialog.setOnCancelListener { onDismissAction() }
    return dialog
}

fun Activity.showShortSnackbar(messageRes: Int) {
    Snackbar.make(findViewById<View>(android.R.id.content)!!, messageRes, Snackbar.LENGTH_SHORT).show()
}

fun Activity.showShortSnackbarDefault(messageRes: Int, dismissible: Boolean) {
    val snackbar = Snackbar.make(findViewById<View>(android.R.id.content)!!, messageRes, Snackbar.LENGTH_SHORT)
    if (dismissible) snackbar.setAction(android.R.string.ok) { snackbar.dismiss() }
    snackbar.show()
}

fun showShortSnackbarDefault(activity: Activity, messageRes: Int) = activity.showShortSnackbarDefault(messageRes, false)

/** The robot's Wi-Fi module does not answer: Exit runs [onExitPressed] and, with [finishOnExit], closes the activity. */
fun showProgressDialog(activity: Activity, onExitPressed: () -> Unit, finishOnExit: Boolean): AlertDialog =
    activity.showInfoDialog(
        DialogConfig(activity.getString(R.string.wifi_module_issue_title), activity.getString(R.string.wifi_module_issue_message),
            activity.getString(R.string.exit), isCancelable = false)
    ) {
        // Exit is the only button and the dialog cannot be cancelled, so this block is the only
        // way out. onExitPressed runs before the activity finishes.
        onExitPressed()
        if (finishOnExit) activity.finish()
    }
/** Makes the dialog [fraction] of the screen's width once it shows. */
fun androidx.appcompat.app.AlertDialog.scaleToScreen(fraction: Double) = setOnShowListener {
    // setOnShowListener replaces any earlier listener. For example, 0.9 on a screen 1080 pixels
    // wide gives 972 px, with the height wrapping the content.
    window?.setLayout((context.resources.displayMetrics.widthPixels * fraction).toInt(), android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
}

/** The GSM test dialog (R.id.gsm_test_dialog_layout): OK hands the dialog's view to [onOk]. */
fun showGsmTestDialog(activity: Activity, config: DialogConfig, onCancel: () -> Unit, onOk: (com.selrotro.selrotro.widgets.GsmTestDialog) -> Unit): AlertDialog {
    // The cast throws if the inflated layout's root is not a GsmTestDialog.
    val view = activity.layoutInflater.inflate(R.layout.gsm_test_dialog, null) as com.selrotro.selrotro.widgets.GsmTestDialog
    view.bindData(config, onCancel, onOk)
    return AlertDialog.Builder(activity).setView(view).setCancelable(false).show()
}

/** The robot's anti-theft PIN code, with a way to change it ([onChange]) or close ([onClose]). */
fun Activity.showPinDialog(type: Byte, cancelable: Boolean, onChange: () -> Unit, onClose: () -> Unit, reset: Boolean = false): AlertDialog {
    // The PIN is read from the robot cache when the dialog opens and shown as text. onChange runs
    // on the positive button and onClose on the negative one.
    val pin = com.selrotro.selrotro.features.App.appComponent().dataManager().cache().robot().antiTheft.getCode()
    return showConfigDialog(DialogConfig(getString(R.string.title_anti_theft), getString(R.string.anti_theft_pin_code, pin.toString()),
        getString(R.string.change_pin), getString(R.string.close), cancelable), onChange, onClose)
}
