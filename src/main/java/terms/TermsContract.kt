package terms

import com.selrotro.selrotro.data.model.response.PrivatePolicy

/** The terms and privacy screen. */
interface TermsView {
    fun showPolicy(privatePolicy: PrivatePolicy)
    fun onContinue()
    fun showPrivacyPolicy(privatePolicy: PrivatePolicy)
    /** The account server could not be reached or turned the request down. */
    fun showNetworkError()
}

interface TermsPresenter {
    fun attachView(view: TermsView)
    fun detachView()
    fun fetchPolicy()
    fun submitPolicy(liability: Boolean, privacy: Boolean, updateToken: String?)
}
