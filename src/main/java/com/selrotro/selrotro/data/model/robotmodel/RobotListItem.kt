package com.selrotro.selrotro.data.model.robotmodel

/** One row of the saved-robots list. */
data class RobotListItem(
    val model: String,
    val name: String,
    val robotId: String,
    val isAvailable: Boolean,
    val isConnected: Boolean,
    val isSelected: Boolean,
    val isIotRobot: Boolean,
)
