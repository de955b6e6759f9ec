/*
 * Describes one Wi-Fi network and maps its rssi to an icon and a level.
 */
package app.wifi

import app.R

data class WifiNetwork(
    val name: String,
    val isPasswordRequired: Boolean,
    val rssi: Int,
    val isConnectedToNetwork: Boolean
) {
    val signalIcon: Int
        get() = if (isPasswordRequired == true) {
            // The ranges share 20, and when takes the first match, so 20 is low. Values of 0 or
            // less, or above 60, get the high icon.
            when (rssi) {
                in 1..20 -> R.drawable.wifi_low_locked
                in 20..60 -> R.drawable.wifi_medium_locked
                else -> R.drawable.wifi_high_locked
            }
        } else {
            when (rssi) {
                in 1..20 -> R.drawable.wifi_low
                in 20..60 -> R.drawable.wifi_medium
                else -> R.drawable.wifi_high
            }
        }

    /**
     * 61 to 100 gives 3, and anything else, including 0 or negatives, gives 4.
     */
    val signalLevel: Int
        get() = when (rssi) {
            in 1..20 -> 1
            in 20..60 -> 2
            in 60..100 -> 3
            else -> 4
        }

    companion object
}
