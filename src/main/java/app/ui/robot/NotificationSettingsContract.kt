package app.ui.robot

/** The notification settings screen's presenter. */
interface NotificationSettingsContract {
    fun attach(mvpView: Any)

    /** Reads the robot's notification settings. */
    fun onViewReady()

    fun onViewDestroyed()

    /** Reads the robot's settings again. */
    fun loadSettings()

    /** Whether the GSM test can run now. */
    fun canTest(): Boolean

    /** The Test button: runs the GSM test and opens its dialog. */
    fun onButtonClicked()

    /** Runs the GSM test; a push must arrive within 15 s. */
    fun startTest()

    fun onTestCompleted()

    fun onTestTimedOut()

    fun onSettingSelected(settingId: Int?, settingSelection: Int)
}
