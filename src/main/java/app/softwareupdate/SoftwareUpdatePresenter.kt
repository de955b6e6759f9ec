/*
 * Declares what the software update steps screen asks of its presenter. That covers attaching the
 * view and the robot's identity (type, address, serial numbers). It also covers step control,
 * download, reboot and reconnect, and cancelling timers or the update.
 */
package app.softwareupdate

/** The software update steps screen's presenter. */
interface SoftwareUpdatePresenter {
    fun attachView(view: SoftwareUpdateView)
    fun detachView()
    fun getStepCount(): Int
    fun getRobotType(): Byte
    fun getRobotAddress(): String
    fun getRobotSerial(): String
    fun getMainboardSerial(): ByteArray
    fun cancelUpdate()
    fun cancelTimers()
    fun onProgressUpdated()
    fun setPaused(paused: Boolean)
    fun reportCrash()
    fun retryDownload()
    fun setRebootPending(pending: Boolean)
    fun reconnectToRobot()
    fun runStoredStep()
    fun startDownloadStep(): Boolean
    fun recordConnectTime()
    fun applySwDefaults()
    fun resumeSteps()
    fun disconnectRobot()
}
