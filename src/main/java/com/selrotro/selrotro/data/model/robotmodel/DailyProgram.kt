package com.selrotro.selrotro.data.model.robotmodel

/** The connected robot's model, as the screens show it. */
data class DailyProgram(val model: String)
