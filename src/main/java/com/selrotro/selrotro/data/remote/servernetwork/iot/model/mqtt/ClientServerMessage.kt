package com.selrotro.selrotro.data.remote.servernetwork.iot.model.mqtt

/** A message between the app and the IoT server; failed REST calls carry the empty one. */
class ClientServerMessage {
    companion object {
        val empty = ClientServerMessage()
    }
}
