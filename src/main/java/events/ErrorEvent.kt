package events

/** A server error to show on the screen that is open. */
class ErrorEvent(
    val errorCode: Int?,
    val errorMessage: String?,
    val requestType: Int? = null,
    val requestTypeName: String? = null,
    val errorCodeName: String? = null,
)
