/*
 * Verifies a membership token by sending it, with the stored profile token, through the
 * interactor, and records the outcome on the user data. On success it clears the pending-email
 * flag, shows the intro and posts a MembershipVerifiedEvent. On failure it sets the flag and still
 * shows the intro. Results reach a view only if attachView ran first.
 */
package features.membership

import app.navigation.MembershipContract
import app.navigation.MembershipInteractor
import app.navigation.NavigationView
import data.DataManager
import events.EventBus
import events.MembershipVerifiedEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class VerificationPresenter @Inject constructor(
    private val interactor: MembershipInteractor,
    private val dataManager: DataManager
) : MembershipContract {

    /**
     * Holds the in-flight request so a later call can cancel it.
     */
    private var disposable: Disposable? = null

    private var view: NavigationView? = null

    override fun attachView(view: NavigationView) {
        this.view = view
    }

    override fun verifyMembershipToken(membershipVerificationToken: String) {
        // Cancelling the previous request stops an older reply from overwriting the flag set by a
        // newer one.
        disposable?.dispose()
        disposable = interactor.requestVerification(dataManager.user().profile().token, membershipVerificationToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { versionNumberResponse ->
                    dataManager.user().setEmailPending(false)

                    view?.showIntro()
                    EventBus.post(MembershipVerifiedEvent())
                },
                {
                    // Any error leaves the email marked pending. The intro still opens, but no
                    // event is posted.
                    dataManager.user().setEmailPending(true)
                    view?.showIntro()
                }
            )
    }

    override fun onMultiRobotUserConnected() {
        dataManager.user().setEmailPending(false)
        dataManager.user().account().setPendingEmail(null)
    }
}
