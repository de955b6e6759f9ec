/*
 * Plain data classes, one per request, that hold only the values each call sends and check none of
 * them.
 */
package com.selrotro.selrotro.data.model.request

/** Bodies of the account server's requests. */
data class LoginRequest(val email: String, val password: String)

data class ResendConfirmRequest(val email: String)

data class SignUpRequest(val email: String, val fullName: String, val password: String, val country: String)

data class ResetPasswordRequest(val newPassword: String, val token: String)

data class ChangeCustomerFullNameRequest(val fullName: String)

data class ChangeCustomerPasswordRequest(val currentPassword: String, val newPassword: String)

/**
 * The constructor takes message before subject, so positional calls must keep that order.
 */
data class SendEmailRequest(val message: String, val subject: String, val to: String)

/**
 * Pairs a robot's serialNumber with the name to give it.
 */
data class ChangeNameRequest(val serialNumber: String, val name: String)
/** Asks the server for the robot's newest firmware. */
data class LinkToFileRequest(
    val serialNumber: String,
    val mainboardVersion: String,
    val softwareVersionRelease: String?,
    val softwareTestVersionIndex: Int,
    val components: ArrayList<items.FirmwareComponent>?,
    val languageCode: String,
)

