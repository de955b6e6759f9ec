package app.ui.setup

/** The robot discovery screen. */
interface RobotSetupView {
    fun showRobots(robotsList: ArrayList<Any>, hasUnSupportedRobots: Pair<Boolean, String>)

    fun onSetupFinished()
}
