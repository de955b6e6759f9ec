package com.selrotro.selrotro.extensions

import java.text.DateFormat
import java.text.SimpleDateFormat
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
