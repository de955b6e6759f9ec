package com.selrotro.selrotro.data.model.usermodel

/** The signed-in user's account, as the account server describes it. */
data class AccountDetails(
    var token: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var country: String? = null,
    var isAdmin: Boolean? = null,
    var isPowerUser: Boolean? = null,
    var isMultiRobotUser: Boolean = false,
    /** The account asks for the robot's PIN before it changes. */
    var isPinRequired: Boolean = false,
)
