/*
 * Runs the robot settings dialog by reading the robot's cached state from DataManager to answer
 * the view's capability questions and fill its controls, and by turning each user change into a
 * SettingsWriter call plus an immediate cache update. Changes that go through startPendingChange
 * save the prior value in pendingSetting, show the loading dialog and start a 15 second timeout.
 * The EventBus subscriptions set up in bindEvents then either clear that pending state on success
 * or restore the cached value through rollbackSetting on failure or timeout. Wifi module changes
 * run their own one second retry loop, bounded by a ten second check.
 */
package com.selrotro.selrotro.features.main.lawnAppSettings.impl

import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.RobotModel
import com.selrotro.selrotro.data.model.robotmodel.RobotState.RobotStateType
import com.selrotro.selrotro.extensions.log
import data.DataManager
import io.reactivex.disposables.Disposable
import events.ChargingEvent
import events.DeviceEvent
import events.EventBus
import events.EventResponse
import events.MessageEvent
import events.SettingsEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import repository.LinkToFileRepository
import app.ui.settingsdialog.SettingsDialogView
import app.ui.settingsdialog.SettingsPresenter
import state.PendingState
import writer.SettingsWriter
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs

/**
 * Implements SettingsPresenter on top of a single DataManager, from which it also builds its own
 * LinkToFileRepository and SettingsWriter.
 */
class LawnAppSettingsPresenter @Inject constructor(private val dataManager: DataManager) : SettingsPresenter {

    companion object {
        /**
         * Index of the signal type named "A". Both setSignalType and rollbackSetting map 0 to "A",
         * 1 to "B" and any other value to "C".
         */
        private const val SIGNAL_TYPE_A = 0
        private const val SIGNAL_TYPE_B = 1
        /**
         * Raw flag values written to the robot. The setters turn the view's value into a flag with
         * abs(value - FLAG_ENABLED), which swaps them: 0 becomes 1 and 1 becomes 0.
         */
        private const val FLAG_DISABLED = 0x00
        private const val FLAG_ENABLED = 0x01
        /**
         * Values of the communication channel setting. setCommunicationChannel switches the wifi
         * module on or off around them.
         */
        private const val COMMUNICATION_WIFI = 0x00
        private const val COMMUNICATION_GSM = 0x01
    }

    private var view: SettingsDialogView? = null
    private var eventDisposable: Disposable? = null
    /**
     * Flush timer from handleSignalTypeEvent. It is replaced on each successful signal type
     * response, so only the latest one triggers a flush.
     */
    private var delayedDisposable: Disposable? = null
    /**
     * Ten second wifi check started by setWifiModuleOn. While it is not disposed,
     * onRetrieveWifiStatus leaves the view alone and scheduleWifiRefresh keeps retrying.
     */
    private var generalUsageDisposable: Disposable? = null
    /**
     * One second retry timer of scheduleWifiRefresh. It is overwritten on each retry.
     */
    private var retryDisposable: Disposable? = null
    /**
     * Fifteen second timeout for the change held in pendingSetting.
     */
    private var timeoutDisposable: Disposable? = null

    private val linkToFileRepository = LinkToFileRepository(dataManager)
    private val settingsWriter = SettingsWriter(dataManager)

    /**
     * Id and prior view value of the change awaiting a response. The pair (-1, -1) means nothing
     * is pending, which makes rollbackSetting return false.
     */
    private var pendingSetting = PendingState(-1, -1)

    override fun attachView(view: SettingsDialogView) {
        this.view = view
        // Subscribes to EventBus first, then pushes the robot type, telemetry state and account
        // state to the newly set view.
        bindEvents()
        refreshStatus()
    }

    override fun detachView() {
        // Unregisters the four event types that bindEvents subscribed to. The loading dialog is
        // hidden while the view is still set, because once view is null every view?. call does
        // nothing.
        EventBus.unregister(this, EventResponse::class.java)
        EventBus.unregister(this, ChargingEvent::class.java)
        EventBus.unregister(this, SettingsEvent::class.java)
        EventBus.unregister(this, DeviceEvent::class.java)
        view?.showLoadingDialog(false)

        eventDisposable?.dispose()
        delayedDisposable?.dispose()
        generalUsageDisposable?.dispose()
        retryDisposable?.dispose()
        timeoutDisposable?.dispose()
        view = null
    }

