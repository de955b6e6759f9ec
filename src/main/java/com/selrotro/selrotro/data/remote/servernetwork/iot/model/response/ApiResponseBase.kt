package com.selrotro.selrotro.data.remote.servernetwork.iot.model.response

/** The IoT server's plain answer: an error code and its message when the call failed. */
data class ApiResponseBase(val errorCode: Int?, val message: Message = Message("")) {
    data class Message(val errorMessage: String)
}
