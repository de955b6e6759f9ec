package com.selrotro.selrotro.data.remote.servernetwork

import com.selrotro.selrotro.data.model.response.AppVersionResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/** The account server's REST calls. */
interface ServerApi {
    /** Answers 401 when the account token is no longer valid. */
    @GET("App/Version")
    fun appVersion(@Header("Authorization") accountToken: String?): Observable<AppVersionResponse>

    @POST("Account/VerifyMembership")
    fun verifyMembership(@Header("Authorization") accountToken: String?, @Body request: Map<String, String>): Observable<ResponseBody>
}
