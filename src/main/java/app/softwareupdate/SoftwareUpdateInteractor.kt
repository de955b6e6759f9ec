package app.softwareupdate

import com.selrotro.selrotro.data.model.request.UpdateRobotSWVersionRequest
import com.selrotro.selrotro.data.remote.servernetwork.ServerApi
import data.DataManager
import javax.inject.Inject

/** The software update's server calls: the firmware file, and the robot's new version. */
class SoftwareUpdateInteractor @Inject constructor(private val dataManager: DataManager) {
    fun download(accountToken: String?, path: String) = dataManager.api().downloadFile(accountToken, path)

    fun updateRobotSwVersion(api: ServerApi, token: String, request: UpdateRobotSWVersionRequest) = api.updateRobotSwVersion(token, request)
}
