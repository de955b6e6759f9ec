/*
 * Presenter for an anti-theft toggle screen: it reads robot, user and preference state from the
 * DataManager cache, pushes toggle states to the attached ToggleView, and sends mode changes
 * through SettingsHelper. A mode change updates the cache and view at once, then starts a
 * 10-second timer. An EventBus response with group 1032 either stops that timer on success or
 * reverts the change. The fields pendingState, rollbackSubscription and armPending carry this
 * state between calls. attachView must run first for the view to receive updates, and onDetach
 * unregisters the bus and drops the view.
 */
package antitheft.presenter

import android.annotation.SuppressLint
import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.logError
import antitheft.contract.AntiTheftPresenter
import antitheft.contract.ToggleView
import data.DataManager
import events.EventBus
import events.EventResponse
import events.FragmentHost
import events.SettingsChangeEvent
import events.SingleEvent
import helper.SettingsHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import state.PendingState
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs

class AntiTheftPresenterImpl @Inject constructor(
    private val dataManager: DataManager
) : AntiTheftPresenter {

    private var view: ToggleView? = null
    private var antiTheftSubscription: Disposable? = null
    private val settingsHelper: SettingsHelper = SettingsHelper(dataManager)
    private var rollbackSubscription: Disposable? = null
    /**
     * The id -1 matches no command, so rollbackSetting only logs until scheduleRollback stores a
     * 1032 state.
     */
    private var pendingState: PendingState = PendingState(-1, -1)

    override fun attach(keyValuePairs: Any) {
        // Throws ClassCastException if the argument is not a ToggleView.
        attachView(keyValuePairs as ToggleView)
    }

    @SuppressLint("CheckResult")
    override fun attachView(view: ToggleView) {
        this.view = view

        // Group ids other than 1032, 2030 and 1075 are ignored; a failed 1032 response reverts at
        // once instead of waiting for the timer.
        antiTheftSubscription = EventBus.observe(this, EventResponse::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                when (event.groupId()) {
                    1032 -> if (event.isSuccess()) stopWatching()
                    else rollbackSetting()

                    2030 -> updateShuntState()

                    1075 -> applyAntiTheft(event.isSuccess())
                }
            }

        // Turns anti-theft on through the full setAntiTheftMode path, which also starts a rollback
        // timer, then clears the arm flag. The Disposables of this subscription and the next are
        // not kept.
        EventBus.observe(this, FragmentHost::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                setAntiTheftMode(0)
                setArmPending(false)
            }

        EventBus.observe(this, SingleEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // This uses the captured parameter, not the field, so it still reaches the view
                // after onDetach sets the field to null.
                view.resetToggles()
                setArmPending(false)
            }
    }

    override fun supportsPinEditing(): Boolean {
        return dataManager.cache().robot().robotConfig.doesSupportPinEditing()
    }

    override fun isPowerUser2(): Boolean {
        val settings = dataManager.cache().user()
        return settings.isPowerUser == true
    }

    override fun isFeatureSupported(): Boolean {
        val device = dataManager.cache().robot()
        return device.supportedFeatures.getAntiTheft() == 1
    }

    override fun isGsmEnabledForUi(): Boolean {
        return isGsmEnabled()
    }

    override fun isRkShuntSupported(): Boolean {
        val settings = dataManager.cache().preferences()
        return settings.isShuntEnabled()
    }

    override fun refreshCheckboxes() {
        view?.setToggles(isAntiTheftEnabled(), isGsmEnabled())
    }

    override fun clearArmPending() {
        setArmPending(false)
        view?.setToggles(isAntiTheftEnabled(), isGsmEnabled())
    }

    override fun getRobotType(): Byte {
        return dataManager.cache().robot().robotConfig.type
    }

    /**
     * Uses the same numbering as setAntiTheftMode: 0 means enabled, 1 means disabled.
     */
    override fun currentMode(): Int = if (isAntiTheftEnabled()) 0 else 1

    override fun onDetach() {
        EventBus.unregister(this, FragmentHost::class.java)
        EventBus.unregister(this, SingleEvent::class.java)
        EventBus.unregister(this, EventResponse::class.java)
        view = null
    }

    override fun disposeHelper() {
        settingsHelper.dispose()
    }

    /**
     * Mode 0 enables and mode 1 disables and also clears the armed preference. Any other value
     * changes nothing locally but still schedules a rollback and sends a value.
     */
    override fun setAntiTheftMode(mode: Int) {
        when (mode) {
            0 -> {
                dataManager.cache().robot().antiTheft.setActive(true)
                view?.setPair(true, true)
                view?.setChecked(true)
            }

            1 -> {
                dataManager.cache().robot().antiTheft.setActive(false)
                dataManager.cache().preferences().setAntiTheftArmed(false)
                view?.setPair(false, false)
                view?.setChecked(false)
            }
        }

        // pendingState is stored before the command is sent, so a response can be matched against
        // it.
        scheduleRollback(1032, mode)
        // Sends the flipped number: mode 0 sends 1, mode 1 sends 0, and mode 2 would send 1.
        settingsHelper.sendAntiTheftMode(abs(mode - 1))
    }

    /**
     * Check if GSM is enabled
     */
    fun isGsmEnabled(): Boolean {
        val properties = dataManager.cache().robot().gsmProperties
        return properties.isEnabled()
    }

    /**
     * Check if anti theft feature is enabled
     */
    override fun isAntiTheftEnabled(): Boolean {
        val antiTheft = dataManager.cache().robot().antiTheft
        return antiTheft.isActive()
    }

    /**
     * Whether the anti theft code has already been shown.
     */
    fun isArmPending(): Boolean = armPending

    /**
     * Mark whether the anti theft code has already been shown.
     */
    override fun setArmPending(pending: Boolean) {
        armPending = pending
    }

    /**
     * Set once applyAntiTheft shows the code, so repeated 1075 acknowledgements do not show it
     * again until this is cleared.
     */
    private var armPending: Boolean = false

    /**
     * Start waiting for response on selected anti theft setting
     */
    private fun scheduleRollback(command: Int, setting: Int) {
        // Overwrites any earlier state, so only the latest change can be reverted.
        pendingState = PendingState(command, setting)
        view?.showLoadingDialog(true)
        // The earlier timer is disposed so that at most one timeout stays pending.
        rollbackSubscription?.dispose()
        // If no 1032 response arrives within 10 seconds, a not-applied event is posted and the
        // change is reverted.
        rollbackSubscription = Single.timer(10, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ ->
                EventBus.post(SettingsChangeEvent(true, messageResId = R.string.setting_not_applied))
                rollbackSetting()
            }
    }

    /**
     * Stop waiting for response on anti theft setting
     */
    private fun stopWatching() {
        view?.showLoadingDialog(false)
        rollbackSubscription?.dispose()
    }

    /**
     * Revert the pending anti theft setting
     */
    private fun rollbackSetting() {
        if (pendingState.id == 1032) {
            // Reverts to the opposite of the pending value: a pending 0 (enable) turns everything
            // off, and a pending 1 turns it back on.
            when (pendingState.value) {
                0 -> {
                    dataManager.cache().robot().antiTheft.setActive(false)
                    dataManager.cache().preferences().setAntiTheftArmed(false)
                    view?.setPair(false, false)
                    view?.setChecked(false)
                    view?.setToggles(false, false)
                }

                1 -> {
                    dataManager.cache().robot().antiTheft.setActive(true)
                    view?.setPair(true, true)
                    view?.setChecked(true)
                    view?.setToggles(true, true)
                }
            }

            view?.showLoadingDialog(false)
            // Skips the dispose when the timer has already finished or was disposed.
            if (rollbackSubscription?.isDisposed == false) {
                rollbackSubscription?.dispose()
            }
        } else logError(this, "rollbackSetting: no setting to rollback")
    }

    /**
     * Show the anti theft code once the robot has acknowledged the settings.
     */
    private fun applyAntiTheft(ack: Boolean) {
        // A negative acknowledgement does nothing here.
        if (ack && !isArmPending()) {
            view?.setCode(
                dataManager.cache().robot().antiTheft.getCode(),
                dataManager.cache().robot().robotConfig.type
            )
            setArmPending(true)
        }
    }

    private fun updateShuntState() {
        // A negative rkShunt value leaves the view alone; any value of 0 or more calls onToggle.
        dataManager.cache().robot()
            .rkShunt.value.takeIf { it >= 0 }
            ?.let { view?.onToggle() }
    }

    /** The geofence needs the robot's mobile module. */
    override fun isGeofenceSupported(): Boolean = dataManager.cache().robot().gsmProperties.isAssembled()

    override fun isGeofenceLoaded(): Boolean = isGeofenceSupported()

    /** An anti-theft change is waiting for the robot's answer. */
    override fun isGeofenceBusy(): Boolean = rollbackSubscription?.isDisposed == false

    override fun isAntiTheftLocked(): Boolean = dataManager.cache().preferences().isAntiTheftArmed()

    /**
     * Goes through the full disable path, including the rollback timer and the sent command.
     */
    override fun disableAll() = setAntiTheftMode(1)

    override fun onResetClosed() = refreshCheckboxes()
}
