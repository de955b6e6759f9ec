package com.selrotro.selrotro.data.model.robotmodel

/** The robot's operating states. */
class RobotState {
    enum class RobotStateType(val value: Int) {
        CHARGING(2),
    }
}
