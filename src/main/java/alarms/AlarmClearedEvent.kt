package alarms

/** Posted when a geofence alarm notification reports the alarm as cleared. */
class AlarmClearedEvent
