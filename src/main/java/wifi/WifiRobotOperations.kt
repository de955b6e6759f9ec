/*
 * Sends group 5001 and, on each answer, writes the robot's connection status and signal into the
 * local Wi-Fi state before posting EventResponse(5001, success). Only a Boolean true counts as
 * connected, and a missing signal becomes -999.
 */
package wifi

import com.selrotro.selrotro.data.model.robotmodel.WifiState
import data.DataManager
import events.EventBus
import events.EventResponse
import javax.inject.Inject

/** Asks the robot for its Wi-Fi module's state (group 5001). */
class WifiRobotOperations @Inject constructor(private val dataManager: DataManager) {
    fun requestWifiState() = dataManager.robotNetwork().link.send(5001) { code, v ->
        val wifi = dataManager.local().robot().wifiState
        wifi.status = if (v["wifiConnected"] == true) WifiState.ConnectionStatus.Connected else WifiState.ConnectionStatus.Disconnected
        wifi.signal = (v["wifiSignal"] as Int?) ?: -999
        EventBus.post(EventResponse(5001, code == 0))
    }
}
