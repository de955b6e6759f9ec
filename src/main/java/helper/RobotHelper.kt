package helper

import data.DataManager
import repository.LinkToFileRepository

/** Asks the robot for its state and config, its lawn's progress and its GPS position; the answers come as EventResponse 1010, 1076 and 2026 and fill DataManager. */
class RobotHelper(dataManager: DataManager) {
    private val repository = LinkToFileRepository(dataManager)

    fun refresh() {
        repository.refresh()
        repository.requestLawnProgress()
        repository.requestPosition()
    }

    /** Over the mobile (GSM) link the robot is asked where it is. */
    fun poll() = repository.requestPosition()

    /** Nothing is held between requests. */
    fun release() {}
}
