package eventbus

/** A connectivity failure's status, as reported to analytics. */
class UnusedDataHolder(val status: Int)
