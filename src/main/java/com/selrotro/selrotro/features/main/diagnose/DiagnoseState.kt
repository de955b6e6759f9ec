package com.selrotro.selrotro.features.main.diagnose

/** What the diagnosis shows: the robot's link over Bluetooth (Wifi states) or through the cloud (Iot states). */
sealed class DiagnoseState {

    /** A text from a string resource with its format [args], else [text]. */
    class TextHolder(val resId: Int? = null, val args: Array<out Any> = emptyArray(), val text: String = "")

    /** Asking the robot. */
    object IdleState : DiagnoseState()

    sealed class WifiState(val networkName: TextHolder, val rssi: TextHolder, val statusText: TextHolder) : DiagnoseState() {
        /** On a network with internet. */
        class NetworkState(networkName: TextHolder, rssi: TextHolder, statusText: TextHolder) : WifiState(networkName, rssi, statusText)

        /** On a network without internet. */
        class PartialState(networkName: TextHolder, rssi: TextHolder, statusText: TextHolder) : WifiState(networkName, rssi, statusText)

        class WifiInfo(networkName: TextHolder, rssi: TextHolder, statusText: TextHolder) : WifiState(networkName, rssi, statusText)

        /** Reached over Bluetooth only, on no network. */
        class BleState(networkName: TextHolder, rssi: TextHolder, statusText: TextHolder) : WifiState(networkName, rssi, statusText)
    }

    sealed class IotState : DiagnoseState() {
        /** On a network and connected to the cloud. */
        class IotFullState(val networkName: TextHolder, val rssi: TextHolder, val statusText: TextHolder) : IotState()

        /** The robot does not answer: when it was last seen and what to do. */
        class IotRobotState(val lastSeen: String, val rightValue: TextHolder, val statusText: TextHolder) : IotState()
    }
}
