package com.selrotro.selrotro.features.main.geofence.contracts

/** Why a geofence change could not be made: the screen's error dialogs. */
enum class GeofenceError { NO_INTERNET, GENERAL_ERROR, VALUE_NOT_APPROVED }

/** Why the robot can't set its geofence now. */
enum class GeofenceRobotState { ROBOT_OBTAINING_LOCATION, ROBOT_IN_OPERATION, ROBOT_IN_BASE }
