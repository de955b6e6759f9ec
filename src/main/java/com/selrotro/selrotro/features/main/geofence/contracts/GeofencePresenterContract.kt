package com.selrotro.selrotro.features.main.geofence.contracts

/** The geofence screen's presenter. */
interface GeofencePresenterContract {
    fun refreshRadiusFromRobot()
    fun sendImOnItToServer()
    /** One step (50) up from [radius]. */
    fun onRadiusSliderMoved(radius: Int?)
    /** Steps up while the up arrow is held. */
    fun onRadiusSliderStarted(radius: Int?)
    /** Steps down while the down arrow is held. */
    fun onRadiusSliderReleased(radius: Int?)
    /** One step (50) down from [radius]. */
    fun onRadiusStepSet(radius: Int?)
    fun toggleGeofence()
    fun updateDirectionButtons()
    fun resetGeofence()
    fun startRobotLocationPolling()
    fun saveRobotLocation()
    fun onViewAttached(view: Any)
    fun deleteBasePoint()
    fun getUnitSystem(): Int
    fun shareLocation()
    fun disposeSubscriptions()
}
