package com.selrotro.selrotro.extensions

import android.os.Bundle
import app.ui.theme.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonParser

fun log(tag: String, message: String) = Logger.instance.log(tag, message)

/** Logs under the caller's class name. */
fun Any.logEvent(message: String) = Logger.instance.log(javaClass.simpleName, message)

fun logDebug(tag: String, message: String) = Logger.instance.log(tag, message)

fun Any.logDebug(message: String) = Logger.instance.log(javaClass.simpleName, message)

fun logError(tag: String, message: String, error: Throwable) = Logger.instance.e(tag, "$message: $error")

/** Sends an analytics event with the screen tag and its status. */
fun FirebaseAnalytics.trackEvent(event: String, tag: String, status: String) {
    logEvent(event, Bundle().apply {
        putString("tag", tag)
        putString("status", status)
    })
}

/** Sends an analytics event with the screen's tag and a value. */
fun logAnalyticsEvent(analytics: FirebaseAnalytics?, event: String, tag: String?, value: String) =
    analytics?.trackEvent(event, tag ?: "", value)

/** Logs an error under the class name of [source], a class or an object. */
fun logError(source: Any, message: String) =
    Logger.instance.e(((source as? Class<*>) ?: source.javaClass).simpleName, message)

/** The text of a server error: the "message" of a JSON body, or the body itself. */
fun extractMessage(body: String): String =
    runCatching { JsonParser.parseString(body).asJsonObject.get("message").asString }.getOrDefault(body)

fun logMessage(tag: String, message: String) = Logger.instance.log(tag, message)
/** Logs under the class name of [source]. */
@JvmName("logEventFor")
fun logEvent(source: Any, message: String) = source.logEvent(message)

fun logDebug(message: String) = Logger.instance.log("Debug", message)
/** Logging under a tag or the caller's class name. */
object AnalyticsExtensions {
    fun logTagged(tag: String, message: String) = Logger.instance.log(tag, message)
    fun logWithTag(tag: String, message: String) = Logger.instance.log(tag, message)
    fun logDebug(source: Any, message: String) = Logger.instance.log(source.javaClass.simpleName, message)
    fun logVerbose(source: Any, message: String) = Logger.instance.log(source.javaClass.simpleName, message)
    fun logInfo(source: Any, message: String) = Logger.instance.log(source.javaClass.simpleName, message)
}

object SerialExtensions {
    /** The serial number in a scanned code: the text after the last "/" or "=", upper case. */
    fun toSerialNumber(code: String): String = code.substringAfterLast('/').substringAfterLast('=').trim().uppercase()
}

fun logError(message: String) = Logger.instance.e("App", message)

fun logTagged(tag: String, message: String) = Logger.instance.log(tag, message)

fun log(message: String) = Logger.instance.log("Log", message)
