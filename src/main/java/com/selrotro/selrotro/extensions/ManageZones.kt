package com.selrotro.selrotro.extensions

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.Switch
import androidx.core.content.ContextCompat
import app.databinding.NearWireBinding
import app.ui.connectionicons.DialogConfig
import app.ui.connectionicons.Zone
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.model.robotmodel.Product

/** Dimmed to [alpha] and disabled; with [blockClicks] it also stops taking clicks. */
fun View.fadeView(alpha: Float, blockClicks: Boolean) = disableView(alpha, blockClicks)

fun View.disableWithAlpha(alpha: Float) = disableView(alpha)

fun View.setEnabledWithAlpha(enabled: Boolean, alpha: Float) = if (enabled) enableView() else disableView(alpha)

/** Shown at full strength while the robot is connected, else dimmed to [alpha]. */
fun View.setConnectionState(connected: Boolean, alpha: Float) = setEnabledWithAlpha(connected, alpha)

/** A short press feedback. */
fun View.animateClick() {
    animate().scaleX(0.95f).scaleY(0.95f).setDuration(50).withEndAction { animate().scaleX(1f).scaleY(1f).setDuration(50) }
}

fun resolveBackground(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

fun metersToFeet(meters: Double): Double = meters.metersToFeet()

/** The distance in feet, as the zone rows show it. */
fun metersToYards(meters: Double): Double = meters / METERS_PER_FOOT

/** A distance picked in feet, in metres. */
fun toFraction(feet: Int): Double = feet * METERS_PER_FOOT

private const val METERS_PER_FOOT = 0.3048

/** The raw resource of this name, 0 when there is none. */
fun String.toRawResId(context: Context): Int = resolveResourceId(context)

fun Activity.showShortSnackbar(messageRes: Int, dismissible: Boolean) = showShortSnackbarDefault(messageRes, dismissible)

fun FirebaseAnalytics.logEvent(event: String, tag: String?, value: String) = logAnalyticsEvent(event, tag, value)

fun Activity.showDefaultDialog(config: DialogConfig, onPositiveAction: () -> Unit): AlertDialog = showOptionDialogDefault(config, onPositiveAction)

/** Asks to confirm a change of [current]; confirming hands [current] on. */
fun Activity.showSelectionDialog(current: Boolean, config: DialogConfig, onConfirm: (Boolean) -> Unit, onCancel: () -> Unit): AlertDialog =
    showConfirmDialog(config, { onConfirm(current) }, onCancel)

/** The zone's near-wire range: its switch and a range bar of [steps] levels; confirming hands on the lower level (null unchanged), the upper one and the switch. */
fun Activity.showPickerDialog(zone: Zone?, config: DialogConfig, onConfirm: (Int?, Int, Boolean) -> Unit, onCancel: () -> Unit, steps: Int): Pair<AlertDialog?, NearWireBinding> {
    val binding = NearWireBinding.inflate(layoutInflater)
    binding.nearWireSwitch.isChecked = zone?.nearWire == true
    binding.minValueText.text = "${zone?.rangeB ?: 1}"
    binding.maxValueText.text = "${zone?.rangeC ?: steps}"
    binding.nearWireRangeBar.setRange(zone?.rangeB, zone?.rangeC, steps)
    binding.nearWireRangeBar.setView(binding)
    val dialog = AlertDialog.Builder(this).setMessage(config.message).setView(binding.root)
        .setPositiveButton(config.positiveButton) { _, _ ->
            onConfirm(binding.minValueText.text.toString().toIntOrNull(), binding.maxValueText.text.toString().toInt(), binding.nearWireSwitch.isChecked)
        }
        .setNegativeButton(config.negativeButton) { _, _ -> onCancel() }
        .show()
    return dialog to binding
}

/** The zone's area: the sizes up to [maxAreaIndex], in square feet for the imperial unit, else square metres; saving hands on the picked area id. */
fun Activity.showProductDialog(product: Product, zone: Zone?, maxAreaIndex: Int, unit: Int, config: DialogConfig, onSelected: (Int) -> Unit, onCancel: () -> Unit): AlertDialog {
    val imperial = unit == R.string.feet
    val ranges = (if (imperial) AppConstants.shortRangesHigh else AppConstants.shortRangesLow).filter { it.id <= maxAreaIndex }
    val label = getString(if (imperial) R.string.squareFeet else R.string.squareMetres)
    var picked = ranges.indexOfFirst { it.id == zone?.id }
    return AlertDialog.Builder(this)
        .setTitle(config.message)
        .setSingleChoiceItems(ranges.map { "${it.from} - ${it.to}$label" }.toTypedArray(), picked) { _, which -> picked = which }
        .setPositiveButton(config.positiveButton) { _, _ -> if (picked >= 0) onSelected(ranges[picked].id) }
        .setNegativeButton(config.negativeButton) { _, _ -> onCancel() }
        .show()
}

/** Smart turn in the zone: on or off, and its level (1..5); confirming hands on the level and the switch. */
fun Activity.showSmartMowDialog(zone: Zone, config: DialogConfig, onConfirm: (Int, Boolean) -> Unit, onCancel: () -> Unit): AlertDialog {
    val switch = Switch(this).apply { isChecked = zone.turnSetting == true; text = config.message }
    val level = NumberPicker(this).apply { minValue = 1; maxValue = 5; value = zone.rangeA.coerceIn(1, 5) }
    val body = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; addView(switch); addView(level) }
    return AlertDialog.Builder(this).setView(body)
        .setPositiveButton(config.positiveButton) { _, _ -> onConfirm(level.value, switch.isChecked) }
        .setNegativeButton(config.negativeButton) { _, _ -> onCancel() }
        .show()
}

