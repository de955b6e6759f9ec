package app.ui.alert

/** The side menu's presenter. */
interface MenuPresenter {
    fun attachView(view: AlertView)

    /** Hands the view its items for the current network and robot state, and follows their changes. */
    fun start()

    fun detach()

    /** The menu's items, as their texts' string ids. */
    fun buildMenuItems(isFirstStandByMode: Boolean): List<Int>

    /** The user's country, for the FAQ page. */
    fun getCountryCode(): String?

    /** Stops the pushes of the user's robots to this phone and forgets the user's token. */
    fun logout()

    fun clearSession()
}
