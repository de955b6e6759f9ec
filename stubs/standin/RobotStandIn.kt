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
    /** Standing in its charging station. */
    var docked: Boolean = true,
    /** Metres along the wire from the station to the sub-zone's marker, where a measuring drive stops. */
    var wireDistance: Int = 15,
) : RobotLink {
    /** Each sub-zone's area id and learnt distance (metres), by sub-zone number. */
    val subZoneAreas = HashMap<Int, Int>()
    val subZoneDistances = HashMap<Int, Int>()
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
        else -> null
    }

    /** How far the measuring drive got, at one metre per [MILLIS_PER_METRE] until the marker. */
    private fun drivenDistance(): Int =
        measureStartedAt?.let { minOf(wireDistance, ((System.currentTimeMillis() - it) / MILLIS_PER_METRE).toInt()) } ?: 0

    companion object {
        const val ADVERTISING_INTERVAL_MILLIS = 100L
        const val MILLIS_PER_METRE = 40L
    }
}
