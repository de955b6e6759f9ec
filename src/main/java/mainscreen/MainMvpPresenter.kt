package mainscreen

/** The main screen's presenter, as MainActivity drives it. */
interface MainMvpPresenter {
    val isConnected: Boolean
    val isScanning: Boolean
    val isThrottlePending: Boolean
    fun clearConnection()
    fun resetState()
    fun requestSync()
    fun autoConnect()
    fun resetAfterDismiss()
    fun stopScanning()
    fun isNotificationDialogBlocked(): Boolean
    fun isWebDialogEnabled(): Boolean

    /** issue 6: the dashboard's calls (the main screen's robot and tutorial order). */
    fun getSelectedRobot(): String? = null
    fun hasNextTutorial(): Boolean = false
    fun finishTutorial() {}
}
