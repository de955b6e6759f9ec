package helper

import data.DataManager
import events.EventBus
import events.EventResponse

/**
 * Switches the robot's anti-theft protection (command 1032, 1 on, 0 off). Once the robot has
 * turned it on, its PIN code is read (1075) so the screen can show it.
 */
class SettingsHelper(private val dataManager: DataManager) {
    /** False after [dispose]: answers still on their way are not passed on. */
    @Volatile private var active = true

    fun sendAntiTheftMode(mode: Int) {
        active = true
        val link = dataManager.robotNetwork().link
        link.send(ANTI_THEFT, mapOf("value" to mode)) { code, _ ->
            if (active) EventBus.post(EventResponse(ANTI_THEFT, code == 0))
            if (code == 0 && mode == 1) link.send(PIN_CODE) { pinCode, values ->
                (values["pin"] as? Int)?.let { dataManager.cache().robot().antiTheft.pin = it }
                if (active) EventBus.post(EventResponse(PIN_CODE, pinCode == 0))
            }
        }
    }

    fun dispose() {
        active = false
    }

    companion object {
        const val ANTI_THEFT = 1032
        const val PIN_CODE = 1075
    }
}
