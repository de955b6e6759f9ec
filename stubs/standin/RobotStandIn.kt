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
    var antiTheftEnabled: Boolean = false,
    /** Locked by anti-theft until released with its PIN. */
    var antiTheftActive: Boolean = false,
    var pin: Int = 1234,
    var softwareVersion: String = "1.0.0",
    /** A user message code the robot shows, or null. */
    var userMessage: Int? = null,
    var wifiConnected: Boolean = false,
    /** 1 when the robot supports its one-time setup (OTS); [otsActive] while that setup runs. */
    var otsSupport: Int = 0,
    var otsActive: Boolean = false,
    /** The zone distance being learnt (QuasaTec), 0 when none. */
    var learnDistance: Int = 0,
) : RobotLink {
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
        // config: mainboard and firmware
        1000 -> OK to mapOf("mainboardSerial" to "MB$serialNumber", "mainboardVersion" to 3, "softwareVersionRelease" to softwareVersion,
            "softwareTestVersionIndex" to 0, "controllerVersion" to softwareVersion, "uiVersion" to softwareVersion, "monitorVersion" to softwareVersion,
            "rbleVersion" to "2.1", "supportsSoftwareUpdate" to true, "wifiSupport" to 1, "otsSupport" to otsSupport)
        // robot state
        1010 -> OK to mapOf("battery" to battery, "batteryStatus" to 1, "telemetryOn" to true, "operationState" to 1,
            "antiTheftEnabled" to antiTheftEnabled, "antiTheftActive" to antiTheftActive, "userMessage" to userMessage,
            "otsActive" to otsActive, "learnDistance" to learnDistance,
            "wifiConnected" to wifiConnected, "wifiSignal" to WIFI_SIGNAL, "rssi" to -60)
        // anti-theft status, with the PIN
        1041 -> OK to mapOf("enabled" to antiTheftEnabled, "active" to antiTheftActive, "pin" to pin)
        // anti-theft release: result 101
        1042 -> {
            antiTheftActive = false
            OK to mapOf("active" to false, "result" to 101)
        }
        // Wi-Fi status
        5001 -> OK to mapOf("wifiConnected" to wifiConnected, "wifiSignal" to WIFI_SIGNAL)
        else -> null
    }

    companion object {
        const val ADVERTISING_INTERVAL_MILLIS = 100L
        const val OK = 0
        /** The home network's signal at the robot's Wi-Fi module. */
        const val WIFI_SIGNAL = -70
    }
}
