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
) : RobotLink {
    @Volatile private var scanning = false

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

    /** Takes commands one after another, in the order sent, as the robot's link does. */
    private val commands = java.util.concurrent.Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

    /** Answers each command it knows, from its state, a moment later; commands it does not know get no answer. */
    override fun send(command: Int, values: Map<String, Any?>, onAnswer: (code: Int, values: Map<String, Any?>) -> Unit) {
        commands.execute {
            Thread.sleep(ADVERTISING_INTERVAL_MILLIS)
            if (inReach) answer(command, values)?.let { (code, answerValues) -> onAnswer(code, answerValues) }
        }
    }

    /** The answer to [command]: its response code and values. Each issue adds the commands that its jobs send. */
    @Suppress("UNCHECKED_CAST")
    private fun answer(command: Int, values: Map<String, Any?>): Pair<Int, Map<String, Any?>>? = when (command) {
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

    private fun rkState() = schedule + mapOf("zones" to zones, "intensities" to intensities, "intensive" to intensive, "intensiveDays" to if (intensive) 7 else 0)

    companion object {
        /** Monday to Friday, 08:00 to 20:00. */
        fun defaultSchedule() = linkedMapOf<String, Any?>("enabled" to true, "days" to 0b1100000, "start1" to 480, "end1" to 1200, "split" to false, "start2" to 0, "end2" to 0)

        const val ADVERTISING_INTERVAL_MILLIS = 100L

        /** Every day runs two 60-minute sessions from the base. */
        fun defaultProgram() = linkedMapOf<Int, MutableList<Int>>().apply { for (day in listOf(2, 3, 4, 5, 6, 7, 1)) put(day, mutableListOf(1, 2, 60, 0)) }
    }
}
