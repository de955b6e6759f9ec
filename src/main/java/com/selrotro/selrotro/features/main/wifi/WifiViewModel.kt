package com.selrotro.selrotro.features.main.wifi

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.wifi.WifiNetwork
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.features.App
import data.DataManager
import events.ConnectionEvent
import events.EventBus
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

/** The robot's Wi-Fi status as the robot told it; [pending] while asked, null values: the robot did not answer. */
class WifiStatusEvent(val values: Map<String, Any?>?, val pending: Boolean = false)

/**
 * The Wi-Fi setup flow: asks the robot over its link for its Wi-Fi state, the networks it sees, and
 * to join one; [navigationRoute] tells WifiActivity which screen to show.
 */
class WifiViewModel @Inject constructor(private val dataManager: DataManager) : ViewModel() {

    val navigationRoute = MutableLiveData<Int>()
    val wifiModuleIssue = MutableLiveData<Boolean>()
    val bleDisconnected = MutableLiveData<Boolean>()
    val availableNetworks = MutableLiveData<List<WifiNetwork>>()
    val scanning = MutableLiveData<Boolean>()
    val emptyState = MutableLiveData<Boolean>()
    val passwordError = MutableLiveData<Boolean>()

    var departurePoint: WifiActivity.DeparturePoint? = null
        private set

    /** The network being set up: its SSID and password. */
    var networkInfo: Pair<String, String> = "" to ""
        private set

    private var fromMenu = false
    /** The screen the credentials came from (2 typed SSID, 3 picked network), shown again on a wrong password. */
    private var entryRoute = 3
    private val subscriptions = CompositeDisposable()

    init {
        subscriptions.add(EventBus.observe(this, ConnectionEvent::class.java).filter { !it.isConnected }
            .subscribe { bleDisconnected.postValue(true) })
        // The robot's Wi-Fi state decides the first screen: a module issue, the diagnosis of a robot
        // already on a network when started from a menu, else the network scan.
        send(WIFI_STATUS) { code, values ->
            when {
                code == MODULE_OFF -> wifiModuleIssue.postValue(true)
                (fromMenu || departurePoint != null) && values["connected"] == true -> {
                    navigationRoute.postValue(7)
                    refresh()
                }
                else -> navigationRoute.postValue(0)
            }
        }
    }

    fun setFromMenu(fromMenu: Boolean) {
        this.fromMenu = fromMenu
    }

    fun setDeparturePoint(departurePoint: WifiActivity.DeparturePoint?) {
        this.departurePoint = departurePoint
    }

    fun startScan() = scan { networks -> emptyState.postValue(networks.isEmpty()) }

    /** A retry that still finds nothing opens the nothing-found screen. */
    fun retryScan() = scan { networks ->
        emptyState.postValue(networks.isEmpty())
        if (networks.isEmpty()) navigationRoute.postValue(8)
    }

    /** From the nothing-found screen: found networks open the list. */
    fun scanAgain() = scan { networks -> if (networks.isNotEmpty()) navigationRoute.postValue(1) }

    /** The network's name and password typed by hand. */
    fun openSettings() {
        navigationRoute.value = 2
    }

    fun restartFlow() {
        passwordError.value = false
        navigationRoute.value = 0
    }

    /** From the credentials and no-internet screens back to the networks; elsewhere ends the flow. */
    fun cancel() {
        navigationRoute.value = if (navigationRoute.value in listOf(2, 3, 6)) 0 else -1
    }

    fun skip() {
        navigationRoute.value = -1
    }

    fun onBackPressed() {
        if (navigationRoute.value != 4) cancel()
    }

    fun selectNetwork(network: WifiNetwork) {
        networkInfo = network.name to ""
        passwordError.value = false
        entryRoute = 3
        if (network.isPasswordRequired) navigationRoute.value = 3 else join(network.name, "")
    }

    fun submitPassword(password: String) = join(networkInfo.first, password)

    fun submit(ssid: String, password: String) {
        entryRoute = 2
        join(ssid, password)
    }

    /** The success screen closes the flow after a moment. */
    fun onSetupSuccess() {
        subscriptions.add(EventBus.runAfterDelay(this, SUCCESS_MILLIS, TimeUnit.MILLISECONDS) { navigationRoute.value = -1 })
    }

    /** Asks the robot for its Wi-Fi state again; the diagnosis shows it. */
    fun refresh() {
        val answered = AtomicBoolean(false)
        EventBus.post(WifiStatusEvent(null, pending = true))
        send(WIFI_STATUS) { _, values -> if (!answered.getAndSet(true)) postStatus(values) }
        subscriptions.add(EventBus.runAfterDelay(this, STATUS_TIMEOUT_SECONDS, TimeUnit.SECONDS) {
            if (!answered.getAndSet(true)) EventBus.post(WifiStatusEvent(null))
        })
    }

    fun onBleDisconnected() {
        logEvent("Wifi Flow: the robot's Bluetooth link dropped")
        clearState()
    }

    fun clearState() {
        subscriptions.clear()
        EventBus.unregister(this, ConnectionEvent::class.java)
        passwordError.value = false
        networkInfo = "" to ""
    }

    override fun onCleared() {
        subscriptions.dispose()
    }

    private fun join(ssid: String, password: String) {
        networkInfo = ssid to password
        navigationRoute.value = 4
        send(WIFI_JOIN, mapOf("ssid" to ssid, "password" to password)) { code, _ ->
            when (code) {
                OK -> navigationRoute.postValue(5)
                WRONG_PASSWORD -> {
                    passwordError.postValue(true)
                    navigationRoute.postValue(entryRoute)
                }
                NO_INTERNET -> navigationRoute.postValue(6)
                NOT_FOUND -> navigationRoute.postValue(8)
                else -> wifiModuleIssue.postValue(true)
            }
        }
    }

    private fun scan(onNetworks: (List<WifiNetwork>) -> Unit) {
        scanning.value = true
        send(WIFI_SCAN) { code, values ->
            scanning.postValue(false)
            if (code == MODULE_OFF) return@send wifiModuleIssue.postValue(true)
            @Suppress("UNCHECKED_CAST")
            val networks = (values["networks"] as? List<Map<String, Any?>>).orEmpty().map {
                WifiNetwork(it["ssid"] as String, it["locked"] == true, it["rssi"] as Int, it["connected"] == true)
            }
            availableNetworks.postValue(networks)
            onNetworks(networks)
        }
    }

    /** Posted on the main thread, after the screens already on their way there. */
    private fun postStatus(values: Map<String, Any?>?) {
        App.instance().mainHandler().post { EventBus.post(WifiStatusEvent(values)) }
    }

    private fun send(command: Int, values: Map<String, Any?> = emptyMap(), onAnswer: (Int, Map<String, Any?>) -> Unit) =
        dataManager.robotNetwork().link.send(command, values, onAnswer)

    companion object {
        /** The robot's Wi-Fi commands: its Wi-Fi state (the group MainPresenter reads), a network scan, joining a network. */
        const val WIFI_STATUS = 5001
        const val WIFI_SCAN = 5002
        const val WIFI_JOIN = 5003

        /** The robot's answer codes to them. */
        const val OK = 0
        const val WRONG_PASSWORD = 1
        const val NO_INTERNET = 2
        const val NOT_FOUND = 3
        const val MODULE_OFF = 4

        private const val SUCCESS_MILLIS = 3000L
        private const val STATUS_TIMEOUT_SECONDS = 5L
    }
}
