package dorlerel

import android.content.Context
import com.selrotro.selrotro.R

/** ON: anti-theft is off, so the geofence row tells that it needs it; OFF: nothing to tell. */
enum class AntiTheftState(private val note: Int?) {
    ON(R.string.geofence_needs_anti_theft), OFF(null);

    fun toString(context: Context?): String = note?.let { context?.getString(it) } ?: ""
}

/** ON: the phone is offline, so the geofence can't be changed; OFF: nothing to tell. */
enum class GeofenceState(private val note: Int?) {
    ON(R.string.geofence_offline), OFF(null);

    fun toString(context: Context?): String = note?.let { context?.getString(it) } ?: ""
}
