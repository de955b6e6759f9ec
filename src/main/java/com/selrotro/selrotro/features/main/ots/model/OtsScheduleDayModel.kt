package com.selrotro.selrotro.features.main.ots.model

/** The days of the setup's schedule; [dayNumber] is what the robot takes (Monday 1 to Sunday 7). */
enum class OtsScheduleDayModel(val dayNumber: Int) {
    Monday(1), Tuesday(2), Wednesday(3), Thursday(4), Friday(5), Saturday(6), Sunday(7)
}
