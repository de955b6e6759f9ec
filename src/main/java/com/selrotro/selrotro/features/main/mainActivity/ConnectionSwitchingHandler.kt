package com.selrotro.selrotro.features.main.mainActivity

import androidx.core.os.bundleOf
import com.selrotro.selrotro.data.local.ConnectionState
import com.selrotro.selrotro.data.remote.robotnetwork.ConnectionType
import data.DataManager
import events.CommandEvent
import events.ConnectionEstablishedEvent
import events.ConnectionSwitchResultEvent
import events.DeviceEvent
import events.EventBus
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Connects the main screen to the current robot, over Bluetooth (the robot link) or through the cloud,
 * and switches between the two. A Bluetooth search that finds the robot's advertised name connects to it;
 * one that finds nothing in [SEARCH_SECONDS] fails.
 */
class ConnectionSwitchingHandler @Inject constructor(private val dataManager: DataManager) {
    private var startConnection: () -> Unit = {}
    private var onReady: () -> Unit = {}
    private var timeout: Disposable? = null
    private var reconnect: Disposable? = null
    private var stopped = false

    /** Searching for the robot, not found yet. */
    var isSearching = false
        private set

    fun isReconnectPending() = reconnect?.isDisposed == false

    private var onConnected: () -> Unit = {}

    /** From now on a search that finds the current robot connects to it, and each connection runs [onReady]. */
    fun init(startConnection: () -> Unit, onReady: () -> Unit) {
        this.startConnection = startConnection
        this.onReady = onReady
        EventBus.register(this, CommandEvent::class.java) { event ->
            val robotName = dataManager.currentRobot().connectionCredentials.robotName
            if (event.command() == 92 && event.data()?.getString("aa") == robotName && !dataManager.robotNetwork().isConnected) {
                EventBus.post(CommandEvent(90, event.data()))
            }
        }
        EventBus.register(this, DeviceEvent::class.java) {
            isSearching = false
            timeout?.dispose()
            dataManager.local().connectionState().set(ConnectionState.Channel.Robot, ConnectionState.Status.On)
            EventBus.post(ConnectionEstablishedEvent())
            EventBus.post(ConnectionSwitchResultEvent(true))
            onConnected()
            onConnected = {}
            onReady()
        }
    }

    fun connect(onSuccess: () -> Unit, onError: () -> Unit, hideLoading: () -> Unit, onFailure: (Throwable) -> Unit, showLoading: () -> Unit) {
        stopped = false
        val network = dataManager.robotNetwork()
        if (network.connectionManager().mode == null) network.connectionManager().connect(ConnectionType.Mode.BLE, dataManager)
        if (network.isCloudMode()) {
            EventBus.post(ConnectionEstablishedEvent())
            // The cloud relays the link to the robot at the address that the link last reached it at.
            dataManager.local().session().serialNumber()?.let { dataManager.local().getRobotAddresses()?.get(it) }?.let { EventBus.post(CommandEvent(90, bundleOf("a" to it))) }
            return
        }
        showLoading()
        isSearching = true
        onConnected = {
            hideLoading()
            onSuccess()
        }
        // A robot that setup already connected needs no search.
        if (network.isConnected) {
            EventBus.post(DeviceEvent())
            return
        }
        timeout?.dispose()
        timeout = EventBus.runAfterDelay(this, SEARCH_SECONDS, TimeUnit.SECONDS) {
            if (!isSearching) return@runAfterDelay
            finishSearch()
            dataManager.robotNetwork().link.stopScan()
            dataManager.local().connectionState().set(ConnectionState.Channel.Robot, ConnectionState.Status.Off)
            hideLoading()
            onError()
        }
        startConnection()
    }

    private fun finishSearch() {
        isSearching = false
        timeout?.dispose()
        onConnected = {}
    }

    /** Tries the other way to the robot: the cloud when on Bluetooth, Bluetooth when in the cloud. */
    fun switchConnection(onSuccess: () -> Unit, onError: () -> Unit, hideLoading: () -> Unit, onFailure: (Throwable) -> Unit, showLoading: () -> Unit) {
        if (stopped) return
        val manager = dataManager.robotNetwork().connectionManager()
        manager.connect(if (dataManager.robotNetwork().isCloudMode()) ConnectionType.Mode.BLE else ConnectionType.Mode.CLOUD, dataManager)
        connect(onSuccess, onError, hideLoading, onFailure, showLoading)
    }

    /** Runs [onBleModuleOn] when Bluetooth reaches the robot, else [onBleModuleOff]; returns whether it does. */
    fun checkBleModule(onBleModuleOn: () -> Unit, onBleModuleOff: () -> Unit, onSuccess: () -> Unit, onError: () -> Unit, hideLoading: () -> Unit, onFailure: (Throwable) -> Unit, showLoading: () -> Unit): Boolean {
        val on = dataManager.robotNetwork().isBleMode() && dataManager.robotNetwork().isConnected
        if (on) onBleModuleOn() else {
            onBleModuleOff()
            switchConnection(onSuccess, onError, hideLoading, onFailure, showLoading)
        }
        return on
    }

    /** Runs [block] once after a pause, unless a reconnect is already pending. */
    fun scheduleReconnect(block: () -> Unit) {
        if (isReconnectPending()) return
        reconnect = EventBus.runAfterDelay(this, RECONNECT_SECONDS, TimeUnit.SECONDS, block)
    }

    fun retry(block: () -> Unit) {
        reconnect?.dispose()
        block()
    }

    fun stopSwitching(stop: Boolean) {
        stopped = stop
        if (stop) finishSearch()
    }

    fun reset() {
        stopped = false
        reconnect?.dispose()
    }

    fun release() {
        finishSearch()
        EventBus.unregister(this, CommandEvent::class.java)
        EventBus.unregister(this, DeviceEvent::class.java)
        reconnect?.dispose()
    }

    fun onCloudReady(block: () -> Unit) = block()

    companion object {
        const val SEARCH_SECONDS = 10L
        const val RECONNECT_SECONDS = 1L
    }
}
