/*
 * Declares the IoT server's user endpoints as Retrofit calls; nothing is sent until the returned
 * Call is executed or enqueued. Every call carries a brand query, and calls about a single robot
 * add its serial number. All but the cache clear send the token in the Authorization header.
 */
package com.selrotro.selrotro.data.remote.servernetwork.iot.restApi

import com.selrotro.selrotro.data.model.response.CustomerClearCacheRequest
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.response.ApiResponseBase
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.response.Get100KHistoryResponse
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth.GetCustomerResponse
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth.GetProductResponse
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth.GetProductsResponse
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth.UpdateDeviceName
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.user_auth.UpdateFullName
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** The IoT server's user API: the account and the robots linked to it, by brand; a robot by its serial number. */
interface AwsUserApi {
    /**
     * Both customer and errorCode in the answer are nullable, so a caller has to check each before
     * use.
     */
    @GET("Iot/Customer")
    fun getCustomer(@Header("Authorization") token: String, @Query("brand") brand: Int): Call<GetCustomerResponse>

    /**
     * The parameter is named deviceId but goes out as the serial query, like every per-robot call
     * here.
     */
    @GET("Iot/Product")
    fun getProduct(@Header("Authorization") token: String, @Query("brand") brand: Int, @Query("serial") deviceId: String): Call<GetProductResponse>

    @GET("Iot/Products")
    fun getProducts(@Header("Authorization") token: String, @Query("brand") brand: Int): Call<GetProductsResponse>

    @POST("Iot/FullName")
    fun updateFullName(@Header("Authorization") token: String, @Query("brand") brand: Int, @Body request: UpdateFullName): Call<ApiResponseBase>

    @POST("Iot/DeviceName")
    fun updateDeviceName(@Header("Authorization") token: String, @Query("brand") brand: Int, @Query("serial") deviceId: String, @Body request: UpdateDeviceName): Call<ApiResponseBase>

    /**
     * Sends no body: the token, brand and serial in the header and query are all the server gets.
     */
    @POST("Iot/Link")
    fun linkCustomerProduct(@Header("Authorization") token: String, @Query("brand") brand: Int, @Query("serial") deviceId: String): Call<ApiResponseBase>

    /** No error code when done; 12 for an expired token, 13 for a robot the account does not have. */
    @POST("Iot/Unlink")
    fun unlinkCustomerProduct(@Header("Authorization") token: String, @Query("brand") brand: Int, @Query("serial") deviceId: String): Call<ApiResponseBase>

    /**
     * The answer's list and each Operation field may be null, so readers of the history must
     * handle missing values.
     */
    @GET("Iot/History")
    fun get100kHistory(@Header("Authorization") token: String, @Query("brand") brand: Int, @Query("serial") deviceId: String): Call<Get100KHistoryResponse>

    @POST("Iot/RobotLocations/Delete")
    fun deleteRobotLocations(@Header("Authorization") token: String, @Query("brand") brand: Int, @Query("serial") serialNumber: String): Call<ApiResponseBase>

    /**
     * The only call here without an Authorization header, so brand and the
     * CustomerClearCacheRequest body are all it sends.
     */
    @POST("Iot/ClearCache")
    fun clearCustomerCache(@Query("brand") brand: Int, @Body request: CustomerClearCacheRequest): Call<ApiResponseBase>
}
