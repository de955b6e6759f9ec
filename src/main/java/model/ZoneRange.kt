package model

/** A zone's range option: its id and the span it covers. */
data class ZoneRange(val id: Int, val from: Int, val to: Int)
