package app.ui.routeplanner

import com.selrotro.selrotro.data.remote.servernetwork.iot.restApi.AwsUserApiClient
import javax.inject.Inject

/** The robot's operation history on the IoT server. */
class HistoryInteractor @Inject constructor() {
    fun getHistory(iotApi: AwsUserApiClient, token: String, serial: String) = iotApi.get100kHistory(token, serial)
}
