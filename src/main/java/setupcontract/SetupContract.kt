/*
 * Pairs the setup view and its presenter: the presenter is attached, given names, and answers with
 * errors, a new-user prompt or completion.
 */
package setupcontract

/** The name-entry screen. */
interface SetupView {
    fun showSetupError()
    fun showLoadError()
    fun showNewUserDialog()
    fun onSetupComplete()
}

interface SetupPresenter {
    fun attachView(view: SetupView)
    fun detachView()
    fun selectUser(name: String)
    fun submitUser(name: String)
}
