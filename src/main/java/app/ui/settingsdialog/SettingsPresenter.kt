/*
 * Declares the robot settings screen's presenter: attaching and refreshing, value changes by
 * setting id, signal and notification entries, and Boolean queries about model, supported features
 * and the user's role.
 */
package app.ui.settingsdialog

/** The robot's settings screen's presenter. */
interface SettingsPresenter {
    fun attachView(view: SettingsDialogView)
    fun detachView()
    fun requestSettingsRefresh()
    fun setSignalStrength(value: Int)
    fun onNotificationSettingsSelected(first: Int, second: Int)
    fun onSignalInfoClicked()
    fun onSettingChanged(settingId: Int, value: Int)
    fun isWifiModuleOn(): Boolean
    /**
     * Returns a Boolean, so it reports a state as well as updating it.
     */
    fun updateTelemetryState(): Boolean
    fun isNotificationSettingsNotSupported(): Boolean
    fun supportsEdge(): Boolean
    fun supportsChildLock(): Boolean
    fun isRk4000Plus(): Boolean
    fun isBasicModel(): Boolean
    fun hasSupportedFeatures(): Boolean
    fun supportsSignalType(): Boolean
    fun isAdmin(): Boolean
    fun isReadOnly(): Boolean
    fun isRkModel(): Boolean
    fun isRkRobot(): Boolean
}