    override fun isWifiModuleOn(): Boolean = dataManager.cache().robot().isWifiModuleOn

    override fun updateTelemetryState(): Boolean {
        // Notifications count as enabled when the telemetry module state is 2 or telemetry reports
        // a connection. The result is both pushed to the view and returned.
        val notificationsEnabled: Boolean =
                (dataManager.cache().robot().telemetry.moduleState() == 2
                        || dataManager.cache().robot().telemetry.isConnected())
        view?.setNotifications(notificationsEnabled)
        return notificationsEnabled
    }

    override fun isNotificationSettingsNotSupported(): Boolean {
        log("isNotificationSettingsNotSupported: ${dataManager.cache().robot().robotConfig.type.toInt()} and the gsm assembled is ${dataManager.cache().robot().gsmProperties.isAssembled()}, gsm module type is ${dataManager.cache().robot().gsmProperties.moduleType()} and the wifi state is ${dataManager.cache().robot().wifiState.isEnabled()} and the wifi assembled is ${dataManager.cache().robot().wifiState.isAssembled()}")

        // Returns false as soon as any GSM or wifi hardware is reported: an assembled GSM module,
        // a GSM module type of 1 or more, or an assembled or enabled wifi module. Only a robot
        // with none of these gets true.
        return when {
            dataManager.cache().robot().gsmProperties.isAssembled()
                    || dataManager.cache().robot().gsmProperties.moduleType() >= 1
                    || dataManager.cache().robot().wifiState.isAssembled()
                    || dataManager.cache().robot().wifiState.isEnabled() -> {
                return false
            }
            else -> true
        }
    }

    override fun supportsEdge(): Boolean = dataManager.cache().robot().robotConfig.doesSupportEdge()

    override fun supportsChildLock(): Boolean = dataManager.cache().robot().robotConfig.doesSupportChildLockTypeRobot()

    override fun isRk4000Plus(): Boolean = isRkRobot()

    /**
     * A robot counts as basic only when it has no base features and is not an Rt robot; both
     * conditions must hold.
     */
    override fun isBasicModel(): Boolean =
            (dataManager.cache().robot().supportedFeatures.baseFeatures() == 0
                    && !dataManager.cache().robot().robotConfig.isRt)

    override fun hasSupportedFeatures(): Boolean =
            dataManager.cache().robot().supportedFeatures.extendedFeatures() > 0

    override fun supportsSignalType(): Boolean =
            dataManager.cache().robot().robotConfig.doesSupportSignalTypeRobot()

    override fun isAdmin(): Boolean = (dataManager.user().profile().isAdmin == true)

    override fun isReadOnly(): Boolean = false

    /**
     * Checks for type 4 alone. isRkRobot additionally requires a model id above RK4000's.
     */
    override fun isRkModel(): Boolean = dataManager.cache().robot().robotConfig.type.toInt() == 4

    override fun requestSettingsRefresh() {
        // Admins get the dialog refilled from the cache by handing handleRobotEvent a made-up
        // successful 1037 response. Other users ask SettingsWriter for a refresh instead.
        if ((dataManager.user().profile().isAdmin == true)) {
            handleRobotEvent(EventResponse(1037, true))
        } else {
            settingsWriter.refresh()
        }
    }

    override fun setSignalStrength(value: Int) {
        settingsWriter.setSignalStrength(value)
    }

    override fun onNotificationSettingsSelected(first: Int, second: Int) {
        // The range reaches the view only when the telemetry module state is 2. Any other state
        // shows the unavailable message.
        if (dataManager.cache().robot().telemetry.moduleState() != 2) {
            view?.showNotificationsUnavailable()
        } else {
            view?.setSettingsRange(first, second)
        }
    }

    override fun onSignalInfoClicked() {
        // Type 5 and type 4 robots have separate info screens. Other types show nothing.
        when (dataManager.cache().robot().robotConfig.type.toInt()) {
            5 -> view?.showSignalTypeInfo()
            4 -> view?.showRkSignalInfo()
        }
    }

