package com.selrotro.selrotro.data.model.request

/** The geofence as the server keeps it for the robot. */
data class GeofenceUpdateServerRequest(
    val serialNumber: String?, val enabled: Boolean, val radius: Int, val zoom: Int, val baseLatitude: Double?, val baseLongitude: Double?
)
