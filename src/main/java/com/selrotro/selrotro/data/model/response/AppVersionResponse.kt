package com.selrotro.selrotro.data.model.response

/** The oldest app version that the server still serves. */
data class AppVersionResponse(val minimumVersion: String)
