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
