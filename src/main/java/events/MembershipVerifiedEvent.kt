package events

/** Posted when the account server confirms the user's e-mail address. */
class MembershipVerifiedEvent
