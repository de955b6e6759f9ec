/*
 * Drives a login dialog: it checks the email and password, clears a cache through the interactor,
 * logs in, and after a successful login fetches products, robot locations and account details
 * together before telling the view the outcome. Each network call subscribes on the io scheduler,
 * delivers on the Android main thread, and keeps its subscription in a field so that onDestroy can
 * dispose it. The view is a nullable field set by attachView or setView and cleared in onDestroy,
 * so every callback reaches it through safe calls and does nothing once it is detached. HTTP
 * status codes, both in delivered responses and in HttpException errors, pick which view method
 * runs.
 */
package com.selrotro.selrotro.features.setup.login.impl

import android.util.Patterns
import dialog.DialogInteractor
import dialog.DialogPresenter
import app.ui.dialog.DialogView
import app.ui.theme.Logger
import com.selrotro.selrotro.data.model.request.LoginRequest
import com.selrotro.selrotro.data.model.request.ResendConfirmRequest
import com.selrotro.selrotro.data.model.robotmodel.MowerRecord
import com.selrotro.selrotro.extensions.DateExtensions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import data.DataManager
import io.reactivex.Observable
import retrofit2.HttpException
import io.reactivex.disposables.Disposable

class LoginPresenter @Inject constructor(
    private val interactor: DialogInteractor,
    private val dataManager: DataManager
) : DialogPresenter {


    private var view: DialogView? = null
    private var robot: MowerRecord? = null

    private var powerUser: Boolean = false

    /**
     * Set by validateInput, even when validation fails, and read in onDestroy to decide whether
     * the view gets showTitle.
     */
    private var inputChecked: Boolean = false

    private var loginDisposable: Disposable? = null
    private var refreshDisposable: Disposable? = null
    private var resendDisposable: Disposable? = null
    private var statusDisposable: Disposable? = null
    private var cacheClearDisposable: Disposable? = null


    /**
     * The cast throws ClassCastException if the argument is not a DialogView.
     */
    override fun attachView(view: Any) {
        setView(view as DialogView)
    }

    /**
     * All five subscriptions are disposed before the view is nulled, so no pending result can call
     * into the view after teardown.
     */
    override fun onDestroy() {
        if (inputChecked)
            view?.showTitle()
        loginDisposable?.dispose()
        refreshDisposable?.dispose()
        resendDisposable?.dispose()
        statusDisposable?.dispose()
        cacheClearDisposable?.dispose()
        view = null
    }

    override fun onStart() {
        view?.showWarning()
    }

    fun setView(v: DialogView) {
        this.view = v
    }

    /**
     * Returns true only when both values have at least 2 characters; for example "ab" and "xy"
     * pass, while "a" and "xyz" fail.
     */
    override fun validateInput(email: String, password: String) : Boolean {
        inputChecked = true
        return (email.length < 2 || password .length < 2) == false
    }

    fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * A length check only, so "12345" fails and "123456" passes.
     */
    fun isValidPassword(password: String): Boolean {
        return password.length >= 6
    }

    /**
     * The email is checked before the password, and the loading dialog and network work start only
     * when both checks pass. Login begins only inside the success callback of the cache clear, so
     * a failed clear never sends credentials.
     */
    override fun onLoginClicked(email: String, pass: String) {

        if (isValidEmail(email).not()) {
            view?.hideLoading()
        } else if (isValidPassword(pass).not()) {
            view?.showCancel()
        } else {
            view?.showLoadingDialog(true)
            val cacheClear = interactor.clearCache(dataManager.api(), email)

            cacheClearDisposable = cacheClear.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe({
                    Logger.instance.e("clearCacheBeforeAuthentication", "success")
                    login(email, pass)
                }, {
                    Logger.instance.e("clearCacheBeforeAuthentication", "failed")
                    view?.showLoadingDialog(false)
                    it.printStackTrace()
                    // When the dialog is showing, a failed cache clear shows the empty state,
                    // otherwise it calls onNegative.
                    if (view?.isShowing() == true)
                        view?.showEmpty()
                    else
                        view?.onNegative()
            })
        }
    }

    /**
     * In this file it is called only with 0 or -1, so -1 falls to else and shows the retry dialog.
     * Codes 20 and 21 also wipe the stored user before notifying the view, and 19 does nothing.
     */
    private fun handleResultCode(code: Int) {
        when (code) {
            0, 1 -> view?.onLoginCompleted()
            19 -> {
            }
            20, 21 -> {
                dataManager.user().clearUser()
                view?.onUserCleared()
            }
            else -> view?.showRetryDialog()
        }
    }

    private fun login(email: String, password: String) {
        val login = interactor.login(dataManager.api(), LoginRequest(email, password))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

        loginDisposable = login.subscribe({ response ->
            val tokenResponse = response
            // The status is read from the delivered Response, so non-2xx replies that Retrofit
            // passes as Response objects are handled here and not in the error callback.
            when (tokenResponse.code()) {
                557 -> {
                    view?.showLoadingDialog(false)
                    // The dialog becomes cancelable only when the stored profile marks a power
                    // user, and a null flag counts as false.
                    view?.setCancelable(dataManager.user().profile().isPowerUser == true)
                }
                564 -> {
                    view?.showLoadingDialog(false)
                    view?.showConfirm()
                }
                200 -> {
                    // The token must be stored before the three fetches below, because each one
                    // reads it back with a non-null assertion.
                    dataManager.user().profile().token =
                        tokenResponse.body()!!.accessToken!!

                    val provision = interactor.fetchProducts(
                        dataManager.api(),
                        dataManager.user().profile().token!!
                    )

                    val fetchLocations = interactor.fetchRobotLocations(
                        dataManager.api(),
                        dataManager.user().profile().token!!
                    )

                    val accountDetails = interactor.fetchAccountDetails(
                        dataManager.api(),
                        dataManager.user().profile().token!!
                    )

                    // zip emits once each source has emitted, and an error in any source fails the
                    // whole chain. The combiner ignores the values and always returns true, so
                    // success ends in handleResultCode(0).
                    val process1 = Observable.zip(
                        provision,
                        fetchLocations,
                        accountDetails,
                        { _, _, _ ->
                            powerUser = dataManager.user().profile().isPowerUser == true
                            true
                        }
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())

                    refreshDisposable = process1.subscribe(
                        { loaded ->
                            view?.showLoadingDialog(false)
                            handleResultCode(if (loaded) 0 else -1)
                        },
                        {
                            view?.showLoadingDialog(false)
                            it.printStackTrace()
                            // Any fetch failure becomes code -1, which shows the retry dialog.
                            handleResultCode(-1)
                        }
                    )
                }
                568 -> {
                    view?.showLoadingDialog(false)
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        // string() reads the body stream, so the body can be read only once. The
                        // parsed text replaces the button label and the stored token is cleared.
                        val unlockDate = errorBody.string()
                        val fmt = DateExtensions.parseErrorMessage(unlockDate)

                        dataManager.user().profile().token = null

                        view?.setButtonText(fmt)
                    }
                }
                else -> {
                    view?.showLoadingDialog(false)
                    view?.showRetryDialog()
                }
            }
        }, {
            view?.showLoadingDialog(false)
            it.printStackTrace()
            if (it is HttpException) {
                // 401 and 412 show the retry dialog and return early, skipping the unlock-date
                // handling below.
                if (it.code() == 401 || it.code() == 412) {
                    // Handling error 412
                    view?.showRetryDialog()
                    return@subscribe
                }
            }
            // 568 can arrive either as a delivered response or as an exception, and both paths
            // parse the body the same way.
            if (it is HttpException && (it.code() == 555 || it.code() == 568)) {
                val errorBody = it.response()?.errorBody()
                if (errorBody != null) {
                    val unlockDate = errorBody.string()
                    val fmt = DateExtensions.parseErrorMessage(unlockDate)

                    dataManager.user().profile().token = null

                    view?.setButtonText(fmt)
                }
            } else {
                // This fallback is the reverse of the cache-clear failure: when the dialog is
                // showing it calls onNegative, otherwise it shows the empty state.
                if (view?.isShowing() == true)
                    view?.onNegative()
                else
                    view?.showEmpty()
            }

        })


    }

    /**
     * The details view appears only when the reply carries error code 0. Any other code just hides
     * the loading dialog.
     */
    override fun onResendConfirmation(email: String) {
        view?.showLoadingDialog(true)
        val resend = interactor.resendConfirmation(dataManager.api(), ResendConfirmRequest(email))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

        resendDisposable = resend.subscribe({
            view?.showLoadingDialog(false)
            if (it?.errorCode == 0) {
                view?.showDetails()
            }
        }, {
            view?.showLoadingDialog(false)
            it.printStackTrace()
            if (it is HttpException) {
                if (it.code() == 401 || it.code() == 412) {
                    // Handling error 412
                    view?.showRetryDialog()
                    return@subscribe
                }
            }
            // Unlike login, only 555 is parsed for an unlock message here, so a 568 falls through
            // to the showing-dependent fallback.
            if (it is HttpException && it.code() == 555) {
                val errorBody = it.response()?.errorBody()
                if (errorBody != null) {
                    val unlockDate = errorBody.string()
                    val fmt = DateExtensions.parseErrorMessage(unlockDate)

                    dataManager.user().profile().token = null

                    view?.setButtonText(fmt)
                }
            } else {
                if (view?.isShowing() == true)
                    view?.onNegative()
                else
                    view?.showEmpty()
            }
        })
    }

}
