/*
 * Wraps each mower endpoint of IotRestApi as a blocking call: every method passes the token, the
 * fixed API version and the device id (plus a request body where one is given) to the matching
 * IotRestApi method, then runs the returned call with execute() on the caller's thread. Most
 * methods hand the whole response back, so callers check the status and body themselves.
 * closeSession returns only the body and logs it. disconnectDevice drops the response.
 */
package com.selrotro.selrotro.data.remote.servernetwork.iot.restApi

import com.selrotro.selrotro.data.remote.servernetwork.iot.IotLogger
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.base.MowerSettings
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.request.SetSchedulerRequest
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.request.StartMowingRequest
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.response.ApiResponseBase

internal class MowerRestApi(private val iotRestAPI: IotRestApi) {

    /**
     * Sent as the version argument on every request here, so changing it moves all endpoints at
     * once.
     */
    private val apiVersion = 2

    fun fetchRobotDetails(deviceId: String, token: String) =
        iotRestAPI.getRobotDetails(token, apiVersion, deviceId).execute()

    fun fetchMowerSettings(deviceId: String, token: String) =
        iotRestAPI.getMowerSettings(token, apiVersion, deviceId).execute()

    fun fetchDashboardData(deviceId: String, token: String) =
        iotRestAPI.getDashboardData(token, apiVersion, deviceId).execute()

    fun fetchCertificate(deviceId: String, token: String) =
        iotRestAPI.getCertificate(token, apiVersion, deviceId).execute()

    fun fetchOnConnection(deviceId: String, token: String) =
        iotRestAPI.getOnConnection(token, apiVersion, deviceId).execute()

    fun clearUserMessages(deviceId: String, token: String) =
        iotRestAPI.clearUserMessages(token, apiVersion, deviceId).execute()

    fun fetchHistory100K(deviceId: String, token: String) =
        iotRestAPI.get100KHistory(token, apiVersion, deviceId).execute()

    fun closeSession(deviceId: String, token: String): ApiResponseBase? {
        // A null body (for example on an error status) passes through as null, but a non-null body
        // of another type makes this cast throw ClassCastException.
        val response =
            iotRestAPI.closeSession(token, apiVersion, deviceId).execute().body() as ApiResponseBase?
        IotLogger.d("----- closing session -- $deviceId -- finished --- $response")
        return response
    }

    fun fetchScheduler(deviceId: String, token: String) =
        iotRestAPI.getScheduler(token, apiVersion, deviceId).execute()

    fun resetSchedule(deviceId: String, token: String) =
        iotRestAPI.resetScheduler(token, apiVersion, deviceId).execute()

    fun startMowing(deviceId: String, startMowingRequest: StartMowingRequest, token: String) =
        iotRestAPI.startMowing(token, apiVersion, deviceId, startMowingRequest).execute()

    fun stopMowing(deviceId: String, token: String) =
        iotRestAPI.stopMowing(token, apiVersion, deviceId).execute()
    
    fun disconnectDevice(deviceId: String, token: String) {
        // Nothing is returned, so callers learn of failure only through exceptions that execute()
        // throws.
        iotRestAPI.disconnect(token, apiVersion, deviceId).execute()
    }

    fun setMowerSettings(deviceId: String, mowerSettings: MowerSettings, token: String) =
        iotRestAPI.setMowerSettings(token, apiVersion, deviceId, mowerSettings).execute()

    fun setScheduler(
        deviceId: String, scheduler: SetSchedulerRequest, token: String
    ) = iotRestAPI.setScheduler(token, apiVersion, deviceId, scheduler).execute()
}
