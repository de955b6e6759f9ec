package splash

import android.content.Context
import com.selrotro.selrotro.extensions.isFeatureEnabled
import android.net.Uri
import data.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import reactive.TimerObservable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Decides where the app goes from the splash: Bluetooth must be allowed and on, and the network
 * reachable; then, after the splash has shown for a while, setup opens with the tokens that a
 * link brought.
 */
class SplashPresenter @Inject constructor(
    private val context: Context,
    private val dataManager: DataManager,
) {
    private var view: SplashView? = null
    private var bluetoothEnabled = false
    private var token: String? = null
    private var updateToken: String? = null
    private var leaveTimer: Disposable? = null

    fun attachView(view: SplashView) {
        val isNewView = this.view !== view
        this.view = view
        if (isNewView) view.onViewReady()
    }

    fun detachView() {
        leaveTimer?.dispose()
        view = null
    }

    fun updateBluetoothState(isEnabled: Boolean) {
        bluetoothEnabled = isEnabled
        val view = view ?: return
        when {
            !view.hasBluetoothPermissions() ->
                if (view.isPermissionDialogShown()) {
                    view.showRetryDialog()
                } else {
                    view.setPermissionDialogShown(true)
                    view.showBluetoothPermissionError()
                }
            !isEnabled -> view.showBluetoothDisabledDialog()
            !isFeatureEnabled(context) -> view.showNetworkError()
            else -> leaveAfterSplash()
        }
    }

    fun retryConnection() = updateBluetoothState(bluetoothEnabled)

    /** A link from the forgot-PIN mail: the PIN reset opens once the robot is reached. */
    fun handleForgotPin() {
        dataManager.setForgotPinRequested(true)
    }

    /** Takes the reset-password token and the terms update token that a link carries. */
    fun handleDeepLink(url: String) {
        val uri = Uri.parse(url)
        uri.getQueryParameter("token")?.let { token = it }
        uri.getQueryParameter("updateToken")?.let { updateToken = it }
    }

    private fun leaveAfterSplash() {
        leaveTimer?.dispose()
        leaveTimer = TimerObservable.timer(SPLASH_MILLIS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.navigateToSetup(token, updateToken) }, { it.printStackTrace() })
    }

    companion object {
        const val SPLASH_MILLIS = 3000L
    }
}
