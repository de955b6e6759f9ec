/*
 * Listens for WifiStatusEvent on the event bus for the view model's lifetime and maps each event
 * to a DiagnoseState held in a StateFlow that starts at IdleState. A pending event shows IdleState
 * again. A missing value map shows the robot as unreachable, with the time of its last answer.
 * Otherwise the map's connected, internet and iot flags pick the state.
 */
package com.selrotro.selrotro.features.main.diagnose

import androidx.lifecycle.ViewModel
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.main.wifi.WifiStatusEvent
import events.EventBus
import java.text.DateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Turns the robot's Wi-Fi status, as WifiViewModel asks it, into the diagnosis shown. */
class DiagnoseViewModel @Inject constructor() : ViewModel() {

    private val mutableState = MutableStateFlow<DiagnoseState>(DiagnoseState.IdleState)
    val state: StateFlow<DiagnoseState> = mutableState

    /** When the robot last answered. */
    private var lastSeen: Date? = null

    init {
        EventBus.register(this, WifiStatusEvent::class.java) { mutableState.value = diagnose(it) }
    }

    /**
     * Ends the bus registration made in init, so events stop updating a cleared view model.
     */
    override fun onCleared() = EventBus.unregister(this, WifiStatusEvent::class.java)

    private fun diagnose(event: WifiStatusEvent): DiagnoseState {
        if (event.pending) return DiagnoseState.IdleState
        // Before any answer has come, lastSeen is null and the time shows as "-".
        val values = event.values ?: return DiagnoseState.IotState.IotRobotState(
            lastSeen?.let { DateFormat.getTimeInstance(DateFormat.SHORT).format(it) } ?: "-",
            DiagnoseState.TextHolder(R.string.diagnose_action_reach),
            DiagnoseState.TextHolder(R.string.diagnose_robot_not_connected)
        )
        // Set only when values arrive, so a later event without values shows this moment in the
        // short time format.
        lastSeen = Date()
        val name = DiagnoseState.TextHolder(text = values["ssid"] as? String ?: "-")
        // A missing rssi is formatted as 0, and a non-string ssid shows as "-".
        val rssi = DiagnoseState.TextHolder(R.string.diagnose_rssi, arrayOf(values["rssi"] ?: 0))
        // The checks run in order, so a robot that is not connected is BleState whatever its other
        // flags say; e.g. connected=true, internet=true, iot=false gives NetworkState, and
        // iot=true gives IotFullState.
        return when {
            values["connected"] != true -> DiagnoseState.WifiState.BleState(name, rssi, DiagnoseState.TextHolder(R.string.diagnose_ble_only))
            values["internet"] != true -> DiagnoseState.WifiState.PartialState(name, rssi, DiagnoseState.TextHolder(R.string.diagnose_no_internet))
            values["iot"] == true -> DiagnoseState.IotState.IotFullState(name, rssi, DiagnoseState.TextHolder(R.string.diagnose_iot_connected))
            else -> DiagnoseState.WifiState.NetworkState(name, rssi, DiagnoseState.TextHolder(R.string.diagnose_wifi_connected))
        }
    }
}
