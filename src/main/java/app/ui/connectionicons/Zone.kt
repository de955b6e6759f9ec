package app.ui.connectionicons

import com.selrotro.selrotro.data.constant.AppConstants

/** One of an RK robot's zones with its extra mowing time (percent; 0 is a zone that is not mowed apart). */
class Zone(val operatingZone: AppConstants.OperatingZone, val type: ZoneType, var extraTime: Int?, val value: Int? = null) {
    enum class ZoneType { MAINZONE, SUBZONE, SEPERATEDZONE }
}
