package com.selrotro.selrotro.features.base.robotconnection

import androidx.core.os.bundleOf
import com.selrotro.selrotro.features.base.BasePresenter
import com.selrotro.selrotro.features.base.BaseView
import data.DataManager
import events.CommandEvent
import events.DeviceEvent
import events.ConnectionEvent
import events.EventResponse
import events.EventBus

/** The app's connection to the robots over the robot link; it reports what it finds on the event bus. */
class RobotConnection(
    private var view: BaseView?,
    private var presenter: BasePresenter<BaseView>?,
    private val dataManager: DataManager,
) {
    init {
        listenForConnectRequests()
    }

    fun attach(view: BaseView, presenter: BasePresenter<BaseView>) {
        this.view = view
        this.presenter = presenter
        listenForConnectRequests()
    }

    fun detach() {
        EventBus.unregister(this, CommandEvent::class.java)
        dataManager.robotNetwork().link.stopScan()
        view = null
        presenter = null
    }

    fun disconnect() = dataManager.robotNetwork().connectionManager().disconnect()

    /**
     * Searches the robots in reach: 80 clears the found list, then each robot comes as 92 with its address ("a") and name ("aa").
     * Given a robot's serial number instead of "PowerUser", it connects (90) to the robot whose name ends in the serial's last four digits.
     */
    fun connect(serialNumber: String) {
        EventBus.post(CommandEvent(80, null))
        dataManager.robotNetwork().link.startScan { address, name ->
            val wanted = serialNumber != "PowerUser" && name.endsWith(serialNumber.takeLast(4))
            EventBus.post(CommandEvent(if (wanted) 90 else 92, bundleOf("a" to address, "aa" to name)))
        }
    }

    /** 90 connects to the robot at address "a": its state becomes the current robot's (its name only where the record has none), then DeviceEvent and response 1070 (its name) follow. */
    private fun listenForConnectRequests() = EventBus.register(this, CommandEvent::class.java) { event ->
        val address = event.data()?.getString("a")
        if (event.command() != 90 || address == null) return@register
        dataManager.robotNetwork().link.stopScan()
        dataManager.robotNetwork().link.connect(address) { state ->
            val robot = dataManager.currentRobot()
            robot.robotConfig = robot.robotConfig.copy(serialNumber = state.serialNumber, type = state.type.toByte(), customName = robot.robotConfig.customName ?: state.customName)
            robot.connectionCredentials.setSerialNumber(state.serialNumber)
            robot.connectionCredentials.robotName = state.name
            dataManager.local().addRobotAddress(state.serialNumber, address)
            dataManager.robotNetwork().isConnected = true
            dataManager.robotNetwork().isReady = true
            EventBus.post(EventResponse(1070, true))
            EventBus.post(DeviceEvent())
        }
    }

    /** Stops searching; the view and presenter stay attached. */
    fun unListen() = dataManager.robotNetwork().link.stopScan()

    fun stopListening() = unListen()

    /** Runs [onConnected] when the link to the robot is up. */
    fun checkConnection(onConnected: () -> Unit) {
        if (dataManager.robotNetwork().isConnected) onConnected()
    }

    /** Tells the screens again what the link's state is. */
    fun refreshState() = EventBus.post(ConnectionEvent(dataManager.robotNetwork().isConnected))
}
