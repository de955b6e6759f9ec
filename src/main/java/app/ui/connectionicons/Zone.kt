package app.ui.connectionicons

import com.selrotro.selrotro.data.constant.AppConstants

/**
 * One of an RK robot's zones with its extra mowing time (percent; 0 is a zone that is not mowed apart); a starting zone's [state] is its starting point's state (0 none).
 * In the manage-zones screens a zone is one of the robot's seven zone slots (main, sub-zones 1-4, separated A/B): its area id ([id], 0 a free slot),
 * starting-point [distance] (hundredths of a metre), on/off, near-wire range and smart turn.
 */
class Zone(var operatingZone: AppConstants.OperatingZone, var type: ZoneType, var extraTime: Int?, value: Int? = null, val state: Int = 0) {
    enum class ZoneType { MAIN, SUBZONE, SEPERATEDZONE }

    constructor(state: Int) : this(AppConstants.OperatingZone.UNDEFINED, ZoneType.MAIN, null, null, state)

    constructor() : this(AppConstants.OperatingZone.UNDEFINED, ZoneType.SUBZONE, null)

    var id: Int? = null
    var enabled = false
    var turnSetting: Boolean? = null
    var nearWire: Boolean? = null
    var distance: Int? = value
    /** Switched on for the schedule (what the zone's switch sends). */
    var dirty = false
    /** The smart-turn level, and the near-wire range's lower and upper level (1..12). */
    var rangeA = 0
    var rangeB = 2
    var rangeC = 12
    var hasIslands: Boolean? = null

    /** The area id under the names the screens read it by. */
    val groupId get() = id
    val sizeRangeId get() = id
    /** The starting point's distance under the names the screens read it by. */
    var value: Int?
        get() = distance
        set(v) { distance = v }
    var index: Int?
        get() = distance
        set(v) { distance = v }
    val enterPoint get() = distance
    val smartMow get() = turnSetting

    /** The same fields under the names the other family's presenter reads and writes them by: zone id (the area), skip (not on),
     * locked (smart turn) with its level, merged (near wire) with its range, active (switched on for the schedule). */
    fun getZoneId() = id
    fun setZoneId(id: Int?) { this.id = id }
    @JvmName("zoneType") fun getType() = type
    @JvmName("changeType") fun setType(type: ZoneType) { this.type = type }
    fun getSkip() = !enabled
    fun setSkip(skip: Boolean) { enabled = !skip }
    fun getLocked() = turnSetting == true
    fun setLocked(locked: Boolean) { turnSetting = locked }
    fun getLockLevel() = rangeA
    fun setLockLevel(level: Int) { rangeA = level }
    fun getMerged() = nearWire == true
    fun setMerged(merged: Boolean) { nearWire = merged }
    fun getMergeStart() = rangeB
    fun setMergeStart(start: Int) { rangeB = start }
    fun getMergeEnd() = rangeC
    fun setMergeEnd(end: Int) { rangeC = end }
    /** Switched on for the schedule, which the robot takes as the zone being on. */
    fun setActive(active: Boolean) { dirty = active; enabled = active }
    @JvmName("distanceValue") fun getDistance() = distance
    @JvmName("changeDistance") fun setDistance(distance: Int?) { this.distance = distance }
    @JvmName("operatingZoneValue") fun getOperatingZone(): AppConstants.OperatingZone? = operatingZone
    /** The starting point's distance under the name the other family's screen reads it by. */
    var level: Int?
        get() = distance
        set(v) { distance = v }

    fun copyFrom(zone: Zone) {
        operatingZone = zone.operatingZone; type = zone.type; id = zone.id; enabled = zone.enabled; turnSetting = zone.turnSetting
        nearWire = zone.nearWire; distance = zone.distance; dirty = zone.dirty; rangeA = zone.rangeA; rangeB = zone.rangeB; rangeC = zone.rangeC
    }
}
