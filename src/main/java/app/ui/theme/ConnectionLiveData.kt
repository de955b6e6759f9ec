/*
 * Reports phone connectivity to observers: a current value when the first observer arrives, then
 * updates from default-network callbacks until the last observer leaves.
 */
package app.ui.theme

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData

/** Whether the phone is online, updated as its network comes and goes. */
class ConnectionLiveData(context: Context) : LiveData<Boolean>() {
    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val callback = object : ConnectivityManager.NetworkCallback() {
        // Uses postValue because these callbacks run off the main thread.
        override fun onAvailable(network: Network) = postValue(true)

        override fun onLost(network: Network) = postValue(false)
    }

    override fun onActive() {
        // Gives observers a value before any callback fires.
        @Suppress("DEPRECATION")
        value = connectivity.activeNetworkInfo?.isConnected == true
        connectivity.registerDefaultNetworkCallback(callback)
    }

    override fun onInactive() = connectivity.unregisterNetworkCallback(callback)
}
