/*
 * Shows the address once, when the view attaches; detach only drops the view reference.
 */
package app.ui.mowschedule

import data.DataManager
import javax.inject.Inject

/** Lists the address that the confirmation mail went to. */
class CheckEmailPresenterImpl @Inject constructor(private val dataManager: DataManager) : CheckEmailPresenter {
    private var view: CheckEmailView? = null

    override fun onAttach(view: CheckEmailView) {
        this.view = view
        (dataManager.user().account().pendingEmail() ?: dataManager.user().profile().email)?.let { view.appendEmail(it) }
    }

    override fun detach() {
        view = null
    }
}
