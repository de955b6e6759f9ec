/*
 * Checks a password reset request and sends it through the interactor, reporting the outcome to an
 * attached LoadingView. setView must be called before resetPassword for any feedback to appear.
 * detachView disposes the pending request and drops the view, so results that arrive later reach
 * nobody.
 */
package app.resetpassword

import app.ui.loading.LoadingView
import app.ui.loading.ResetPasswordInteractor
import app.ui.loading.ResetPasswordPresenterContract
import data.DataManager
import com.selrotro.selrotro.data.model.request.ResetPasswordRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ResetPasswordPresenter @Inject constructor(
    private val interactor: ResetPasswordInteractor,
    private val dataManager: DataManager
) : ResetPasswordPresenterContract {

    private var view: LoadingView? = null
    /**
     * Holds only the latest request; a second resetPassword call overwrites it, so detachView
     * disposes only that one.
     */
    private var disposable: Disposable? = null

    override fun detachView() {
        disposable?.dispose()
        view = null
    }

    override fun setView(view: LoadingView) {
        this.view = view
    }

    override fun resetPassword(
        token: String, newPassword: String, newPassword2: String
    ) {
        if (newPassword == newPassword2) {
            // Passwords of six or more characters are sent; for example, "abcde" (length 5) takes
            // the showSkeleton branch and makes no request.
            if (newPassword.length >= 6) {
                val body = ResetPasswordRequest(newPassword, token)
                // The request runs on the io scheduler, and both result callbacks run on the
                // Android main thread.
                disposable = interactor.doResetPasswordRequest(dataManager.packageName(), body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { viewResponse -> view?.onLoaded() },
                        { onException ->
                            onException.printStackTrace();
                            // HTTP, network, timeout and any other errors all hide the spinner.
                            view?.hideSpinner()
                        }
                    )
            } else {
                view?.showSkeleton()
            }
        } else {
            if (newPassword != newPassword2) view?.showSpinner()
        }
    }
}