    override fun onSettingChanged(settingId: Int, value: Int) {
        // Maps the view's setting ids to setters. Ids 8 and 14 both drive audio, and unknown ids
        // are ignored.
        when (settingId) {
            3 -> setChildLock(value)
            5 -> setMowDirection(value)
            6 -> setSignalType(value)
            7 -> setOperationalData(value)
            8, 14 -> setAudioEnabled(value)
            9 -> setRobotHomeState(value)
            10 -> setEdgeMode(value)
            11 -> setEnergySaver(value)
            13 -> setWheelDrive(value)
            15 -> setSmartTurnsAtWire(value)
            18 -> setWifiModuleOn(value)
            19 -> setCommunicationChannel(value)
        }
    }

    fun handleSignalEnabled(value: Boolean) {
        // A failed 1010 response does nothing. A successful one re-reads the telemetry state into
        // the view.
        if (value) updateTelemetryState()
    }

    fun handleEventResponse(eventResponse: EventResponse) {
        // On success the loading dialog is left as it is and true goes to setSettingsTimeout with
        // the group id. On failure the dialog is hidden and false is passed instead.
        if (eventResponse.isSuccess()) {
            view?.setSettingsTimeout(true, eventResponse.groupId())
        } else {
            view?.showLoadingDialog(false)
            view?.setSettingsTimeout(false, eventResponse.groupId())
        }
    }

    /**
     * Shows the robot's current settings on success, otherwise reports the failed group.
     */
    fun handleRobotEvent(eventResponse: EventResponse) {
        if (eventResponse.isSuccess()) {
            // The values come straight from the cache, including the values the setters stored
            // before the robot confirmed them.
            view?.applySettings(dataManager.cache().robot().childLock.value,
                    dataManager.cache().robot().antiTheft.isCodeNeeded(),
                    dataManager.cache().robot().operationalData,
                    dataManager.cache().robot().audioEnabled,
                    dataManager.cache().robot().edgeMode.value,
                    dataManager.cache().robot().energySaver.value,
                    dataManager.cache().robot().isRobotHome(),
                    dataManager.cache().robot().smartTurnsAtWire,
                    dataManager.cache().robot().isWifiModuleOn,
                    dataManager.cache().robot().communicationChannel)

            // Type 5 shows mow direction together with signal type, and type 4 shows the signal
            // type alone. Other types get neither.
            when (dataManager.cache().robot().robotConfig.type.toInt()) {
                5 -> {
                    view?.setSettingsLabel(dataManager.cache().robot().mowDirection.value,
                            dataManager.cache().robot().signalType.value)
                }
                4 -> {
                    view?.showSettingsMessage(dataManager.cache().robot().signalType.value)
                }
            }

            view?.showLoadingDialog(false)
        } else {
            view?.showLoadingDialog(false)
            view?.setSettingsTimeout(false, eventResponse.groupId())
        }
    }

    fun setMowDirection(value: Int) {
        settingsWriter.setMowDirection(value)
    }

    fun setSignalType(value: Int) {
        // Passed to SettingsWriter.setSignal; it is true for every robot type except 5.
        val isNotViperXt =
                dataManager.cache().robot().robotConfig.type.toInt() != 5
        // Saves the current signal name's index in "ABC" as the prior value. For example, a
        // current "B" is saved as 1, and rollbackSetting turns 1 back into "B".
        startPendingChange(1034, "ABC".indexOf(dataManager.cache().robot().signalType.value))
        settingsWriter.setSignal(value, isNotViperXt)
        val typeValue = when (value) {
            SIGNAL_TYPE_A -> "A"
            SIGNAL_TYPE_B -> "B"
            else -> "C"
        }
        // The cache is updated before any response arrives. rollbackSetting reverts it on failure
        // or timeout.
        dataManager.cache().robot().signalType.setName(typeValue)
    }

    fun setEdgeMode(value: Int) {
        // Worked example: the view sends 1, so 0 is written and edge mode is cached as off. The
        // raw 1 is saved as pending, so a rollback sets edge mode back to on because
        // pendingSetting.value == 1.
        val parsedValue = abs(value - FLAG_ENABLED)
        startPendingChange(1062, value)
        settingsWriter.setEdge(parsedValue)
        dataManager.cache().robot().edgeMode.value = parsedValue == FLAG_ENABLED
    }

