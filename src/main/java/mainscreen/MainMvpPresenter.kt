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
}
