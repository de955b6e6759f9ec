/*
 * Stand-in for Firebase Crashlytics (a crash-report service). The real library resolves, but its
 * component is registered through Android's manifest merge, which this build does not do, so
 * getInstance() finds none. This keeps what it would send in memory. Not part of the app.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /** Log lines, sent with the next report. */
    val logs = mutableListOf<String>()

    /** Reports of errors the app survived. */
    val nonFatals = mutableListOf<Throwable>()

    @Synchronized
    fun log(message: String) {
        logs += message
    }

    @Synchronized
    fun recordException(throwable: Throwable) {
        nonFatals += throwable
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