    fun setEnergySaver(value: Int) {
        // Uses the same inversion as setEdgeMode. The light indicator is updated right away, along
        // with the cache.
        val parsedValue = abs(value - FLAG_ENABLED)
        startPendingChange(1063, value)
        settingsWriter.setEnergy(parsedValue)
        view?.setSettingsLight(parsedValue == FLAG_ENABLED)
        dataManager.cache().robot().energySaver.value = parsedValue == FLAG_ENABLED
    }

    fun setRobotHomeState(value: Int) {
        // This change gets no pending entry and no cache update, so rollbackSetting has nothing to
        // restore for it.
        settingsWriter.setRobotHome(abs(value - FLAG_ENABLED))
    }

    fun setSmartTurnsAtWire(value: Int) {
        // Cached right away, with no pending entry and no timeout.
        val parsedValue = abs(value - FLAG_ENABLED)
        settingsWriter.setSmartTurns(parsedValue)
        dataManager.cache().robot().smartTurnsAtWire = parsedValue == FLAG_ENABLED
    }

    fun setWifiModuleOn(value: Int) {
        // As with the other toggles, a view value of 0 turns the module on and 1 turns it off.
        val parsedValue = abs(value - FLAG_ENABLED)

        log("Wifi flow: setting the wifi Module state to $parsedValue")
        settingsWriter.setWifi(parsedValue)
        // The wifi and sound controls both follow the new module state.
        view?.setWifiModuleOn(parsedValue == FLAG_ENABLED)
        view?.setSettingsSound(parsedValue == FLAG_ENABLED)
        dataManager.cache().robot().isWifiModuleOn = parsedValue == FLAG_ENABLED
        // The retry loop starts before generalUsageDisposable is assigned below. Its first check
        // runs a second later, by which time the ten second timer is in place.
        scheduleWifiRefresh(parsedValue == FLAG_ENABLED)
        settingsWriter.wifiRefresh()

        // Re-check the reported wifi state after 10 seconds
        generalUsageDisposable = Single.timer(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe({ _ ->
            if (parsedValue == FLAG_ENABLED) {
                if (dataManager.cache().robot().wifiState.isEnabled()) {
                    view?.setWifiConnected(true)
                }
            } else if (!dataManager.cache().robot().wifiState.isEnabled()) {
                view?.setWifiConnected(false)
            }
            view?.setWifiModuleOn(dataManager.cache().robot().isWifiModuleOn)
        }, { e: Throwable? ->
            log(e.toString())
        })
    }

    fun setCommunicationChannel(value: Int) {
        // Switching to GSM turns wifi off before the channel is written. Switching to wifi writes
        // the channel first and enables wifi afterwards. Any other value only writes the channel.
        if (value == COMMUNICATION_GSM) {
            settingsWriter.setWifi(FLAG_DISABLED)
        }

        settingsWriter.setCommunicationChannel(value)
        dataManager.cache().robot().communicationChannel = value
        if (value == COMMUNICATION_WIFI) {
            settingsWriter.setWifi(FLAG_ENABLED)
        }
        view?.hideSettingsDialog()
    }

    private fun setAudioEnabled(value: Int) {
        val parsedValue = abs(value - FLAG_ENABLED)
        // Inverted and rolled back like setEdgeMode, under pending id 1035.
        startPendingChange(1035, value)
        settingsWriter.setAudio(parsedValue)
        dataManager.cache().robot().audioEnabled = parsedValue == FLAG_ENABLED
    }

    private fun setOperationalData(value: Int) {
        val parsedValue = abs(value - FLAG_ENABLED)
        // Inverted and rolled back like setEdgeMode, under pending id 1036.
        startPendingChange(1036, value)
        settingsWriter.setOperational(parsedValue)
        dataManager.cache().robot().operationalData = parsedValue == FLAG_ENABLED
    }

    fun setWheelDrive(value: Int) {
        // Written directly, with no cache update and no pending entry.
        settingsWriter.setWheelDrive(abs(value - FLAG_ENABLED))
    }

    fun setChildLock(value: Int) {
        val parsedValue = abs(value - FLAG_ENABLED)
        // Pending id 1031 lets rollbackSetting restore the lock if the robot rejects the change or
        // the timeout fires.
        startPendingChange(1031, value)
        settingsWriter.setChildLock(parsedValue)
        dataManager.cache().robot().childLock.value = parsedValue == FLAG_ENABLED
    }

    override fun isRkRobot(): Boolean {
        // Type 4 alone is not enough: the model id must be strictly greater than RK4000's, so an
        // RK4000 itself returns false.
        return dataManager.cache().robot().robotConfig.type.toInt() == 4
                && (dataManager.cache().robot().robotConfig.rkRobotModelId > RobotModel.RK4000.modelId)
    }

    fun getRobotType(): Byte {
        return dataManager.cache().robot().robotConfig.type
    }

    fun isTelemetryActive(): Boolean = dataManager.cache().robot().telemetry.isActive()

    private fun bindEvents() {
        // Group 1037 refills the whole dialog, and the listed setting groups either confirm the
        // pending change or roll it back. A failure with nothing to roll back falls through to
        // handleEventResponse, so the failure still reaches the view. Groups that are not listed
        // are ignored.
        EventBus.observe(this, EventResponse::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ event ->
                    when (event.groupId()) {
                        1010 -> handleSignalEnabled(event.isSuccess())
                        1074 -> handleSignalTypeEvent(event)
                        2030 -> handleRkShunt()
                        5001 -> onRetrieveWifiStatus()
                        1037 -> handleRobotEvent(event)
                        // rollbackSetting acts on the stored pendingSetting, not on this event's
                        // group id.
                        1030, 1031, 1032, 1033, 1034, 1035, 1036, 1062, 1063 -> {
                            if (event.isSuccess()) {
                                cancelPendingTimers()
                                handleEventResponse(event)
                            } else if (!rollbackSetting()) {
                                handleEventResponse(event)
                            }
                        }
                    }
                }, { error -> error.printStackTrace() })

        // Notifications are shown only while the robot reports the charging state.
        EventBus.observe(this, ChargingEvent::class.java)
                .observeOn(
                        AndroidSchedulers.mainThread()
                ).subscribe(
                        { event -> updateChargingState(event) },
                        { error -> error.printStackTrace() }
                )

        EventBus.observe(this, SettingsEvent::class.java).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(
                { event ->
                    view?.setSettingsAutoStart(event.isSuccess)
                }, { error -> error.printStackTrace() }
        )

        // A device event re-pushes the status and requests settings again, through either the
        // admin path or the writer path of requestSettingsRefresh.
        EventBus.register(this, DeviceEvent::class.java) {
            refreshStatus()
            requestSettingsRefresh()
        }
    }

