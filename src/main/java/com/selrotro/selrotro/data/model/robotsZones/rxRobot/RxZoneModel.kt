package com.selrotro.selrotro.data.model.robotsZones.rxRobot

import zones.RxRobotDistances
import zones.RxRobotStates

/** One robot's starting points as the app keeps them. */
class RxZoneModel(private val rxRobotDistances: RxRobotDistances, private val rxRobotStates: RxRobotStates) {
    fun getRxRobotDistances() = rxRobotDistances
    fun getRxRobotStates() = rxRobotStates
}
