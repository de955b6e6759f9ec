package setupcontract

import data.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import javax.inject.Inject

/** Completes the user's name: the server keeps it, and the profile with it. */
class SetupPresenterImpl @Inject constructor(private val dataManager: DataManager) : SetupPresenter {
    private var view: SetupView? = null
    private var request: Disposable? = null

    override fun attachView(view: SetupView) {
        this.view = view
    }

    override fun detachView() {
        request?.dispose()
        view = null
    }

    /** Keeps the name without asking the server. */
    override fun selectUser(name: String) = keepName(name)

    /** A blank name asks whether to go on as a new user. */
    override fun submitUser(name: String) {
        if (name.isBlank()) {
            view?.showNewUserDialog()
            return
        }
        request = dataManager.api().updateName(dataManager.user().profile().token, mapOf("fullName" to name))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                keepName(name)
                view?.onSetupComplete()
            }, { if (it is HttpException) view?.showLoadError() else view?.showSetupError() })
    }

    private fun keepName(name: String) {
        dataManager.user().profile().apply {
            firstName = name.substringBeforeLast(" ", name)
            lastName = name.substringAfterLast(" ", name)
        }
        dataManager.user().saveProfile()
    }
}
