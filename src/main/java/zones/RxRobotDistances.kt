package zones

/** The sub-zones' starting-point distances the app keeps, in hundredths of a metre. */
class RxRobotDistances {
    private var sub1Distance = 100
    private var sub2Distance = 100

    fun getSub1Distance() = sub1Distance
    fun setSub1Distance(distance: Int) { sub1Distance = distance }
    fun getSub2Distance() = sub2Distance
    fun setSub2Distance(distance: Int) { sub2Distance = distance }
}
