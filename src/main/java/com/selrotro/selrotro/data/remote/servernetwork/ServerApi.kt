package com.selrotro.selrotro.data.remote.servernetwork

import com.selrotro.selrotro.data.model.request.ChangeNameRequest
import com.selrotro.selrotro.data.model.request.ChangeCustomerPasswordRequest
import com.selrotro.selrotro.data.model.request.LoginRequest
import com.selrotro.selrotro.data.model.request.SendEmailRequest
import com.selrotro.selrotro.data.model.request.ResendConfirmRequest
import com.selrotro.selrotro.data.model.request.ResetPasswordRequest
import com.selrotro.selrotro.data.model.request.SignUpRequest
import com.selrotro.selrotro.data.model.response.AppVersionResponse
import com.selrotro.selrotro.data.model.response.ErrorCodeResponse
import com.selrotro.selrotro.data.model.response.PrivatePolicy
import com.selrotro.selrotro.data.model.response.SignUpResponse
import com.selrotro.selrotro.data.model.response.TokenResponse
import com.selrotro.selrotro.data.model.usermodel.AccountDetails
import com.selrotro.selrotro.data.remote.servernetwork.iot.model.response.ApiResponseBase
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import com.selrotro.selrotro.data.model.request.LinkToFileRequest
import com.selrotro.selrotro.data.model.response.LinkToFileResponse
import com.selrotro.selrotro.data.model.request.UpdateRobotSWVersionRequest
import com.selrotro.selrotro.data.model.response.UpdateRobotSwVersionResponse

/** The account server's REST calls; the account token goes in the Authorization header. */
interface ServerApi {
    /** Answers 401 when the account token is no longer valid. */
    @GET("App/Version")
    fun appVersion(@Header("Authorization") accountToken: String?): Observable<AppVersionResponse>

    @POST("Account/VerifyMembership")
    fun verifyMembership(@Header("Authorization") accountToken: String?, @Body request: Map<String, String>): Observable<ResponseBody>

    @POST("Account/ClearCache")
    fun clearCache(@Body request: Map<String, String>): Observable<ResponseBody>

    /** 200 with the token; 401 wrong password, 557 power user, 564 e-mail not confirmed, 568 locked until the date in the body. */
    @POST("Account/Login")
    fun login(@Body request: LoginRequest): Observable<Response<TokenResponse>>

    @GET("Account/Products")
    fun products(@Header("Authorization") accountToken: String): Observable<List<Map<String, Any>>>

    @GET("Account/RobotLocations")
    fun robotLocations(@Header("Authorization") accountToken: String): Observable<List<Map<String, Any>>>

    @GET("Account/Details")
    fun accountDetails(@Header("Authorization") accountToken: String): Observable<AccountDetails>

    @POST("Account/ResendConfirmation")
    fun resendConfirmation(@Body request: ResendConfirmRequest): Observable<ErrorCodeResponse>

    /** 568 asks for the terms first, with their update token as the body. */
    @POST("Account/SignUp")
    fun signUp(@Header("Authorization") authToken: String?, @Body request: SignUpRequest): Observable<SignUpResponse>

    @POST("Account/ForgotPassword")
    fun forgotPassword(@Body request: ResendConfirmRequest): Observable<ErrorCodeResponse>

    @POST("Account/ResetPassword")
    fun resetPassword(@Header("X-Package") packageName: String, @Body request: ResetPasswordRequest): Observable<ErrorCodeResponse>

    @POST("Account/UpdateName")
    fun updateName(@Header("Authorization") accountToken: String?, @Body request: Map<String, String>): Observable<ErrorCodeResponse>

    @GET("Terms/Policy")
    fun policy(): Observable<PrivatePolicy>

    @POST("Terms/Accept")
    fun acceptTerms(@Body request: Map<String, String>): Observable<ErrorCodeResponse>

    /** The IoT server: is this a robot it knows, and may the user's account take it? */
    @GET("Iot/CheckSerial")
    fun checkSerial(@Header("Authorization") token: String, @Query("serial") serial: String): Observable<ApiResponseBase>

