/*
 * Each method forwards the caller's api, token and serial or request unchanged and returns the
 * call's stream without scheduling or subscribing it, so the caller picks the threads and handles
 * errors.
 */
package com.selrotro.selrotro.features.main.geofence.contracts

import com.selrotro.selrotro.data.model.request.GeofenceUpdateServerRequest
import com.selrotro.selrotro.data.model.response.ErrorCodeResponse
import com.selrotro.selrotro.data.remote.servernetwork.ServerApi
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject

/** The server's side of the geofence: the alarm acknowledgement, the base point and the geofence settings. */
class GeofenceInteractor @Inject constructor() {
    /**
     * A Completable carries no body; the caller only learns success or error.
     */
    fun sendImOnIt(api: ServerApi, token: String, serial: String): Completable = api.geofenceImOnIt(token, serial)

    fun deleteBase(api: ServerApi, token: String, serial: String): Observable<ErrorCodeResponse> = api.deleteGeofenceBase(token, serial)

    fun updateGeofence(api: ServerApi, token: String, request: GeofenceUpdateServerRequest): Observable<ErrorCodeResponse> =
        api.updateGeofence(token, request)
}