    /**
     * Passes the robot type, telemetry state and account flag to the view.
     */
    private fun refreshStatus() {
        val isOwner = dataManager.cache().account().isOwner()
        view?.setSettingsMode(getRobotType(), isTelemetryActive(), isOwner)
    }

    private fun updateChargingState(event: ChargingEvent) {
        if (event.state == RobotStateType.CHARGING.value) {
            view?.setNotifications(true)
        } else {
            view?.setNotifications(false)
        }
    }

    private fun handleRkShunt() {
        // Any non-negative shunt value refreshes the settings; negative values are skipped.
        if (dataManager.cache().robot().rkShunt.value >= 0) {
            view?.refreshSettings()
        }
    }

    private fun handleSignalTypeEvent(event: EventResponse) {
        log("onSignalTypeChanged: ${event.isSuccess()} and groupId ${event.groupId()} and robot type ${dataManager.cache().robot().robotConfig.type.toInt()}")
        // Type 4 robots treat signal type responses like the other tracked settings, confirming or
        // rolling back the pending change. For other types this step is skipped.
        if (dataManager.cache().robot().robotConfig.type.toInt() == 4) {
            if (event.isSuccess()) {
                cancelPendingTimers()
                handleEventResponse(event)
            } else {
                if (!rollbackSetting()) {
                    handleEventResponse(event)
                }
            }
        }

        // Each success restarts a one second timer, so a burst of successes leads to a single
        // flush one second after the last of them.
        if (event.isSuccess()) {
            delayedDisposable?.apply { dispose() }
            delayedDisposable = Single.timer(1, TimeUnit.SECONDS).subscribe {
                settingsWriter.flush()
                delayedDisposable?.apply { dispose() }
            }
        }
    }

