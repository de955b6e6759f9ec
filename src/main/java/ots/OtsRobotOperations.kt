package ots

import data.DataManager
import javax.inject.Inject

/** Starts the robot's one-time setup (OTS) again. */
class OtsRobotOperations @Inject constructor() {
    fun restart(dataManager: DataManager) = dataManager.robotNetwork().link.send(RESTART_OTS, mapOf("restart" to true))

    companion object {
        const val RESTART_OTS = 2006
    }
}
