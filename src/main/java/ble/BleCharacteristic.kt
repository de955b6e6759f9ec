package ble

/** A notice the robot sends over its link, which the user confirms. */
class BleCharacteristic(val content: Content, private val onConfirm: () -> Unit) {
    class Content(val title: String?, val message: String?)

    fun confirm() = onConfirm()
}
