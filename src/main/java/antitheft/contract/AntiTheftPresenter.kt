package antitheft.contract

/** The lawn security screen's presenter: anti-theft protection on or off, its PIN code and the geofence summary. */
interface AntiTheftPresenter {
    fun attach(keyValuePairs: Any)
    fun attachView(view: ToggleView)
    fun supportsPinEditing(): Boolean
    fun isPowerUser2(): Boolean
    fun isFeatureSupported(): Boolean
    fun isGsmEnabledForUi(): Boolean
    fun isRkShuntSupported(): Boolean
    fun refreshCheckboxes()
    fun clearArmPending()
    fun getRobotType(): Byte
    /** The anti-theft mode as [setAntiTheftMode] takes it: 0 on, 1 off. */
    fun currentMode(): Int
    fun onDetach()
    fun disposeHelper()
    fun setAntiTheftMode(mode: Int)
    fun setArmPending(pending: Boolean)
    fun isAntiTheftEnabled(): Boolean
    fun isGeofenceSupported(): Boolean
    fun isGeofenceLoaded(): Boolean
    fun isGeofenceBusy(): Boolean
    fun isAntiTheftLocked(): Boolean
    fun disableAll()
    fun onResetClosed()
}
