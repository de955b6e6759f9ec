package com.selrotro.selrotro.data.model.robotmodel

/** A mowing run the app started: when it ends (ms) and how long it lasts (minutes). */
class MowingState(val mowingEndTime: Long, val mowDuration: Int)

/** The robot's lock ("shunt"): a negative value means none; kind 2 is temporary. */
class ShuntModel(private val value: Int = -1, private val kind: Int = 0) {
    fun value() = value
    fun kind() = kind
}

enum class ShuntType { TEMP, PERMANENT }
