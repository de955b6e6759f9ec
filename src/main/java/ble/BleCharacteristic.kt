package ble

/** A prompt that the robot's Bluetooth link puts to the user: its texts, and what allowing it does. */
class BleCharacteristic(val info: Info, private val action: () -> Unit) {
    /** String resources of the prompt's title and message. */
    class Info(val title: Int, val message: Int)

    fun invokeAction() = action()
}
