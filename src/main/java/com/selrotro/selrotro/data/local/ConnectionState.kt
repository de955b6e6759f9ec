package com.selrotro.selrotro.data.local

/** Whether the phone has internet and whether the robot is connected. */
class ConnectionState {
    enum class Channel { Internet, Robot }
    enum class Status { On, Off }

    private val states = HashMap<Channel, Status>()

    fun set(channel: Channel, status: Status) {
        states[channel] = status
    }

    fun state(): Map<Channel, Status> = states

    fun isInternetOff() = states[Channel.Internet] == Status.Off
    fun isRobotConnected() = states[Channel.Robot] == Status.On
    fun isRobotOn() = isRobotConnected()
    fun isRobotDisconnected() = states[Channel.Robot] == Status.Off
}
