package com.selrotro.selrotro.data.local

import android.content.Context
import android.net.ConnectivityManager
import data.DataManager

/** Whether the phone is online and the robot in reach, as the update screens show it. */
class ConnectionState(private val context: Context, private val dataManager: DataManager) {
    private fun isOnline() = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetwork != null
    private fun isRobotConnected() = dataManager.robotNetwork().isConnected

    /** Offline, robot in reach. */
    fun isWaiting() = !isOnline() && isRobotConnected()

    /** Online, robot out of reach. */
    fun isDone() = isOnline() && !isRobotConnected()

    /** Offline and robot out of reach. */
    fun isStarting() = !isOnline() && !isRobotConnected()

    /** Online and robot in reach again. */
    fun isError() = isOnline() && isRobotConnected()
}
