package helper

import data.DataManager
import repository.LinkToFileRepository

/** Asks the robot for its state and config; the answers come as EventResponse 1010 and fill DataManager. */
class RobotHelper(dataManager: DataManager) {
    private val repository = LinkToFileRepository(dataManager)

    fun refresh() = repository.refresh()

    /** Over the mobile (GSM) link the robot is asked the same way. */
    fun poll() = repository.refresh()

    /** Nothing is held between requests. */
    fun release() {}
}
