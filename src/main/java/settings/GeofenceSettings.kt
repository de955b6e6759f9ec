package settings

import android.location.Location
import app.ui.connectionicons.ConnectionIcon
import com.google.android.gms.maps.model.LatLng
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.request.GeofenceUpdateServerRequest
import com.selrotro.selrotro.extensions.isValidLocation
import connectionicons.ConnectionError
import data.DataManager

/**
 * The geofence being edited: on or off (the robot's, at first), its radius and zoom, the base point ([center]) and the robot's
 * [location]. [isAlarmOn]: the robot is outside (opened from a geofence alarm).
 */
class GeofenceSettings(
    fromNotification: Boolean,
    alarmAllowed: Boolean,
    base: LatLng?,
    location: Location,
    radius: Int,
    zoom: Int,
    private val dataManager: DataManager
) {
    private var on = dataManager.robotState.mower.gsmProperties.isEnabled()
    private var size = radius
    private var place = location
    private var basePoint = base
    private var alarm = fromNotification

    val enabled get() = on
    val radius get() = size
    val zoom = zoom
    val isAlarmAllowed = alarmAllowed
    val isAlarmOn get() = alarm
    val center get() = basePoint
    val location get() = place

    fun setEnabled(enabled: Boolean) { on = enabled }
    fun restoreEnabled(enabled: Boolean) { on = enabled }
    fun setRadius(radius: Int) { size = radius }
    fun setLocation(location: Location) { place = location }
    fun setAlarmOn(on: Boolean) { alarm = on }
    fun setCenter(center: LatLng?) { basePoint = center }

    /** The base point moves to where the robot is now. */
    fun clearLocation() { basePoint = LatLng(place.latitude, place.longitude) }

    fun hasBasePoint() = basePoint != null
    fun hasRobotPosition() = place.isValidLocation()

    fun toServerRequest() = GeofenceUpdateServerRequest(dataManager.robotState.mower.robotConfig.serialNumber, on, size, zoom,
        basePoint?.latitude, basePoint?.longitude)

    // The screen's reading of the same settings.
    fun isEnabled() = on
    fun isOutside() = alarm
    fun isRadiusEditable() = !alarm
    fun robotLocation() = place
    fun basePoint() = basePoint
    fun radius() = size

    /** Neither the robot's position nor a base point: the map can't show anything. */
    fun error(): ConnectionError? = if (!hasRobotPosition() && basePoint == null) ConnectionError(R.string.no_gps_connection, ConnectionIcon.staellite) else null
}
