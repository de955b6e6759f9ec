package com.selrotro.selrotro.features.main.softwareupdate.tasks

/** The update step that was last asked for: 2 once the software defaults are being applied. */
object UpdateStepTracker {
    @Volatile private var step = 0

    fun update(step: Int) {
        this.step = step
    }

    fun requestedStep() = step
}

/** The update's state, for the rest of the app: status 1 while a burning service is bound, update state 2/3 while the robot reboots / backs up. */
object MowEvent {
    @Volatile private var status = 0
    @Volatile private var updateState = 0

    fun setStatus(status: Int) {
        this.status = status
    }

    fun setUpdateState(state: Int) {
        updateState = state
    }
}
