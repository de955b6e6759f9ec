package pin

import data.DataManager
import events.EventBus
import events.EventResponse

/** Writes the robot's anti-theft PIN; the robot's answer arrives as EventResponse 2006. */
class PinRepository(private val dataManager: DataManager) {
    fun savePin(enabled: Boolean, pin: Short, notify: Boolean) {
        dataManager.robotNetwork().link.send(SAVE_PIN, mapOf("enabled" to enabled, "pin" to pin.toInt(), "notify" to notify)) { code, _ ->
            EventBus.post(EventResponse(SAVE_PIN, code == 0))
        }
    }

    companion object {
        const val SAVE_PIN = 2006
    }
}
