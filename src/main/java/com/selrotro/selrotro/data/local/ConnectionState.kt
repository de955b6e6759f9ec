package com.selrotro.selrotro.data.local

/** What the app can reach now: the internet and the robot. */
class ConnectionState {
    enum class Channel { Internet, Robot }

    enum class Status { On, Off }

    private val states = mutableMapOf(Channel.Internet to Status.On, Channel.Robot to Status.Off)

    /** Screens that follow the robot's reach. */
    interface RepositoryListener {
        fun refreshState()
    }

    val listeners = java.util.concurrent.CopyOnWriteArraySet<RepositoryListener>()

    fun set(channel: Channel, status: Status) {
        val changed = states.put(channel, status) != status
        if (changed && channel == Channel.Robot) android.os.Handler(android.os.Looper.getMainLooper()).post { listeners.forEach { it.refreshState() } }
    }

    fun isInternetOff() = states[Channel.Internet] == Status.Off
    fun isRobotConnected() = states[Channel.Robot] == Status.On
    fun isRobotOn() = isRobotConnected()
    fun isRobotDisconnected() = states[Channel.Robot] == Status.Off

    /** 0 nothing reachable, 1 the internet only, 2 the robot only, 3 both. */
    fun state(): Int = (if (isInternetOff()) 0 else 1) + (if (isRobotConnected()) 2 else 0)

    /** As the update screens show it: offline, robot in reach. */
    fun isWaiting() = isInternetOff() && isRobotConnected()

    /** Online, robot out of reach. */
    fun isDone() = !isInternetOff() && !isRobotConnected()

    /** Offline and robot out of reach. */
    fun isStarting() = isInternetOff() && !isRobotConnected()

    /** Online and robot in reach. */
    fun isError() = !isInternetOff() && isRobotConnected()
}
