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
    /** Standing in its charging station. */
    var docked: Boolean = true,
    /** The boundary wire's signal strength in percent; below 50 the wire needs adjusting. */
    var wireSignal: Int = 100,
    /** Its stop button was pressed: tests it runs stop. */
    var stopPressed: Boolean = false,
    /** How far it stood from the station when docking started, in centimetres; under 50 is too close to drive in. */
    var stationDistanceCm: Int = 200,
    /** The charging station has power. */
    var stationPowered: Boolean = true,
    /** The boundary wire's length in metres: no sub-zone starts further from the station. */
    var wireLength: Int = 120,
    /** It has a Wi-Fi module. */
    var hasWifi: Boolean = false,
    /** A notice it holds for the user until told it was seen. */
    var notice: String? = null,
    /** Metres along the wire from the station to the sub-zone's marker, where a measuring drive stops. */
    var wireDistance: Int = 15,
    /** Its anti-theft PIN code (four digits) and whether the protection is on. */
    var pin: Int = 1234,
    var antiTheftOn: Boolean = false,
    /** The settings it has besides the common ones. */
    var supportedSettings: List<String> = listOf("edge", "childLock", "signalType"),
) : RobotLink {
    /** Its settings by the group id that writes them (0 off, 1 on; the signal type 0 A, 1 B, 2 C; the rain sensor 20, 25 or 27). */
    val settings = mutableMapOf(1030 to 0, 1031 to 0, 1033 to 1, 1034 to 0, 1035 to 1, 1036 to 1, 1062 to 0, 1063 to 0,
        1064 to 0, 1065 to 0, 1066 to 0, 1067 to 25)

    /** A Wi-Fi network the robot sees: no password for an open one; [internet] false for a network without it. */
    class WifiSpot(val ssid: String, val password: String?, val rssi: Int, val internet: Boolean = true)

    /** The network the robot joined. */
    var joinedNetwork: WifiSpot? = null

    /** Sub-zone starting points, metres from the station, by sub-zone number. */
    val subZoneDistances = HashMap<Int, Int>()
    /** The schedule it was given: days and ranges. */
    var schedule: Map<String, Any?>? = null
    /** Each sub-zone's area id, by sub-zone number. */
    val subZoneAreas = HashMap<Int, Int>()
    /** Driving off to learn a sub-zone's starting point. */
    var learningStartPoint = false
    private var measureStartedAt: Long? = null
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
        // One-time setup: its state, the wire test, docking, sub-zone distances, the schedule.
        3000 -> 0 to mapOf("docked" to docked, "wifi" to hasWifi, "name" to (customName ?: name), "notice" to notice)
        3001 -> (if (stopPressed) 2 else if (wireSignal < 50) 1 else 0) to mapOf("signal" to wireSignal)
        3003 -> when {
            stationDistanceCm < 50 -> 3 to emptyMap()
            !stationPowered -> 4 to emptyMap()
            else -> { docked = true; 0 to emptyMap() }
        }
        3004 -> subZoneDistance(values)
        3005 -> { schedule = values; 0 to emptyMap() }
        3006 -> { notice = null; 0 to emptyMap() }
        // Learn distance: state, a sub-zone's area, a measuring drive along the wire and its progress, the distance kept, the drive off.
        1500 -> command to mapOf("docked" to docked, "distance" to drivenDistance())
        1501 -> {
            subZoneAreas[values["zone"] as Int] = values["area"] as Int
            command to values
        }
        1502 -> {
            measureStartedAt = System.currentTimeMillis()
            docked = false
            command to mapOf("measuring" to true)
        }
        1503 -> command to mapOf("distance" to drivenDistance(), "done" to (measureStartedAt != null && drivenDistance() >= wireDistance))
        1504 -> {
            subZoneDistances[values["zone"] as Int] = values["distance"] as Int
            measureStartedAt = null
            docked = true
            command to values
        }
        1505 -> {
            learningStartPoint = true
            docked = false
            command to mapOf("learning" to true)
        }
        // Anti-theft: a new PIN code (answer 0 kept, 1 not four digits)
        2006 -> if ((values["pin"] as Int) in 0..9999) { pin = values["pin"] as Int; 0 to emptyMap() } else 1 to emptyMap()
        1032 -> { antiTheftOn = values["value"] == 1; 0 to emptyMap() }
        1075 -> 0 to mapOf("pin" to pin)
        // Settings: all of them, one of them written, kept, the Wi-Fi module on or off
        1037 -> 0 to settings.mapKeys { it.key.toString() } + mapOf("wifiModule" to wifiModuleOn, "supports" to supportedSettings)
        // (an RK robot, type 4, has no wire signal C: answer 1)
        in settings.keys -> if (command == 1034 && values["value"] == 2 && type == 4) 1 to emptyMap() else {
            settings[command] = values["value"] as Int
            0 to emptyMap()
        }
        1038 -> 0 to emptyMap()
        5004 -> { wifiModuleOn = values["value"] == 1; 0 to emptyMap() }
        else -> null
    }

    /** Stores a typed distance, or drives out and measures one (a learned start lies 10 m further per sub-zone); none beyond the wire's length. */
    private fun subZoneDistance(values: Map<String, Any?>): Pair<Int, Map<String, Any?>> {
        val zone = values["zone"] as Int
        val distance = if (values["learn"] == true) (zone * 10).coerceAtMost(wireLength) else values["distance"] as Int
        if (distance > wireLength) return 5 to mapOf("zone" to zone)
        subZoneDistances[zone] = distance
        return 0 to mapOf("zone" to zone, "distance" to distance)
    }

    /** How far the measuring drive got, at one metre per [MILLIS_PER_METRE] until the marker. */
    private fun drivenDistance(): Int =
        measureStartedAt?.let { minOf(wireDistance, ((System.currentTimeMillis() - it) / MILLIS_PER_METRE).toInt()) } ?: 0

    companion object {
        const val ADVERTISING_INTERVAL_MILLIS = 100L
        const val MILLIS_PER_METRE = 40L
    }
}
