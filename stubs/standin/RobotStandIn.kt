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
    /** The software it runs; a finished transfer (command 1027) replaces it with the transferred version. */
    var softwareVersion: String = "5.12",
) : RobotLink {
    /** Bytes of the software transfer received so far. */
    private var received = 0

    /** Its settings are back at the software's defaults (command 5001). */
    var defaultsApplied = false
        private set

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
        ROBOT_STATE -> OK to mapOf("battery" to battery)
        SW_DEFAULTS -> {
            defaultsApplied = true
            OK to mapOf("softwareVersion" to softwareVersion)
        }
        else -> null
    }

    companion object {
        const val ADVERTISING_INTERVAL_MILLIS = 100L
        const val OK = 0
        const val REFUSED = 1
        /** A chunk of a software transfer: offset, data, total size, version. */
        const val BURN = 1027
        /** Its state: battery. */
        const val ROBOT_STATE = 1010
        /** Back to the software's default settings. */
        const val SW_DEFAULTS = 5001
    }
}
