package app.ui.connectionicons

import com.selrotro.selrotro.data.constant.AppConstants

/** One of an RK robot's zones with its extra mowing time (percent; 0 is a zone that is not mowed apart); a starting zone's [state] is its starting point's state (0 none). */
class Zone(val operatingZone: AppConstants.OperatingZone, val type: ZoneType, var extraTime: Int?, val value: Int? = null, val state: Int = 0) {
    enum class ZoneType { MAINZONE, SUBZONE, SEPERATEDZONE }

    constructor(state: Int) : this(AppConstants.OperatingZone.UNDEFINED, ZoneType.MAINZONE, null, null, state)
}
