/*
 * Stand-in for the robot, a device that is not rebuilt here. It keeps one robot's state and sits
 * behind the app's robot link (RobotLink, which the app's RobotConnection drives): put it there with
 * App.appComponent().dataManager().robotNetwork().link = RobotStandIn(...). While it is in reach,
 * a scan finds it by its advertised name and Bluetooth address. Not part of the app: the launcher
 * and the tests use it; it answers only the commands listed in answer().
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
    var antiTheftEnabled: Boolean = false,
    /** Locked by anti-theft until released with its PIN. */
    var antiTheftActive: Boolean = false,
    var pin: Int = 1234,
    /** The settings it has besides the common ones. */
    var supportedSettings: List<String> = listOf("edge", "childLock", "signalType"),
    /** Its settings by the group id that writes them (0 off, 1 on; the signal type 0 A, 1 B, 2 C; the rain sensor 20, 25 or 27). */
    val settings: MutableMap<Int, Int> = mutableMapOf(1030 to 0, 1031 to 0, 1033 to 1, 1034 to 0, 1035 to 1, 1036 to 1, 1062 to 0, 1063 to 0,
        1064 to 0, 1065 to 0, 1066 to 0, 1067 to 25),
    var softwareVersion: String = "5.12",
    /** A user message code the robot shows, or null. */
    var userMessage: Int? = null,
    /** Its latest operations: productOperationDate, isSuccess, workingTime, errors ([{errorCode}]). */
    var lastOperations: List<Map<String, Any?>> = emptyList(),
    /** 1 when the robot supports its one-time setup (OTS); [otsActive] while that setup runs. */
    var otsSupport: Int = 0,
    var otsActive: Boolean = false,
    /** The zone distance being learnt (QuasaTec), 0 when none. */
    var learnDistance: Int = 0,
    /** Its mobile (GSM) module: push notification settings, 1 when its telemetry is on. */
    val notifications: MutableMap<String, Boolean> = mutableMapOf("enabled" to true, "allowed" to true, "mobileConnectivity" to true,
        "theftEvents" to true, "mowerMessages" to true, "commercialMessages" to false),
    var telemetryStatus: Int = 1,
    /** 1 idle, 2 asleep (in its station, waiting for the schedule), 3 working: its [operation] tells what. */
    var systemMode: Int = 2,
    /** While working (its automatic operation): 1 mowing, 2 measuring a starting point, 3 driving home, 4 stopped in its lawn; -1 none. */
    var operation: Int = -1,
    /** It follows its weekly schedule. */
    var scheduleEnabled: Boolean = true,
    /** In standby or with an error it refuses to start mowing. */
    var standby: Boolean = false,
    var error: Boolean = false,
    /** Starting-point distance from the station of each zone, by operating-zone id (0 main .. 6), in hundredths of a metre; -1 for none. */
    val zoneDistances: IntArray = IntArray(7) { -1 },
    /** How far along the wire a starting point may lie, in hundredths of a metre. */
    var maxDistance: Int = 20000,
    /** Where the robot stands along its wire, in hundredths of a metre: what learning a starting point measures. */
    var wirePosition: Int = 1250,
    /** Radio signal in percent. */
    var signal: Int = 80,
    var lawnAreaId: Int = 1,
    var modelId: Int = 5,
    /** Each day's (1..7) program zone. */
    val dayZones: IntArray = IntArray(8),
    /** Driven by the app's remote control (command 1050): the joystick's last angle and strength (0 stands still), cutting with its blade. */
    var remoteControl: Boolean = false,
    var driveAngle: Int = 0,
    var driveStrength: Int = 0,
    var cutting: Boolean = false,
) : RobotLink {
    /** A Wi-Fi network the robot sees: no password for an open one; [internet] false for a network without it. */
    class WifiSpot(val ssid: String, val password: String?, val rssi: Int, val internet: Boolean = true)

    /** The network the robot joined. */
    var joinedNetwork: WifiSpot? = null

    /** Sub-zone starting points, metres from the station, by sub-zone number. */
    val subZoneDistances = HashMap<Int, Int>()
    /** The schedule the one-time setup gave it: days and ranges. */
    var otsSchedule: Map<String, Any?>? = null
    /** Each sub-zone's area id, by sub-zone number. */
    val subZoneAreas = HashMap<Int, Int>()
    /** Driving off to learn a sub-zone's starting point. */
    var learningStartPoint = false
    private var measureStartedAt: Long? = null
    /** Bytes of the software transfer received so far. */
    private var received = 0

    /** Its settings are back at the software's defaults (command 5010). */
    var defaultsApplied = false
        private set

    @Volatile private var scanning = false
    /** The sub-zone (1 or 2) whose starting point it is learning, 0 for none. */
    private var learningZone = 0
    /** The mowing run's length in minutes and when it started. */
    var mowingMinutes = 0
    private var mowStartedAt: Long? = null
    /** The mow option the app last set (1021). */
    var turbo = false

    private fun mowedMinutes() = mowStartedAt?.let { ((System.currentTimeMillis() - it) / 60000).toInt() } ?: 0

    /** An RT robot's weekly session program, Monday first: day of week (1 = Sunday .. 7 = Saturday) to [runs 0/1, sessions, session minutes, start point]. */
    val program = defaultProgram()
    var programEnabled = true
    /** The RT robot's working hours, minutes since midnight. */
    var workingHours = 480 to 1200
    /** An RK robot's weekly schedule: switched on, days (a cleared bit runs: bit 0 = Monday .. bit 6 = Sunday), one or two ranges (minutes since midnight). */
    val schedule = defaultSchedule()
    /** An RK robot's extra mowing time by operating zone id (percent), and intensive mowing with its days left. */
    var intensities = List(7) { 0 }
    var intensive = false
    /** Its zones by operating zone id (main, separate A/B, sub 1..4); -1 is a zone that is off. */
    var zones = listOf(100, -1, -1, 30, -1, -1, -1)
    /** Its weekly program's name ("" none), the days it runs (a bit a day, 127 all) and its next start (minutes, 0xFFFF none). */
    var programName = ""
    var programDays = 0
    var nextStart = 0xFFFF
    /** Each zone's mowing minutes a cycle by operating zone id (-1 off), and the minutes of it mowed so far. */
    var zoneWeights = listOf(90, -1, -1, 30, -1, -1, -1)
    var mowedWeights = listOf(45, 0, 0, 0, 0, 0, 0)
    /** Its lawn area in its telemetry, which the info screen's height row shows. */
    var lawnArea = 12

    /** Its mobile (GSM) module with GPS, where it stands ([gpsValid]: it has a fix), and its geofence: on or off, the radius in metres (it refuses more than [maxGeofenceRadius]) and map zoom, its base point (0,0 none). */
    var gsmModule = true
    var gpsValid = true
    var latitude = 52.5205
    var longitude = 13.4055
    var geofenceOn = false
    var geofenceRadius = 100
    var geofenceZoom = 14
    var maxGeofenceRadius = 4000
    var baseLatitude = 52.52
    var baseLongitude = 13.405

    private fun geofence(): Map<String, Any?> = mapOf("enabled" to geofenceOn, "alarm" to false, "gpsValid" to gpsValid, "radius" to geofenceRadius,
        "zoom" to geofenceZoom, "baseLatitude" to baseLatitude, "baseLongitude" to baseLongitude,
        "robotLatitude" to if (gpsValid) latitude else 0.0, "robotLongitude" to if (gpsValid) longitude else 0.0)

    /** A geofence radius it takes (answer 0), else 1. */
    private fun takeRadius(values: Map<String, Any?>): Int = (values["radius"] as? Int)?.let { radius ->
        if (radius !in 50..maxGeofenceRadius) 1 else 0.also { geofenceRadius = radius; (values["zoom"] as? Int)?.let { geofenceZoom = it } }
    } ?: 0

    /**
     * An RK robot's zone settings by operating zone id (manage zones): area id (0 a free zone), switched on, near-wire
     * range (levels 1..12), smart turn and its level; a [RkZone.barrier] (a barrier or a path) can't be deleted.
     * Their starting points are [zoneDistances].
     */
    class RkZone(var id: Int = 0, var enabled: Boolean = false, var nearWire: Boolean = false, var min: Int = 2, var max: Int = 12,
                 var turn: Boolean = false, var level: Int = 0, var barrier: Boolean = false)
    val rkZones = MutableList(7) { RkZone() }.also { it[0].id = 5; it[0].enabled = true }
    /** The largest area id a zone may take. */
    var maxAreaId = 10
    /** The zone settings it has: a near-wire range and smart turn. */
    var zoneFeatures = listOf("nearWire", "turnSetting")
    /** The zones the app last said are in use (2007). */
    var zonesInUse: List<Int> = emptyList()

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

    /** Its mobile module is online: while the app is in cloud mode, the cloud relays the app's link to it out of Bluetooth's reach too. */
    var online = false

    private fun reachable() = inReach || online && com.selrotro.selrotro.features.App.appComponent().dataManager().robotNetwork().isCloudMode()

    /** Answers a connection at its address with its state. */
    override fun connect(address: String, onState: (RobotState) -> Unit) {
        Thread {
            Thread.sleep(ADVERTISING_INTERVAL_MILLIS)
            if (reachable() && address == this.address) onState(RobotState(serialNumber, type, name, customName, battery))
        }.start()
    }

    /** Takes commands one after another, in the order sent, as the robot's link does. */
    private val commands = java.util.concurrent.Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

    /** Answers each command it knows, from its state, a moment later; commands it does not know get no answer. */
    override fun send(command: Int, values: Map<String, Any?>, onAnswer: (code: Int, values: Map<String, Any?>) -> Unit) {
        commands.execute {
            Thread.sleep(ADVERTISING_INTERVAL_MILLIS)
            if (reachable()) answer(command, values)?.let { (code, answerValues) -> onAnswer(code, answerValues) }
        }
    }

    /** The answer to [command]: its response code and values, or null (no answer) for a command it does not know. */
    @Suppress("UNCHECKED_CAST")
    private fun answer(command: Int, values: Map<String, Any?>): Pair<Int, Map<String, Any?>>? = when (command) {
        // Wi-Fi: its state, a scan, joining a network (answer 0 done, 1 wrong password, 2 no internet, 3 no such network, 4 module off)
        5001 -> if (!wifiModuleOn) 4 to emptyMap() else joinedNetwork.let { net ->
            0 to mapOf("ssid" to net?.ssid, "rssi" to (net?.rssi ?: 0), "connected" to (net != null), "internet" to (net?.internet == true),
                "iot" to (net?.internet == true), "wifiConnected" to (net != null), "wifiSignal" to wifiSignal())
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
        3100 -> 0 to mapOf("docked" to docked, "wifi" to hasWifi, "name" to (customName ?: name), "notice" to notice)
        3101 -> (if (stopPressed) 2 else if (wireSignal < 50) 1 else 0) to mapOf("signal" to wireSignal)
        3103 -> when {
            stationDistanceCm < 50 -> 3 to emptyMap()
            !stationPowered -> 4 to emptyMap()
            else -> { docked = true; 0 to emptyMap() }
        }
        3104 -> subZoneDistance(values)
        3105 -> { otsSchedule = values; 0 to emptyMap() }
        3106 -> { notice = null; 0 to emptyMap() }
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
        // config: mainboard and firmware
        1000 -> OK to mapOf("mainboardSerial" to "MB$serialNumber", "mainboardVersion" to 3, "softwareVersionRelease" to softwareVersion,
            "softwareTestVersionIndex" to 0, "controllerVersion" to softwareVersion, "uiVersion" to softwareVersion, "monitorVersion" to softwareVersion,
            "rbleVersion" to "2.1", "supportsSoftwareUpdate" to true, "wifiSupport" to 1, "otsSupport" to otsSupport)
        // robot state
        1010 -> OK to mapOf("battery" to battery, "batteryStatus" to if (docked && battery < 100) 2 else 0, "telemetryOn" to true, "operationState" to if (standby || error) 2 else 1,
            "antiTheftEnabled" to antiTheftEnabled, "antiTheftActive" to antiTheftActive, "userMessage" to userMessage,
            "otsActive" to otsActive, "learnDistance" to learnDistance,
            "wifiConnected" to (joinedNetwork != null), "wifiSignal" to wifiSignal(), "rssi" to -60,
            "systemMode" to systemMode, "operation" to operation, "charging" to (docked && battery < 100),
            "timePassed" to mowedMinutes(), "duration" to mowingMinutes, "scheduled" to (scheduleEnabled && programEnabled), "scheduleEnabled" to scheduleEnabled,
            "zones" to listOf(1) + (1..4).map { if (subZoneDistances.containsKey(it)) 1 else 0 } + 0,
            "program" to programName, "programDays" to programDays, "nextStart" to nextStart, "lawnArea" to lawnArea) + zoneState().also {
                (values["lawnAreaId"] as? Int)?.let { lawnAreaId = it } }
        // Zones (1001 zone command, 1019 distances, 1020 zones, 1025 a day's zone): each answer carries its zone state
        1020 -> OK to zoneState()
        1001 -> zoneCommand(values["zone"] as Int, values["value"] as Int) to zoneState()
        1019 -> setDistances(values) to zoneState()
        1025 -> OK to zoneState().also { dayZones[values["day"] as Int] = (values["zone"] as? Int) ?: 0 }
        // Manage zones (RK): zone settings (1056) and zones (1057), a zone's area and starting point (2005; area 0 frees it,
        // refused for a barrier or a path), the zones in use (2007), a zone's settings (2008), a zone on or off (2009).
        1056, 1057 -> OK to rkZoneState()
        2005 -> setZoneArea(values["zone"] as Int, values["id"] as Int, values["distance"] as Int) to rkZoneState()
        2007 -> { zonesInUse = values["zones"] as List<Int>; OK to emptyMap() }
        2008 -> rkZones[values["zone"] as Int].let { z ->
            (values["id"] as? Int)?.let { z.id = it }
            (values["distance"] as? Int)?.let { zoneDistances[values["zone"] as Int] = it }
            z.enabled = values["enabled"] == true; z.nearWire = values["nearWire"] == true; z.turn = values["turn"] == true
            z.min = values["min"] as Int; z.max = values["max"] as Int; z.level = values["level"] as Int
            OK to rkZoneState()
        }
        2009 -> { rkZones[values["zone"] as Int].enabled = values["enabled"] == true; OK to rkZoneState() }
        1014 -> when {
            error -> 5 to emptyMap()
            standby -> 6 to emptyMap()
            else -> {
                systemMode = 3; operation = 1; docked = false
                mowingMinutes = values["duration"] as Int; mowStartedAt = System.currentTimeMillis()
                OK to emptyMap()
            }
        }
        1021 -> { turbo = values["turbo"] == true; OK to emptyMap() }
        1016 -> if (systemMode != 3) 1 to emptyMap() else { systemMode = 1; operation = -1; OK to emptyMap() }
        // Mode 0 drives home; stop ends the run.
        1015 -> {
            if (values["stop"] == true) { mowingMinutes = 0; mowStartedAt = null }
            if (values["mode"] == 0) { systemMode = 3; operation = 3 }
            OK to emptyMap()
        }
        1040 -> { scheduleEnabled = values["enabled"] as Boolean; OK to emptyMap() }
        // Remote control: on ("X" 2) or off, a drive (refused outside remote control, in error or standby), stop (0) or home (3).
        1050 -> { remoteControl = values["X"] == 2; if (!remoteControl) stopDriving(); OK to mapOf("remote" to remoteControl) }
        1051 -> when {
            !remoteControl -> REFUSED to emptyMap()
            error -> 5 to emptyMap()
            standby -> 6 to emptyMap()
            else -> {
                driveAngle = values["angle"] as Int; driveStrength = values["strength"] as Int
                cutting = values["blade"] == true && driveStrength > 0
                if (driveStrength > 0) docked = false
                OK to mapOf("angle" to driveAngle, "strength" to driveStrength, "cutting" to cutting)
            }
        }
        1052 -> {
            stopDriving()
            if (values["operation"] == 3) { systemMode = 3; operation = 3 }
            OK to mapOf("operation" to values["operation"])
        }
        // anti-theft status, with the PIN
        1041 -> OK to mapOf("enabled" to antiTheftEnabled, "active" to antiTheftActive, "pin" to pin)
        // Anti-theft: a new PIN code (answer 0 kept, 1 not four digits), the protection on or off, the PIN
        2006 -> if ((values["pin"] as Int) in 0..9999) { pin = values["pin"] as Int; OK to emptyMap() } else 1 to emptyMap()
        1032 -> { antiTheftEnabled = values["value"] == 1; OK to emptyMap() }
        1075 -> OK to mapOf("pin" to pin)
        // Settings: all of them, one of them written, kept, the Wi-Fi module on or off
        1037 -> OK to settings.mapKeys { it.key.toString() } + mapOf("wifiModule" to wifiModuleOn, "supports" to supportedSettings, "gsmModule" to gsmModule)
        // (an RK robot, type 4, has no wire signal C: answer 1)
        in settings.keys -> if (command == 1034 && values["value"] == 2 && type == 4) 1 to emptyMap() else {
            settings[command] = values["value"] as Int
            OK to emptyMap()
        }
        1038 -> OK to emptyMap()
        // Geofence: radius (2019), on or off (2020), on or off with radius and zoom (2021), base point where it stands (2022),
        // radius and zoom (2023), its position (2026); each answer tells its geofence
        2019, 2023 -> takeRadius(values) to geofence()
        2020 -> { geofenceOn = values["enabled"] == true; OK to geofence() }
        2021 -> takeRadius(values).also { if (it == OK) geofenceOn = values["enabled"] == true } to geofence()
        2022 -> (if (!gpsValid) 1 else OK.also { baseLatitude = latitude; baseLongitude = longitude }) to geofence()
        2026 -> (if (gpsValid) OK else REFUSED) to geofence() + mapOf("latitude" to latitude, "longitude" to longitude)
        5004 -> { wifiModuleOn = values["value"] == 1; OK to emptyMap() }
        // anti-theft release: result 101
        1042 -> {
            antiTheftActive = false
            OK to mapOf("active" to false, "result" to 101)
        }
        1077 -> 1077 to mapOf("operations" to lastOperations)
        // The lawn's zones and what is mowed of them
        1076 -> OK to mapOf("weights" to zoneWeights, "mowed" to mowedWeights)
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
        // software update: a chunk of the transfer (offset, data, total size, version), then the defaults
        BURN -> {
            val offset = values["offset"] as Int
            if (offset != 0 && offset != received) REFUSED to mapOf("received" to received)
            else {
                received = offset + (values["data"] as ByteArray).size
                if (received == values["total"] as Int) {
                    softwareVersion = values["version"] as String
                    defaultsApplied = false
                }
                OK to mapOf("received" to received)
            }
        }
        APPLY_DEFAULTS -> {
            defaultsApplied = true
            OK to mapOf("softwareVersion" to softwareVersion)
        }
        // The weekly program. RT (type 5): open, read, program state, switch, write days, restore. RK: read, write (3007), switch, restore.
        3007 -> if (type == 5) command to mapOf("success" to true) else {
            schedule.putAll(values.filterKeys { it in schedule })
            (values["intensities"] as? List<Int>)?.let { intensities = it }
            (values["intensive"] as? Boolean)?.let { intensive = it }
            command to rkState()
        }
        3003 -> if (type != 5) command to rkState() else command to mapOf("startTime" to workingHours.first, "endTime" to workingHours.second, "zones" to zones,
            "days" to program.map { (day, d) -> listOf(day) + d })
        3098 -> command to mapOf("programState" to programEnabled)
        3010 -> { programEnabled = values["enabled"] == true; schedule["enabled"] = programEnabled; command to emptyMap() }
        3008 -> {
            workingHours = values["startTime"] as Int to values["endTime"] as Int
            for (d in values["days"] as List<List<Int>>) program[d[0]] = d.drop(1).toMutableList()
            val dayRun = values["dayRun"] as Int
            for ((day, d) in program) d[0] = if (dayRun and (if (day == 1) 64 else 1 shl (day - 2)) != 0) 1 else 0
            command to emptyMap()
        }
        3011 -> { program.putAll(defaultProgram()); workingHours = 480 to 1200; schedule.putAll(defaultSchedule()); command to if (type == 5) emptyMap() else rkState() }
        else -> null
    }

    private fun stopDriving() {
        driveStrength = 0
        cutting = false
    }

    private fun rkState() = schedule + mapOf("zones" to zones, "intensities" to intensities, "intensive" to intensive, "intensiveDays" to if (intensive) 7 else 0)

    /** The signal (dBm) at its Wi-Fi module of the network it joined, else of the strongest one it sees; -999 with none. */
    private fun wifiSignal(): Int = (joinedNetwork ?: wifiNetworks.maxByOrNull { it.rssi })?.let { it.rssi - 100 } ?: -999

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
    /** Its mobile module is sending the GSM test's push. */
    @Volatile var gsmTestRunning = false
        private set

    private fun zoneState(): Map<String, Any?> = mapOf("distances" to zoneDistances.toList(), "systemMode" to systemMode,
        "automaticOperation" to operation, "signal" to signal, "lawnAreaId" to lawnAreaId, "modelId" to modelId,
        "type" to type, "serial" to serialNumber)

    /** 4 learns sub-zone [value]'s starting point (not from the station); 0 mows zone [value], which ends learning and keeps the measured point. */
    private fun zoneCommand(zone: Int, value: Int): Int = when (zone) {
        4 -> if (docked || value !in 1..2) 1 else 0.also { learningZone = value; systemMode = 3; operation = 2 }
        0 -> 0.also {
            if (learningZone != 0 && value in 3..4) zoneDistances[value] = wirePosition
            learningZone = 0; systemMode = 2; operation = -1
        }
        else -> 1
    }

    private fun rkZoneState(): Map<String, Any?> = mapOf("supports" to zoneFeatures, "zones" to rkZones.mapIndexed { zone, z ->
        mapOf("zone" to zone, "id" to z.id, "enabled" to z.enabled, "distance" to zoneDistances[zone], "nearWire" to z.nearWire,
            "min" to z.min, "max" to z.max, "turn" to z.turn, "level" to z.level, "maxArea" to maxAreaId)
    })

    /** A zone takes area [id] and its starting point [distance]; area 0 frees it, which a barrier or a path refuses. */
    private fun setZoneArea(zone: Int, id: Int, distance: Int): Int {
        val z = rkZones[zone]
        if (id == 0 && z.barrier) return REFUSED
        if (id == 0) rkZones[zone] = RkZone() else z.id = id
        zoneDistances[zone] = if (id == 0) -1 else distance
        return OK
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
        /** Monday to Friday, 08:00 to 20:00. */
        fun defaultSchedule() = linkedMapOf<String, Any?>("enabled" to true, "days" to 0b1100000, "start1" to 480, "end1" to 1200, "split" to false, "start2" to 0, "end2" to 0)

        /** Every day runs two 60-minute sessions from the base. */
        fun defaultProgram() = linkedMapOf<Int, MutableList<Int>>().apply { for (day in listOf(2, 3, 4, 5, 6, 7, 1)) put(day, mutableListOf(1, 2, 60, 0)) }

        private val NOTIFICATION_SETTINGS = mapOf(1 to "mobileConnectivity", 2 to "theftEvents", 3 to "mowerMessages", 5 to "commercialMessages")

        const val ADVERTISING_INTERVAL_MILLIS = 100L
        const val MILLIS_PER_METRE = 40L
        const val OK = 0
        const val REFUSED = 1
        const val BURN = 1027
        const val APPLY_DEFAULTS = 5010
        /** The home network's signal at the robot's Wi-Fi module. */
    }
}
