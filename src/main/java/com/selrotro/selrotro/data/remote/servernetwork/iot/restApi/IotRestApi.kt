/*
 * Declares the IoT server's per-robot endpoints as Retrofit calls, each with the token header, an
 * apiVersion query and the robot's serial number. Every answer except closeSession's arrives as a
 * raw ResponseBody that the caller must parse and then close; closeSession's is decoded into
 * ApiResponseBase. Only start, the mower-settings write and the scheduler write send a body, built
 * from their request classes. No call runs until its Call is executed or enqueued.
 */
package com.selrotro.selrotro.data.remote.servernetwork.iot.restApi

import com.selrotro.selrotro.data.remote.servernetwork.iot.model.base.MowerSettings
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.request.SetSchedulerRequest
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.request.StartMowingRequest
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.response.ApiResponseBase
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** The IoT server's robot calls, at an API version, for a robot by its serial number. */
interface IotRestApi {
    @GET("Iot/Robot/Details")
    fun getRobotDetails(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String): Call<ResponseBody>

    @GET("Iot/Robot/MowerSettings")
    fun getMowerSettings(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String): Call<ResponseBody>

    @GET("Iot/Robot/Dashboard")
    fun getDashboardData(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String): Call<ResponseBody>

    @GET("Iot/Robot/Certificate")
    fun getCertificate(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String): Call<ResponseBody>

    @GET("Iot/Robot/OnConnection")
    fun getOnConnection(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String): Call<ResponseBody>

    @POST("Iot/Robot/ClearUserMessages")
    fun clearUserMessages(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String): Call<ResponseBody>

    /**
     * Unlike AwsUserApi.get100kHistory, which decodes into Get100KHistoryResponse, this answer
     * stays raw and must be parsed by the caller.
     */
    @GET("Iot/Robot/History")
    fun get100KHistory(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String): Call<ResponseBody>

    /**
     * Its answer is decoded, so errorCode and errorMessage can be read straight from
     * ApiResponseBase.
     */
    @POST("Iot/Robot/CloseSession")
    fun closeSession(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String): Call<ApiResponseBase>

    /**
     * Shares its path with setScheduler: the GET verb reads, and the POST with a
     * SetSchedulerRequest body writes.
     */
    @GET("Iot/Robot/Scheduler")
    fun getScheduler(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String): Call<ResponseBody>

    /**
     * Posts no body, so the token, apiVersion and serial alone decide what gets reset.
     */
    @POST("Iot/Robot/Scheduler/Reset")
    fun resetScheduler(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String): Call<ResponseBody>

    @POST("Iot/Robot/Stop")
    fun stopMowing(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String): Call<ResponseBody>

    @POST("Iot/Robot/Disconnect")
    fun disconnect(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String): Call<ResponseBody>

    /**
     * Unlike stopMowing, starting needs a StartMowingRequest body alongside the query parameters.
     */
    @POST("Iot/Robot/Start")
    fun startMowing(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String, @Body request: StartMowingRequest): Call<ResponseBody>

    /**
     * Same path as getMowerSettings; only the POST verb and the MowerSettings body make it a
     * write.
     */
    @POST("Iot/Robot/MowerSettings")
    fun setMowerSettings(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String, @Body request: MowerSettings): Call<ResponseBody>

    @POST("Iot/Robot/Scheduler")
    fun setScheduler(@Header("Authorization") token: String, @Query("apiVersion") apiVersion: Int, @Query("serial") deviceId: String, @Body request: SetSchedulerRequest): Call<ResponseBody>
}
