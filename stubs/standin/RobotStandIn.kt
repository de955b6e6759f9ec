/*
 * Stand-in for the robot, a device that is not rebuilt here. It keeps one robot's state and sits
 * behind the app's robot link (RobotLink, which the app's RobotConnection drives): put it there with
 * App.appComponent().dataManager().robotNetwork().link = RobotStandIn(...). While it is in reach,
 * a scan finds it by its advertised name and Bluetooth address. Not part of the app: the launcher
 * and the tests use it; later issues extend it with the commands the app sends.
 */
package standin

import com.selrotro.selrotro.data.remote.robotnetwork.RobotLink
import com.selrotro.selrotro.data.remote.robotnetwork.RobotState

class RobotStandIn @JvmOverloads constructor(
    var serialNumber: String = "RK1234567890",
    /** 4 and 5 are the robot types that setup routes by their custom name. */
    var type: Int = 4,
    var name: String = "Selrotro ${serialNumber.takeLast(4)}",
    /** The name the user gave it; null until named. */
    var customName: String? = null,
    var address: String = "00:11:22:33:44:55",
    var battery: Int = 80,
    /** Switched on and near the phone. */
    var inReach: Boolean = true,
    /** The Wi-Fi networks around the robot. */
    val wifiNetworks: MutableList<WifiSpot> = mutableListOf(WifiSpot("GardenNet", "secret123", 70), WifiSpot("Cafe", null, 30)),
    var wifiModuleOn: Boolean = true,
    /** Its mobile (GSM) module: push notification settings, 1 when its telemetry is on. */
    val notifications: MutableMap<String, Boolean> = mutableMapOf("enabled" to true, "allowed" to true, "mobileConnectivity" to true,
        "theftEvents" to true, "mowerMessages" to true, "commercialMessages" to false),
    var telemetryStatus: Int = 1,
) : RobotLink {
    /** A Wi-Fi network the robot sees: no password for an open one; [internet] false for a network without it. */
    class WifiSpot(val ssid: String, val password: String?, val rssi: Int, val internet: Boolean = true)

    /** The network the robot joined. */
    var joinedNetwork: WifiSpot? = null

    @Volatile private var scanning = false

    /** Advertises once, as a robot does a moment after a scan starts. */
    override fun startScan(onFound: (address: String, name: String) -> Unit) {
        scanning = true
        Thread {
            Thread.sleep(ADVERTISING_INTERVAL_MILLIS)
            if (scanning && inReach) onFound(address, name)
        }.start()
    }

    override fun stopScan() {
        scanning = false
    }

    /** Answers a connection at its address with its state. */
    override fun connect(address: String, onState: (RobotState) -> Unit) {
        Thread {
            Thread.sleep(ADVERTISING_INTERVAL_MILLIS)
            if (inReach && address == this.address) onState(RobotState(serialNumber, type, name, customName, battery))
        }.start()
    }

    /** Answers each command it knows, from its state, a moment later; commands it does not know get no answer. */
    override fun send(command: Int, values: Map<String, Any?>, onAnswer: (code: Int, values: Map<String, Any?>) -> Unit) {
        Thread {
            Thread.sleep(ADVERTISING_INTERVAL_MILLIS)
            if (inReach) answer(command, values)?.let { (code, answerValues) -> onAnswer(code, answerValues) }
        }.start()
    }

    /** The answer to [command]: its response code and values. Each issue adds the commands that its jobs send. */
    private fun answer(command: Int, values: Map<String, Any?>): Pair<Int, Map<String, Any?>>? = when (command) {
        // Wi-Fi: its state, a scan, joining a network (answer 0 done, 1 wrong password, 2 no internet, 3 no such network, 4 module off)
        5001 -> if (!wifiModuleOn) 4 to emptyMap() else joinedNetwork.let { net ->
            0 to mapOf("ssid" to net?.ssid, "rssi" to (net?.rssi ?: 0), "connected" to (net != null), "internet" to (net?.internet == true),
                "iot" to (net?.internet == true))
        }
        5002 -> if (!wifiModuleOn) 4 to emptyMap() else 0 to mapOf("networks" to wifiNetworks.map {
            mapOf("ssid" to it.ssid, "rssi" to it.rssi, "locked" to (it.password != null), "connected" to (it === joinedNetwork))
        })
        5003 -> if (!wifiModuleOn) 4 to emptyMap() else wifiNetworks.find { it.ssid == values["ssid"] }.let { net ->
            when {
                net == null -> 3 to emptyMap()
                net.password != null && net.password != values["password"] -> 1 to emptyMap()
                else -> (if (net.internet) 0 else 2) to emptyMap<String, Any?>().also { joinedNetwork = net }
            }
        }
        // Notification settings: read (1046), write one (1044: setting 1 mobile connectivity, 2 theft events,
        // 3 mower messages, 5 commercial messages; value 1 on), start or end the GSM test (1060)
        1046 -> 1046 to notifications + ("telemetryStatus" to telemetryStatus)
        1044 -> NOTIFICATION_SETTINGS[values["setting"]].let { name ->
            if (name != null) notifications[name] = values["value"] == 1
            1044 to notifications + ("success" to (name != null))
        }
        1060 -> {
            gsmTestRunning = values["run"] == true && notifications["mobileConnectivity"] == true
            1060 to mapOf("success" to (gsmTestRunning || values["run"] != true))
        }
        else -> null
    }

    /** Its mobile module is sending the GSM test's push. */
    @Volatile var gsmTestRunning = false
        private set

    companion object {
        private val NOTIFICATION_SETTINGS = mapOf(1 to "mobileConnectivity", 2 to "theftEvents", 3 to "mowerMessages", 5 to "commercialMessages")

        const val ADVERTISING_INTERVAL_MILLIS = 100L
    }
}
