package com.selrotro.selrotro.data.remote.servernetwork.iot.model.response

import com.selrotro.selrotro.data.remote.servernetwork.iot.model.mqtt.ClientServerMessage

/** The IoT server's plain answer: an error code and its message when the call failed. */
data class ApiResponseBase(
    val clientServerMessage: ClientServerMessage? = null,
    val responseCode: Int? = null,
    val errorMessage: String? = null,
    val requestMessage: String? = null,
    val errorCode: Int?,
    val requestType: String? = null,
    val message: Message = Message(""),
) {
    data class Message(val errorMessage: String)
}
