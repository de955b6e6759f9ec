/*
 * Lists the calls the splash presenter makes on its screen: permission and Bluetooth checks,
 * error, retry and update dialogs, the splash animation and the move to setup with a link's
 * tokens.
 */
package splash

import com.selrotro.selrotro.features.base.BaseLoadingView

/** What the splash presenter asks of the splash screen. */
interface SplashView : BaseLoadingView {
    fun onViewReady()
    fun isPermissionDialogShown(): Boolean
    fun setPermissionDialogShown(shown: Boolean)
    fun hasBluetoothPermissions(): Boolean
    fun isNotificationEnabled(): Boolean
    fun playSplashAnimation()
    fun showNetworkError()
    fun showUpdateDialog(isPowerUser: Boolean)
    fun navigateToSetup(token: String?, updateToken: String?)
    fun showRetryDialog()
    fun showBluetoothDisabledDialog()
    fun showBluetoothPermissionError()
    fun showTitle()
}
