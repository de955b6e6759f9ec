package app.navigation

import data.DataManager
import javax.inject.Inject

/** Asks the account server to confirm the e-mail address that a link's token stands for. */
class MembershipInteractor @Inject constructor(private val dataManager: DataManager) {
    fun requestVerification(accountToken: String?, membershipToken: String) =
        dataManager.api().verifyMembership(accountToken, mapOf("token" to membershipToken))
}
