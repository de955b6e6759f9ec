package com.selrotro.selrotro.features.main.geofence.contracts

import data.DataManager
import events.EventBus
import events.EventResponse
import io.reactivex.schedulers.Schedulers

/** Base of the geofence presenter: each poll also asks the server where it last saw the robot (answer group 2027). */
abstract class GeofenceContract2(private val dataManager: DataManager) {
    fun onPollingTick() {
        val token = dataManager.user().profile().token ?: return
        dataManager.api().geofencePosition(token, dataManager.selectedSerial()).subscribeOn(Schedulers.io()).subscribe({
            dataManager.robotState.geofence.setServerLocation(it.latitude, it.longitude, it.time)
            EventBus.post(EventResponse(2027, true))
        }, { EventBus.post(EventResponse(2027, false)) })
    }
}
