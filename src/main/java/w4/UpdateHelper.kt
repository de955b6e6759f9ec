package w4

import com.selrotro.selrotro.features.App
import data.DataManager
import events.EventBus
import events.EventResponse
import q4.LogEvent
import q4.MessageEvent
import q4.ProgressEvent
import q4.ResumeEvent
import q4.StatusEvent
import java.io.File

/**
 * Sends the downloaded firmware file (FILE.bin) to the robot over its link, command 1027 per chunk, and
 * asks the robot for its software defaults, command 5001. The robot's answers come back as events.
 */
class UpdateHelper(private val dataManager: DataManager) {

    /** Chunk after chunk; a refused chunk is reported as a failed 1027, which starts burning again. */
    fun startBurning(dataManager: DataManager) {
        val file = File(App.instance.getExternalFilesDir(null), "FILE.bin").readBytes()
        val version = dataManager.local().preferences().linkToFileResponse()?.softwareVersionId
        EventBus.post(StatusEvent("mid_burning"))
        sendChunk(file, 0, version)
    }

    private fun sendChunk(file: ByteArray, offset: Int, version: String?) {
        val end = minOf(offset + CHUNK, file.size)
        val values = mapOf("offset" to offset, "data" to file.copyOfRange(offset, end), "total" to file.size, "version" to version)
        dataManager.robotNetwork().link.send(BURN, values) { code, _ ->
            EventBus.post(LogEvent("Burning", "chunk $offset-$end answered $code"))
            if (code != OK) return@send EventBus.post(EventResponse(BURN, false))
            EventBus.post(ProgressEvent(end * 100f / file.size))
            if (end < file.size) return@send sendChunk(file, end, version)
            EventBus.post(StatusEvent("burning_completed"))
            EventBus.post(MessageEvent("com.refact.completed"))
            awaitReboot()
        }
    }

    /** The robot restarts with its new software; once it answers again its defaults can be applied. */
    private fun awaitReboot() {
        val address = dataManager.local().getRobotAddresses()?.get(dataManager.local().robot().robotConfig.serialNumber) ?: return
        dataManager.robotNetwork().link.connect(address) { EventBus.post(ResumeEvent()) }
    }

    /** The robot's answer (response 5001) carries the software it now runs. */
    fun startSwDefaults(dataManager: DataManager) {
        dataManager.robotNetwork().link.send(APPLY_DEFAULTS) { code, values ->
            (values["softwareVersion"] as String?)?.let { dataManager.local().robot().robotConfig.softwareVersionRelease = it }
            EventBus.post(EventResponse(SW_DEFAULTS, code == OK))
        }
    }

    companion object {
        const val OK = 0
        const val BURN = 1027
        const val SW_DEFAULTS = 5001
        /** The command that applies the defaults; 5001 is its answer's group, which the robot also uses for its Wi-Fi state. */
        const val APPLY_DEFAULTS = 5010
        private const val CHUNK = 4096
    }
}
