package app.ui.theme

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/** Positions as android.location.Location, stamped with the time they were taken. */
object LocationProvider {
    fun createLocation(latLng: LatLng, time: Long = System.currentTimeMillis()): Location =
        Location("robot").apply {
            latitude = latLng.latitude
            longitude = latLng.longitude
            this.time = time
        }
}
