package alertlist

import app.ui.alertlist.AlertListView

/** The language screen's presenter. */
interface AlertListPresenter {
    fun attachView(v: AlertListView)

    fun loadLanguages()

    /** The id of the app's language. */
    fun getCurrentLanguage(): String

    /** Switches to the language and registers the push token again with it. */
    fun selectLanguage(id: String, companyName: String, displayResolution: String)

    /** Marks the internet as off, so the main screen checks the connection again. */
    fun disableInternet()
}
