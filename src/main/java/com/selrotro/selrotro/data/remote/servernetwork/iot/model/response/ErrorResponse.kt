package com.selrotro.selrotro.data.remote.servernetwork.iot.model.response

/** The IoT server's error body on a failed call. */
data class ErrorResponse(val errorCode: Int, val errorCodeName: String?, val errorMessage: String?, val requestType: Int?, val requestTypeName: String?)
