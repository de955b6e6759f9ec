package com.selrotro.selrotro.data.model.dataclasses

/** A push message's content, as the server sends it in "NotificationMessage". */
data class NotificationMessage(
    val id: String,
    var title: String,
    var body: String,
    val popup: Boolean,
    val badge: Int = 0,
    val data: Any? = null,
    val serialNumber: String = "",
    val alarmStatus: String? = null,
)

/** Posted on the bus when a push message arrives. */
data class NotificationReceivedEvent(val notificationMessage: NotificationMessage, val type: String)
