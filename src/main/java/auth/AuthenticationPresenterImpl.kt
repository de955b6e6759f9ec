/*
 * Re-authenticates with the account server. On success it stores the returned access token in the
 * saved profile and opens the PIN reset. On a non-200 answer, a missing token or a failed call, it
 * hides the loading dialog and lets the view show the error. The request runs on the IO scheduler
 * and its result is handled on the main thread.
 */
package auth

import com.selrotro.selrotro.data.model.request.LoginRequest
import data.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/** Signs the user in again with the account server before the robot's PIN may be reset. */
class AuthenticationPresenterImpl @Inject constructor(private val dataManager: DataManager) : AuthenticationPresenter {
    private var view: AuthenticationView? = null
    private var login: Disposable? = null

    override fun attachView(view: AuthenticationView) {
        this.view = view
    }

    override fun detachView() {
        // Disposing the pending login first keeps a late result from reaching a detached screen.
        login?.dispose()
        view = null
    }

    /**
     * For example, a five-character password such as "abc12" is rejected whatever the email is.
     */
    override fun isInputValid(email: String, password: String) = email.isNotBlank() && password.length >= 6

    override fun isEmailAccepted(email: String) = email.trim().equals(dataManager.user().profile().email, ignoreCase = true)

    override fun authenticate(email: String, password: String) {
        view?.showLoadingDialog(true)
        login = dataManager.api().login(LoginRequest(email.trim(), password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val token = response.body()?.accessToken
                // A 200 answer without a token counts as a failure, the same as any other code.
                if (response.code() == 200 && token != null) {
                    dataManager.user().profile().token = token
                    // Saving right after setting the token keeps the new token past this screen.
                    dataManager.user().saveProfile()
                    view?.openResetPin()
                } else {
                    view?.showLoadingDialog(false)
                    view?.saveInputsAndShowProgress()
                }
            }, {
                view?.showLoadingDialog(false)
                view?.saveInputsAndShowProgress()
            })
    }
}
