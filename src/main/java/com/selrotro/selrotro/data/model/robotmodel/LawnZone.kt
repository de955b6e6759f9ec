package com.selrotro.selrotro.data.model.robotmodel

/** One of the robot's zones: its share of the mowing, or -1 when the zone is off. */
class LawnZone(private val value: Int) {
    fun value() = value
}
