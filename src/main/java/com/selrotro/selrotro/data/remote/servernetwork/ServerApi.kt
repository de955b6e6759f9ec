package com.selrotro.selrotro.data.remote.servernetwork

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** The account server's REST calls. */
interface ServerApi {
    @POST("Account/VerifyMembership")
    fun verifyMembership(@Header("Authorization") accountToken: String?, @Body request: Map<String, String>): Observable<ResponseBody>
}
