package app.ui.status

/** Names the robot that setup found; its view is the found-robot screen. */
interface FoundRobotPresenter {
    fun bindView(view: StatusView)

    fun detachView()

    fun renameRobot(name: String)

    fun resetName(name: String)

    fun showRobotType()

    fun saveName(name: String)
}
