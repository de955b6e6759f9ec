package splash

import android.content.Context
import android.net.Uri
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.extensions.isFeatureEnabled
import data.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import reactive.TimerObservable
import retrofit2.HttpException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Decides where the app goes from the splash: Bluetooth must be allowed and on, and the network
 * reachable; an app older than the server serves asks for an update, and a session that the server
 * no longer knows ends with the sign-in error. Then, after the splash has shown for a while, setup
 * opens with the tokens that a link brought.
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
    private var versionCheck: Disposable? = null

    fun attachView(view: SplashView) {
        val isNewView = this.view !== view
        this.view = view
        if (isNewView) view.onViewReady()
    }

    fun detachView() {
        leaveTimer?.dispose()
        versionCheck?.dispose()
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
            else -> checkAppVersion()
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

    private fun checkAppVersion() {
        versionCheck?.dispose()
        val profile = dataManager.user().profile()
        versionCheck = dataManager.api().appVersion(profile.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (isOlder(AppConstants.AppInfo.version(), response.minimumVersion)) {
                    view?.showUpdateDialog(profile.isPowerUser == true)
                } else {
                    leaveAfterSplash()
                }
            }, { error ->
                if ((error as? HttpException)?.code() == 401) {
                    profile.token = null
                    dataManager.user().saveProfile()
                    view?.playSplashAnimation()
                }
                leaveAfterSplash()
            })
    }

    /** Compares dotted version numbers part by part: 3.5.3 is older than 3.10.0. */
    private fun isOlder(version: String, other: String): Boolean {
        val parts = version.split(".").map { it.toIntOrNull() ?: 0 }
        val otherParts = other.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(parts.size, otherParts.size)) {
            val difference = parts.getOrElse(i) { 0 } - otherParts.getOrElse(i) { 0 }
            if (difference != 0) return difference < 0
        }
        return false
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
