package com.selrotro.selrotro.extensions

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateExtensions {
    /** The unlock time that a locked account's error carries (ISO 8601, UTC), in the phone's format. */
    fun parseErrorMessage(body: String): String {
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val date = runCatching { parser.parse(extractMessage(body).trim()) }.getOrNull() ?: return extractMessage(body)
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date)
    }

    /** A serial number as the servers write it: upper case, without blanks. */
    fun normalizeSerial(serial: String): String = serial.filterNot { it.isWhitespace() }.uppercase(Locale.ROOT)
}

/** A robot notice's text: a time in epoch milliseconds becomes the phone's date format, other text stays. */
fun String?.formatDate(context: android.content.Context): String? =
    this?.let { text -> text.toLongOrNull()?.let { android.text.format.DateFormat.getDateFormat(context).format(java.util.Date(it)) } ?: text }
fun currentDate(): Date = Date()

/** Seconds from [start] to this date. */
fun Date.elapsedSince(start: Date): String = ((time - start.time) / 1000).toString()

/** The month's name, in the app's language. */
fun formatMonth(calendar: Calendar, context: Context): String =
    SimpleDateFormat("MMMM", context.resources.configuration.locales[0]).format(calendar.time)

/** The weekday's name. */
fun Calendar.formatCalendarDate(context: Context?): String =
    SimpleDateFormat("EEEE", context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()).format(time)

/** Milliseconds of an ISO 8601 date such as "2026-05-04T09:30:00"; 0 when there is none. */
fun String?.toMillis(): Long =
    this?.let { runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(it.take(19))?.time }.getOrNull() } ?: 0L

fun String.toLocale(): Locale = Locale.forLanguageTag(this)

/** Minutes since midnight as "HH:mm"; 1440 is "24:00". */
fun minutesToTime(minutes: Int): String = String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60)

@JvmName("minutesToTimeOf")
fun Int.minutesToTime(): String = minutesToTime(this)

/** An English day name ("Monday") in the phone's language. */
fun localizedDayName(dayName: String, context: android.content.Context?): String {
    val day = java.text.DateFormatSymbols(Locale.ENGLISH).weekdays.indexOf(dayName)
    return if (day < 1) dayName else java.text.DateFormatSymbols.getInstance().weekdays[day]
}

object DateUtils {
    /** The day of the week of [date], in the phone's language. */
    fun formatDayName(date: java.util.Calendar, context: android.content.Context): String =
        SimpleDateFormat("EEEE", Locale.getDefault()).format(date.time)
}

/** A 12-hour clock label: [format] filled with the hour and minute, then AM or PM. */
fun java.util.Calendar.formatTime(activity: android.app.Activity, format: String): String {
    val hour = get(java.util.Calendar.HOUR).let { if (it == 0) 12 else it }
    return String.format(format, hour, get(java.util.Calendar.MINUTE)) + if (get(java.util.Calendar.AM_PM) == java.util.Calendar.AM) " AM" else " PM"
}

fun java.util.Calendar.toTimeString(activity: android.app.Activity, format: String): String = formatTime(activity, format)

@JvmName("formatTimeOf")
fun formatTime(calendar: java.util.Calendar, activity: android.app.Activity, format: String): String = calendar.formatTime(activity, format)

/** The low [digits] bits, zero-padded: 5.toPaddedBinary(7) is "0000101". */
fun Int.toPaddedBinary(digits: Int): String = Integer.toBinaryString(this and ((1 shl digits) - 1)).padStart(digits, '0')