/** A distance picked in feet, in metres. */
fun percentToFraction(feet: Int): Double = toFraction(feet)

@JvmName("showConfirmDialogFor")
fun showConfirmDialog(activity: Activity, config: DialogConfig, onPositiveAction: () -> Unit, onNegativeAction: () -> Unit): AlertDialog =
    activity.showConfirmDialog(config, onPositiveAction, onNegativeAction)

@JvmName("showProductDialogFor")
fun showProductDialog(activity: Activity, product: Product, zone: Zone?, maxAreaIndex: Int, unit: Int, config: DialogConfig, onSelected: (Int) -> Unit, onCancel: () -> Unit): AlertDialog =
    activity.showProductDialog(product, zone, maxAreaIndex, unit, config, onSelected, onCancel)

/** The separated zone's smart turn: its level and on or off. */
@JvmName("showSmartMowDialogFor")
fun showSmartMowDialog(activity: Activity, zone: Zone?, config: DialogConfig, onConfirm: (Int, Boolean) -> Unit, onCancel: () -> Unit): AlertDialog =
    activity.showSmartMowDialog(zone ?: Zone(), config, onConfirm, onCancel)

/**
 * A choice of two: for [kind] "type" a sub-zone (unless their list is [firstFull]) or a separated zone (unless [secondFull]), for
 * "islands" yes or no; picking hands on whether the first was picked.
 */
fun showModeSelectionDialog(activity: Activity, firstFull: Boolean, secondFull: Boolean, kind: String, config: DialogConfig, onPicked: (Boolean) -> Unit, onCancel: () -> Unit): AlertDialog {
    val items = if (kind == "type") listOf(R.string.add_subzone to !firstFull, R.string.roboman_separated_zone_button to !secondFull)
        else listOf(R.string.value_yes to true, R.string.value_no to true)
    val enabled = items.filter { it.second }
    return AlertDialog.Builder(activity).setTitle(config.message)
        .setItems(enabled.map { activity.getString(it.first) }.toTypedArray()) { _, which -> onPicked(enabled[which] == items[0]) }
        .setNegativeButton(config.negativeButton) { _, _ -> onCancel() }
        .show()
}

/** The sub-zone's near-wire range: its upper level (1..12) and on or off. */
fun showNearWireDialog(activity: Activity, zone: Zone?, config: DialogConfig, onConfirm: (Int, Boolean) -> Unit, onCancel: () -> Unit): AlertDialog {
    val switch = Switch(activity).apply { isChecked = zone?.nearWire == true; text = activity.getString(R.string.near_wire_settings) }
    val level = NumberPicker(activity).apply { minValue = 1; maxValue = 12; value = (zone?.rangeC ?: 12).coerceIn(1, 12) }
    val body = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; addView(switch); addView(level) }
    return AlertDialog.Builder(activity).setTitle(config.message).setView(body)
        .setPositiveButton(config.positiveButton) { _, _ -> onConfirm(level.value, switch.isChecked) }
        .setNegativeButton(config.negativeButton) { _, _ -> onCancel() }
        .show()
}
