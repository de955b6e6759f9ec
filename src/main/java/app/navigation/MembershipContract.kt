package app.navigation

/** Confirms the user's e-mail address with the token of the link the account server sent. */
interface MembershipContract {
    fun attachView(view: NavigationView)
    fun verifyMembershipToken(membershipVerificationToken: String)
    fun onMultiRobotUserConnected()
}
