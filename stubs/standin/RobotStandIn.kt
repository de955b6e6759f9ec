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
    /** Starting-point distance from the station of each zone, by operating-zone id (0 main .. 6), in hundredths of a metre; -1 for none. */
    val zoneDistances: IntArray = IntArray(7) { -1 },
    /** How far along the wire a starting point may lie, in hundredths of a metre. */
    var maxDistance: Int = 20000,
    /** Where the robot stands along its wire, in hundredths of a metre: what learning a starting point measures. */
    var wirePosition: Int = 1250,
    /** In its station, charging: it cannot drive off to learn a starting point. */
    var docked: Boolean = false,
    /** Radio signal in percent. */
    var signal: Int = 80,
    var lawnAreaId: Int = 1,
    var modelId: Int = 5,
    /** Each day's (1..7) program zone. */
    val dayZones: IntArray = IntArray(8),
) : RobotLink {
    /** 2 idle; 3 with automatic operation 2 while it measures a starting point. */
    var systemMode = 2
    var automaticOperation = 0
    /** The sub-zone (1 or 2) whose starting point it is learning, 0 for none. */
    private var learningZone = 0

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

    /** Answers each command it knows, from its state, a moment later and in turn; commands it does not know get no answer. */
    override fun send(command: Int, values: Map<String, Any?>, onAnswer: (code: Int, values: Map<String, Any?>) -> Unit) {
        commands.execute {
            Thread.sleep(ADVERTISING_INTERVAL_MILLIS)
            if (inReach) answer(command, values)?.let { (code, answerValues) -> onAnswer(code, answerValues) }
        }
    }

    /** It works through the commands one after another, in the order they came. */
    private val commands = java.util.concurrent.Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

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
        // Zones (1001 zone command, 1010 settings, 1019 distances, 1020 zones, 1025 a day's zone): each answer carries its zone state
        1020 -> 0 to zoneState()
        1010 -> 0 to zoneState().also { (values["lawnAreaId"] as? Int)?.let { lawnAreaId = it } }
        1001 -> zoneCommand(values["zone"] as Int, values["value"] as Int) to zoneState()
        1019 -> setDistances(values) to zoneState()
        1025 -> 0 to zoneState().also { dayZones[values["day"] as Int] = (values["zone"] as? Int) ?: 0 }
        else -> null
    }

    private fun zoneState(): Map<String, Any?> = mapOf("distances" to zoneDistances.toList(), "systemMode" to systemMode,
        "automaticOperation" to automaticOperation, "signal" to signal, "lawnAreaId" to lawnAreaId, "modelId" to modelId,
        "type" to type, "serial" to serialNumber)

    /** 4 learns sub-zone [value]'s starting point (not from the station); 0 mows zone [value], which ends learning and keeps the measured point. */
    private fun zoneCommand(zone: Int, value: Int): Int = when (zone) {
        4 -> if (docked || value !in 1..2) 1 else 0.also { learningZone = value; systemMode = 3; automaticOperation = 2 }
        0 -> 0.also {
            if (learningZone != 0 && value in 3..4) zoneDistances[value] = wirePosition
            learningZone = 0; systemMode = 2; automaticOperation = 0
        }
        else -> 1
    }

    /** One zone's distance, or all of them; refused (1) when one lies beyond the wire's reach. */
    private fun setDistances(values: Map<String, Any?>): Int {
        val wanted = (values["distances"] as? List<*>)?.mapIndexed { zone, distance -> zone to (distance as Int) }
            ?: listOf((values["zone"] as Int) to (values["distance"] as Int))
        if (wanted.any { (_, distance) -> distance != -1 && distance !in 0..maxDistance }) return 1
        wanted.forEach { (zone, distance) -> zoneDistances[zone] = distance }
        return 0
    }

    companion object {
        const val ADVERTISING_INTERVAL_MILLIS = 100L
    }
}
