/*
 * Loads the policy and posts the user's answer through DataManager's API, each request run on the
 * io scheduler with its result handled on the main thread. Every request joins one
 * CompositeDisposable, and detachView only drops the view, so a reply that arrives afterwards
 * reaches no screen.
 */
package terms

import data.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/** Fetches the privacy policy and sends the user's answer to the account server. */
class TermsPresenterImpl @Inject constructor(private val dataManager: DataManager) : TermsPresenter {
    private var view: TermsView? = null
    private val requests = CompositeDisposable()

    override fun attachView(view: TermsView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun fetchPolicy() {
        requests.add(dataManager.api().policy()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showPolicy(it) }, { it.printStackTrace(); view?.showNetworkError() }))
    }

    override fun submitPolicy(liability: Boolean, privacy: Boolean, updateToken: String?) {
        // Every value is sent as text: for example liability true, privacy false and no update
        // token send "true", "false" and an empty string.
        val answer = mapOf("liability" to liability.toString(), "privacy" to privacy.toString(), "updateToken" to (updateToken ?: ""))
        requests.add(dataManager.api().acceptTerms(answer)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The account is marked as having accepted the terms only after the server took
                // the answer, and before the screen moves on.
                dataManager.user().account().setAcceptedTerms(true)
                view?.onContinue()
            }, { it.printStackTrace(); view?.showNetworkError() }))
    }
}
