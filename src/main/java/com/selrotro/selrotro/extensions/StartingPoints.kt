package com.selrotro.selrotro.extensions

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.connectionicons.DialogConfig
import app.ui.connectionicons.StartingPointData
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants.RangeTables
import com.selrotro.selrotro.widgets.StartingPointView

fun View.showView() {
    visibility = View.VISIBLE
    alpha = 1f
}

fun View.clearView() {
    visibility = View.GONE
}

fun View.fadeView(alpha: Float) {
    this.alpha = alpha
}

fun Double.metersToFeet(): Double = this * FEET_PER_METER

fun Double.feetToMeters(): Double = this / FEET_PER_METER

private const val FEET_PER_METER = 3.28084



/** The raw resource of this name, 0 when there is none. */
fun String.resolveResourceId(context: Context): Int = context.resources.getIdentifier(this, "raw", context.packageName)

/** The resource name for [language]: English, or no language, uses the plain name. */
fun formatResourceName(name: String, language: String?): String =
    if (language.isNullOrEmpty() || language == "en") name else "${name}_$language"

/** A dialog around a StartingPointView: the save button runs [onClose], the cancel button [onBottomClick]; [custView] fills its body. */
fun Activity.showNumberPickerDialog(data: StartingPointData, custView: View?, onBottomClick: () -> Unit, onClose: () -> Unit): AlertDialog {
    val body = LayoutInflater.from(this).inflate(R.layout.starting_point_dialog, null)
    val view = body.findViewById<StartingPointView>(R.id.startingPointView)!!
    view.bindData(data, onBottomClick, onClose)
    custView?.let { view.setCustomView(it) }
    return AlertDialog.Builder(this).setView(body).show()
}

/** The lawn sizes of the robot model, in square feet for the imperial unit, else square metres; saving hands on the picked area id. */
fun Activity.showAreaPickerDialog(
    robotModelId: Int,
    currentAreaId: Int?,
    unit: Int,
    config: DialogConfig,
    onSelected: (Int) -> Unit,
    onCancel: () -> Unit,
): AlertDialog {
    val imperial = unit == R.string.rt_lbl_imperial_unit
    val ranges = RangeTables.getRangeTable(robotModelId, if (imperial) R.id.mWideRangeRB else unit)
    val label = getString(if (imperial) R.string.units_square_feet else R.string.units_square_meters)
    var picked = ranges.indexOfFirst { it.id == currentAreaId }
    return AlertDialog.Builder(this)
        .setTitle(config.title)
        .setSingleChoiceItems(ranges.map { "${it.from}$label - ${it.to}$label" }.toTypedArray(), picked) { _, which -> picked = which }
        .setPositiveButton(config.positiveButton) { _, _ -> if (picked >= 0) onSelected(ranges[picked].id) }
        .setNegativeButton(config.negativeButton) { _, _ -> onCancel() }
        .show()
}