    private fun cancelPendingTimers() {
        // Hides the spinner, stops the timeout and clears the pending change, so a later failure
        // or timeout finds nothing to roll back.
        view?.showLoadingDialog(false)
        timeoutDisposable?.apply { dispose() }
        pendingSetting = PendingState(-1, -1)
    }

    private fun rollbackSetting(): Boolean {
        // Each case writes the saved prior value back into the cache and reports it in that
        // setting's own slot of updateUserOnSettingResult. The other slots are left null.
        when (pendingSetting.id) {
            1062 -> {
                dataManager.cache().robot().edgeMode.value = pendingSetting.value == 1
                view?.updateUserOnSettingResult(false, null, null, null, dataManager.cache().robot().edgeMode.value, null, null)
            }
            1063 -> {
                dataManager.cache().robot().energySaver.value = pendingSetting.value == 1
                view?.updateUserOnSettingResult(false, null, null, null, null, dataManager.cache().robot().energySaver.value, null)
            }

            1034 -> {
                dataManager.cache().robot().signalType.setName(when (pendingSetting.value) {
                    SIGNAL_TYPE_A -> "A"
                    SIGNAL_TYPE_B -> "B"
                    else -> "C"
                })
                view?.updateUserOnSettingResult(false, null, null, null, null, null, dataManager.cache().robot().signalType.value)
            }
            1035 -> {
                dataManager.cache().robot().audioEnabled = pendingSetting.value == 1
                view?.updateUserOnSettingResult(false, null, null, dataManager.cache().robot().audioEnabled, null, null, null)
            }
            1036 -> {
                dataManager.cache().robot().operationalData = pendingSetting.value == 1
                view?.updateUserOnSettingResult(false, null, dataManager.cache().robot().operationalData, null, null, null, null)
            }
            1031 -> {
                dataManager.cache().robot().childLock.value = pendingSetting.value == 1
                view?.updateUserOnSettingResult(false, dataManager.cache().robot().childLock.value, null, null, null, null, null)
            }
            else -> {
                // Reached with id -1 after cancelPendingTimers, or with any id that has no
                // rollback case.
                log("rollbackSetting: no setting to rollback")
                return false
            }
        }

        view?.showLoadingDialog(false)
        // The timer is disposed only while it is still running.
        if (timeoutDisposable != null && !(timeoutDisposable?.isDisposed ?: true)) {
            timeoutDisposable?.dispose()
        }
        return true
    }

    private fun startPendingChange(id: Int, value: Int) {
        // Replaces any earlier pending change, so only the latest change can be rolled back. The
        // previous timeout is cancelled before a new 15 second one starts.
        pendingSetting = PendingState(id, value)
        view?.showLoadingDialog(true)
        timeoutDisposable?.dispose()
        timeoutDisposable = Single.timer(15, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // On timeout, the user is told the setting was not applied and the cached
                    // value is reverted.
                    EventBus.post(MessageEvent(true, messageRes = R.string.setting_not_applied))
                    rollbackSetting()
                }
    }

    /**
     * Shows the current wifi module state unless the wifi check started by [setWifiModuleOn] is still running.
     */
    fun onRetrieveWifiStatus() {

        // While the ten second check is live, the cache holds the module flag that setWifiModuleOn
        // just wrote, so the view is not updated from it.
        if (generalUsageDisposable != null && generalUsageDisposable?.isDisposed != true) {
            log("Wifi flow: onRetrieveWifiStatus: generalUsageDisposable is live")
            return
        }
        view?.setWifiModuleOn(dataManager.cache().robot().isWifiModuleOn)
    }

    private fun scheduleWifiRefresh(isWifiOn: Boolean) {
        view?.showLoadingDialog(true)

        // After one second, the check is scheduled again if the ten second timer is still live and
        // the reported wifi state differs from the requested one. Otherwise the spinner is hidden
        // and the loop ends. For example, turning wifi on while it reports disabled keeps retrying
        // each second until wifi reports enabled or the check is disposed.
        retryDisposable = Single.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    if (generalUsageDisposable?.isDisposed == false
                            && dataManager.cache().robot().wifiState.isEnabled() != isWifiOn) {
                        scheduleWifiRefresh(isWifiOn)
                    } else {
                        view?.showLoadingDialog(false)
                        retryDisposable?.dispose()
                    }
                }, { e: Throwable? ->
                    log(e.toString())
                })
    }
}
