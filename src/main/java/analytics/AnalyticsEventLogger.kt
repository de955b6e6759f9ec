/*
 * Forwards app events to one Firebase Analytics instance under each event's name, and the logEvent
 * and track overloads just call log.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import events.AnalyticsEvents
import javax.inject.Inject

/** Sends the screens' events to Firebase Analytics. */
class AnalyticsEventLogger @Inject constructor(context: Context) {
    /**
     * getInstance gives the app's shared Firebase Analytics object.
     */
    private val analytics = FirebaseAnalytics.getInstance(context)

    fun log(event: AnalyticsEvents) {
        // The event's value goes along under the key value, while generic enums and weekly events
        // send no parameters.
        analytics.logEvent(event.name, Bundle().apply { putString("value", event.value) })
    }

    fun log(event: remoteevents.RemoteControlEvents) {
        analytics.logEvent(event.name, Bundle().apply { putString("value", event.value) })
    }

    fun logEvent(event: AnalyticsEvents) = log(event)

    fun track(event: AnalyticsEvents) = log(event)

    /**
     * Kotlin picks this only when no more specific overload matches the argument's static type.
     */
    fun logEvent(event: Enum<*>) = analytics.logEvent(event.name, null)

    fun logEvent(event: analyticsevents.WeeklyAnalyticsEvent) = analytics.logEvent(event.name, null)

    fun log(event: events.ManageZonesEvent) = analytics.logEvent(event.name, Bundle().apply { putString("value", event.value) })

    fun logEvent(event: events.ManageZonesEvent) = log(event)
}
