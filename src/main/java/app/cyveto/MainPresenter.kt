package app.cyveto

import com.selrotro.selrotro.data.model.robotmodel.Product

/** The main screen's handling of the user's robots: switching, adding, removing. */
interface MainPresenter {
    fun onManageRobotsClosed()
    fun onAddRobot()
    fun prepareRobotSwitch()
    fun switchRobot(robotConfig: Product)
    fun removeRobot(serialNumber: String, onFinished: (Boolean) -> Unit)
    fun setAddingRobot(adding: Boolean)
    fun onRobotDisconnected()
    fun resetRobotState()
}