    /** Links the robot to the user's account. */
    @POST("Robots/Save")
    fun saveRobot(@Body request: Map<String, String>): Observable<ErrorCodeResponse>

    /** Names the user's robot (an empty name deletes its name); error code 28: the account has no robot with that serial number. */
    @POST("Robots/ChangeName")
    fun changeName(@Header("Authorization") token: String, @Body request: ChangeNameRequest): Observable<ErrorCodeResponse>
    /** A help request or feedback for the support team, with the app's cleaned log. */
    @POST("Support/Feedback")
    fun sendFeedback(@Header("Authorization") accountToken: String?, @Body request: Map<String, String>): Observable<ErrorCodeResponse>

    @POST("Robots/Remove")
    fun removeRobot(@Body request: Map<String, String>): Observable<ErrorCodeResponse>

    /** The robot's newest firmware: codeId 0 when it is newer than what the robot runs, with its file at versionPath. */
    @POST("Firmware/LinkToFile")
    fun linkToFile(@Header("Authorization") token: String, @Body request: LinkToFileRequest): Observable<LinkToFileResponse>

    /** The notification server (AppConstants.TokenUrls): this phone's push token for a robot. */
    @POST
    fun insertToken(@Url url: String, @Body request: Map<String, String>): Observable<ErrorCodeResponse>

    @POST
    fun removeToken(@Url url: String, @Body request: Map<String, String>): Observable<ErrorCodeResponse>

    @POST("Email/Send")
    fun sendEmail(@Header("Authorization") token: String, @Body request: SendEmailRequest): Observable<ErrorCodeResponse>

    /** 400 with the reason as the message, e.g. "Current password is incorrect.". */
    @POST("Account/ChangePassword")
    fun changePassword(@Header("Authorization") accountToken: String, @Body request: ChangeCustomerPasswordRequest): Observable<ErrorCodeResponse>

    @POST("Account/Delete")
    fun deleteAccount(@Header("Authorization") accountToken: String): Observable<ErrorCodeResponse>



    /** The IoT server: the account token that the robot network uses. */
    @POST("Iot/Token")
    fun sendToken(@Header("Authorization") accountToken: String): Observable<ErrorCodeResponse>

    /** A firmware file, at the versionPath that the firmware check gave. */
    @GET
    fun downloadFile(@Header("Authorization") token: String?, @Url path: String): Observable<Response<ResponseBody>>

    @POST("Robots/UpdateSwVersion")
    fun updateRobotSwVersion(@Header("Authorization") token: String, @Body request: UpdateRobotSWVersionRequest): Observable<UpdateRobotSwVersionResponse>
    /** The robot's latest notifications. */
    @GET("Notifications")
    fun notifications(
        @Header("Authorization") accessToken: String, @Query("account") account: String, @Query("serial") serialNumber: String,
        @Query("userType") userType: Int, @Query("channel") channel: Int, @Query("limit") limit: Int, @Query("locale") localeCode: Int
    ): Observable<List<Map<String, Any?>>>

    /** The geofence: the alarm acknowledgement, the base point, the settings and the robot's position as the server knows it. */
    @POST("Geofence/ImOnIt")
    fun geofenceImOnIt(@Header("Authorization") token: String, @Query("serial") serial: String): io.reactivex.Completable

    @POST("Geofence/DeleteBase")
    fun deleteGeofenceBase(@Header("Authorization") token: String, @Query("serial") serial: String): Observable<ErrorCodeResponse>

    @POST("Geofence/Update")
    fun updateGeofence(@Header("Authorization") token: String, @Body request: com.selrotro.selrotro.data.model.request.GeofenceUpdateServerRequest): Observable<ErrorCodeResponse>

    @GET("Geofence/Position")
    fun geofencePosition(@Header("Authorization") token: String, @Query("serial") serial: String): Observable<com.selrotro.selrotro.data.model.response.GeofencePositionResponse>
}
