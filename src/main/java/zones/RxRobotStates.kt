package zones

/** Whether the user switched each sub-zone's starting point on. */
class RxRobotStates {
    private var sub1Enabled = false
    private var sub2Enabled = false

    fun isSub1Enabled() = sub1Enabled
    fun setSub1Enabled(enabled: Boolean) { sub1Enabled = enabled }
    fun isSub2Enabled() = sub2Enabled
    fun setSub2Enabled(enabled: Boolean) { sub2Enabled = enabled }
}
