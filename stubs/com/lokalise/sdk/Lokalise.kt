/*
 * Stand-in for the Lokalise SDK, which no registry serves: it switches the app's locale among the
 * locales of the project; there are no over-the-air translations to download.
 */
package com.lokalise.sdk

import java.util.Locale

object Lokalise {
    /** The project's locales. */
    var locales = listOf(Locale("en"), Locale("de"), Locale("fr"), Locale("nl"))

    /** How many translation downloads were asked for. */
    var translationUpdates = 0
        private set

    fun getAvailableLocales(): List<Locale> = locales

    fun setLocale(languageCode: String) {
        Locale.setDefault(Locale(languageCode))
    }

    fun updateTranslations() {
        translationUpdates++
    }
}
