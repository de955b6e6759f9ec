package com.selrotro.selrotro.data.model.request

/** Bodies of the account server's requests. */
data class LoginRequest(val email: String, val password: String)

data class ResendConfirmRequest(val email: String)

data class SignUpRequest(val email: String, val fullName: String, val password: String, val country: String)

data class ResetPasswordRequest(val newPassword: String, val token: String)

data class ChangeCustomerFullNameRequest(val fullName: String)

data class ChangeCustomerPasswordRequest(val currentPassword: String, val newPassword: String)

data class SendEmailRequest(val message: String, val subject: String, val to: String)

data class ChangeNameRequest(val userId: String, val name: String)
