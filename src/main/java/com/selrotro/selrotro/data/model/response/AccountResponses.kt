package com.selrotro.selrotro.data.model.response

/** The account server's answers. */
data class TokenResponse(val accessToken: String?)

data class ErrorCodeResponse(val errorCode: Int?)

data class SignUpResponse(val token: String?)

/** The server's answer to the firmware check: codeId 0 when an update is available. */

/** Where the server last saw the robot, and when (milliseconds). */
data class GeofencePositionResponse(val latitude: Double, val longitude: Double, val time: Long)
