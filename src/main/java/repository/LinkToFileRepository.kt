package repository

import com.selrotro.selrotro.data.model.response.LinkToFileResponse
import data.DataManager
import events.EventBus
import events.EventResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** The firmware check: the server's newest software for the robot, then the robot's state (response 1010). */
class LinkToFileRepository(private val dataManager: DataManager) {

    fun fetchLinkToFile(onResult: (LinkToFileResponse) -> Unit = {}, onError: (Throwable) -> Unit = {}): Disposable {
        val robot = dataManager.local().robot().robotConfig
        val request = mapOf("serialNumber" to robot.serialNumber, "softwareVersionRelease" to robot.softwareVersionRelease)
        return dataManager.remote().api().linkToFile(dataManager.local().user().token.orEmpty(), request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                dataManager.local().preferences().setLinkToFileResponse(response)
                onResult(response)
                requestRobotState()
            }, onError)
    }

    /** The robot's battery; its answer comes as response 1010. */
    private fun requestRobotState() = dataManager.robotNetwork().link.send(ROBOT_STATE) { code, values ->
        (values["battery"] as Int?)?.let { dataManager.local().robot().telemetry.batteryLevel = it }
        EventBus.post(EventResponse(ROBOT_STATE, code == 0))
    }

    companion object {
        const val ROBOT_STATE = 1010
    }
}
