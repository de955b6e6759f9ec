package com.selrotro.selrotro.data.model.response

/** The account server's answers. */
data class TokenResponse(val accessToken: String?)

data class ErrorCodeResponse(val errorCode: Int?)

data class SignUpResponse(val token: String?)
