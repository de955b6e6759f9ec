package app.ui.routeplanner

import com.selrotro.selrotro.data.remote.servernetwork.ServerApi
import javax.inject.Inject

/** The robot's operation history on the IoT server. */
class HistoryInteractor @Inject constructor() {
    fun getHistory(iotApi: ServerApi, token: String, serial: String) = iotApi.history(token, serial)
}
