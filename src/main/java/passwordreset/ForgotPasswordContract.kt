/*
 * Defines the forgot-password view contract and a presenter that sends the trimmed address to the
 * account API on an I/O thread. It reports the outcome to the view on the main thread. A view must
 * be attached before a request, or its callbacks go nowhere. Detaching disposes the pending
 * request and drops the view.
 */
package passwordreset

import com.selrotro.selrotro.data.model.request.ResendConfirmRequest
import data.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import java.io.IOException
import javax.inject.Inject

/** The forgot-password screen. */
interface ForgotPasswordView {
    fun showMessage()
    fun openNextScreen()
    fun showTimeoutError()
    fun showNetworkError()
    fun showUnknownError()
}

/** Asks the account server to mail a reset link. */
class ForgotPasswordPresenter @Inject constructor(private val dataManager: DataManager) {
    private var view: ForgotPasswordView? = null
    /**
     * Holds the latest request so that detach can dispose it.
     */
    private var request: Disposable? = null

    fun attach(view: ForgotPasswordView) {
        this.view = view
    }

    fun detach() {
        request?.dispose()
        view = null
    }

    fun onTextChanged(text: String) {}

    fun onSaveClicked(email: String) {
        request = dataManager.api().forgotPassword(ResendConfirmRequest(email.trim()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.showMessage()
                view?.openNextScreen()
            }, {
                // SocketTimeoutException is tested before IOException because it is itself an
                // IOException; in the other order, timeouts would show as network errors.
                when (it) {
                    is SocketTimeoutException -> view?.showTimeoutError()
                    is IOException -> view?.showNetworkError()
                    else -> view?.showUnknownError()
                }
            })
    }
}
