package com.selrotro.selrotro.extensions

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import com.google.android.gms.maps.model.LatLng
import com.selrotro.selrotro.features.App
import java.util.Calendar

/** A fix away from 0,0 and within the globe's ranges. */
fun Location.isLocationValid(): Boolean =
    (latitude != 0.0 || longitude != 0.0) && latitude in -90.0..90.0 && longitude in -180.0..180.0

fun Location.isValidLocation(): Boolean = isLocationValid()

fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)

/** "latitude,longitude". */
fun Location.locationToString(): String = "$latitude,$longitude"

/** This time is later than [other]. */
fun Long.isMostRecent(other: Long): Boolean = this > other

/** Square metres, or square feet when not metric. */
fun Double.convertArea(isMetric: Boolean): Double = if (isMetric) this else this * 10.7639

fun Context.isLocationEnabled(): Boolean =
    (getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.let {
        it.isProviderEnabled(LocationManager.GPS_PROVIDER) || it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    } ?: false

/** The app's settings page, where its location permission is given. */
fun Any.requestLocationPermission() {
    val app = App.instance()
    app.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** The phone's location settings. */
fun Any.showLocationSettings(context: Context) =
    context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

fun Calendar.setTimeFromMinutes(minutes: Int) = setTimeFromMinutes(this, minutes)

/** A program's name: its text when the app has one by that name, else the name itself. */
fun String.toLocalizedString(context: Context): String =
    context.resources.getIdentifier(this, "string", context.packageName).takeIf { it != 0 }?.let { context.getString(it) } ?: this

/** The date as the phone shows dates. */
fun Calendar.formatDate(context: Context): String = android.text.format.DateFormat.getDateFormat(context).format(time)

/** The date and time as the phone shows them. */
fun Calendar.formatDateTime(context: Context): String =
    android.text.format.DateFormat.getDateFormat(context).format(time) + " " + android.text.format.DateFormat.getTimeFormat(context).format(time)

fun logMessage(message: String) = logMessage("Log", message)
