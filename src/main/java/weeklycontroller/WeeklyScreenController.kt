package weeklycontroller

import com.selrotro.selrotro.data.model.robotmodel.DailyProgram
import com.selrotro.selrotro.data.model.robotmodel.LawnZone
import data.DataManager
import events.EventBus
import events.EventResponse

/**
 * The RT weekly program's exchange with the robot. Each command's reply is kept in DataManager's
 * robot model, then told as an EventResponse with the command's request code.
 */
class WeeklyScreenController(private val dataManager: DataManager) {

    private val sessionProgram get() = dataManager.localDataManager.robotModel.sessionProgram

    private fun send(command: Int, values: Map<String, Any?> = emptyMap(), onReply: (Map<String, Any?>) -> Unit = {}) =
        dataManager.robotNetwork().link.send(command, values) { code, reply ->
            val success = code == command && reply["success"] != false
            if (success) onReply(reply)
            EventBus.post(EventResponse(command, success))
        }

    /** Opens the weekly program (3007); a robot that has one answers with success. */
    fun openWeeklyProgram() = send(3007)

    /** Reads the program (3003). */
    fun handleWeeklySuccess() = send(3003) { reply ->
        sessionProgram.startTime = reply["startTime"] as Int
        sessionProgram.endTime = reply["endTime"] as Int
        sessionProgram.zones.clear()
        @Suppress("UNCHECKED_CAST")
        (reply["zones"] as List<Int>).mapTo(sessionProgram.zones) { LawnZone(it) }
        sessionProgram.days.clear()
        sessionProgram.requestDayRun = 0
        @Suppress("UNCHECKED_CAST")
        for (day in reply["days"] as List<List<Int>>) {
            sessionProgram.days[day[0]] = DailyProgram(dayNumber = day[0], enabled = day[1] == 1, cycles = day[2], duration = day[3], startPoint = day[4])
            if (day[1] == 1) sessionProgram.requestDayRun = sessionProgram.requestDayRun or (if (day[0] == 1) 64 else 1 shl (day[0] - 2))
        }
    }

    /** Reads whether the program is switched on (3098). */
    fun onProgramLoaded() = send(3098) { reply ->
        sessionProgram.programState = reply["programState"] == true
        sessionProgram.enabled = sessionProgram.programState
    }

    /** Restores the robot's default program (3011). */
    fun reset() = send(3011)

    /** Switches the program on or off (3010). */
    fun sendProgramEnabled(enabled: Boolean) = send(3010, mapOf("enabled" to enabled))

    /** Writes the days that run, their sessions and the working hours (3008). */
    fun sendDayChanges() = send(3008, mapOf(
        "dayRun" to sessionProgram.requestDayRun,
        "startTime" to sessionProgram.startTime,
        "endTime" to sessionProgram.endTime,
        "days" to sessionProgram.days.values.map { listOf(it.dayNumber, if (it.enabled) 1 else 0, it.cycles, it.duration, it.startPoint) }
    ))
}
