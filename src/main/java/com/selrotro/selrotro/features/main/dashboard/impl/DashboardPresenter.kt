/*
 * Keeps a dashboard view in step with the robot's stored state. It reads telemetry, schedule, lawn
 * and preferences through DataManager and pushes derived values into ScheduleView. onViewAttached
 * stores the view and subscribes to EventBus events, and onDetachedFromWindow disposes those
 * subscriptions and drops the view. In between, each event handler, chiefly the group-id dispatch
 * in handleRequestGroupCompleted, re-reads the stored data and refreshes the matching parts of the
 * view. Commands to the robot go through one CommandSender, and start and stop commands also arm a
 * single timeout that confirming events cancel.
 */
package com.selrotro.selrotro.features.main.dashboard.impl

import events.AnalyticsEvents as AnalyticsEvent
import analytics.AnalyticsEventLogger
import analytics.ConnectionSource
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.model.response.ProductOperation
import com.selrotro.selrotro.data.model.robotmodel.MowingState
import com.selrotro.selrotro.data.model.robotmodel.ShuntModel
import com.selrotro.selrotro.data.remote.servernetwork.iot.IotLogger
import com.selrotro.selrotro.extensions.formatDate
import com.selrotro.selrotro.extensions.localize
import com.selrotro.selrotro.extensions.scheduleSync
import com.selrotro.selrotro.extensions.toLocalDateString
import com.selrotro.selrotro.extensions.toTimeMillis
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment
import commands.CommandSender
import dashboardcontract.DashboardInteractor
import app.ui.schedule.DashboardPresenter as DashboardPresenterContract
import app.ui.schedule.ScheduleView
import data.DataManager
import events.AntiTheftEvent
import events.AppSettingsEvent
import events.ConnectionEvent
import events.DeviceEvent
import events.EventBus
import events.EventResponse
import events.IotEvent
import events.LastOperationChangedEvent
import events.MowEvent
import events.RobotConfigEvent
import events.SettingsChangeEvent
import events.ShowMessageEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.ui.theme.Logger
import app.ui.connectionicons.Zone
import org.jetbrains.anko.doAsync
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The presenter is injected with an interactor for remote calls, the DataManager that holds all
 * app and robot state, and an analytics logger. The view field is null before onViewAttached and
 * after onDetachedFromWindow, so each use of that field is guarded with a safe call or a null
 * check.
 */
class DashboardPresenter @Inject constructor(
    private val interactor: DashboardInteractor,
    private val dataManager: DataManager,
    private val analyticsEventLogger: AnalyticsEventLogger
) : DashboardPresenterContract {

    private var view: ScheduleView? = null
    /**
     * Set only by onRobotStateRetrieved, for type 4 robots, when every schedule day is selected.
     * While true it forces mowingZone to 65535, and hasNoNextOperation reports it.
     */
    override var isPowerUser2: Boolean = false
    /**
     * Collects the subscriptions made by subscribeEvents, checkAntiTheft and
     * subscribeNotifications, so unregisterEvents can dispose them all together.
     */
    private val disposables: MutableList<Disposable> = arrayListOf()
    /**
     * Set by onRobotStateRetrieved to whether the battery level reaches the minimum. The minimum
     * is 95 for type 4 robots and 0 for the others.
     */
    override var isTelemetryReady2: Boolean = false

    /**
     * The one pending timeout shared by startStopTimeout and initStopTimeout. Arming a new timeout
     * disposes the old one first. onStopRequestCompleted, onMowingStarted, onMowingStopped and
     * unregisterEvents dispose it and set it to null.
     */
    private var timerSubscription: Disposable? = null
    /**
     * Cached copies of the telemetry values, refreshed by updateTelemetryState.
     * weeklyStatusOfAutomaticOperation reads the cached systemMode, so it can lag behind the
     * telemetry until the next refresh.
     */
    private var systemMode: Int = 0
    private var automaticOperation: Int = 0
    /**
     * Built from the same DataManager, so the commands it sends and the state this presenter reads
     * share one store.
     */
    private val mowingCommands = CommandSender(dataManager)
    /**
     * Set to true by the first DeviceEvent and never reset in this class. It gates
     * resetMowingIfConnected.
     */
    private var robotConnected = false
    /**
     * Time of the last sendCancel, in epoch milliseconds. For 1000 ms after a cancel,
     * initMowingTimer returns early, so a telemetry refresh cannot rebuild the countdown that was
     * just cancelled.
     */
    private var lastTimerMillis = 0L

    /**
     * The -1 defaults ensure the first real timestamp passes the ">=" check in
     * updateLastOperationView.
     */
    private data class LastOperation(
        val timeStamp: Long = -1L,
        val timeZoneFormat: Int = -1
    )

    /**
     * Reads the same IoT flag as isRemoteMode.
     */
    override val isIoTConnectionOn: Boolean
        get() = dataManager.remoteData().robotConnection().isIotConnected()

    override fun isRemoteMode(): Boolean {
        return dataManager.remoteData().robotConnection().isIotConnected()
    }

    override fun isLocalConnected(): Boolean {
        return dataManager.remoteData().robotConnection().isLocalConnected()
    }

    override val isWaitingForConnection: Boolean
        get() = dataManager.appData().connectionState().isWaiting()

    /**
     * System mode 1 counts as stopped. sendCancel writes 1 locally over a local connection so this
     * check answers true before new telemetry arrives.
     */
    override fun isMowingStopped(): Boolean {
        return dataManager.appData().robot().getTelemetry().systemMode() == 1
    }

    override fun isTelemetryMowingFixed(): Boolean {
        return dataManager.appData().robot().getTelemetry().isMowingFixed()
    }

    /**
     * Holds 65535 when no next operation is known; otherwise it holds the value computed in
     * onRobotStateRetrieved. getMowZone and requestNextOperation read it without recomputing.
     */
    var mowingZone = 0xFFFF

    override fun isRobotGoingHome(): Boolean {
        return dataManager.appData().robot().isGoingHome
    }

    override fun isOneTimeSetupCompleted(): Boolean {
        return dataManager.appData().robot().getOneTimeSetup().isCompleted()
    }

    override fun isTipShown(): Boolean {
        return dataManager.appData().preferences().tipShown()
    }

    override fun getRkRobotModelId(): Int {
        return dataManager.appData().robot().getRobotConfig().getRkRobotModelId()
    }

    override fun getStartingZones(): List<Zone> {
        return dataManager.appData().robot().getRsRcStartingPoints().getZones()
    }

    /**
     * The view is stored before subscribeEvents so that the handlers can reach it. The zone toggle
     * and mowing timer are only initialised when BLE is already connected; otherwise they wait for
     * later events. checkAntiTheft and checkSbdAccount may show the footer or a dialog on this
     * attach.
     */
    override fun onViewAttached(v: ScheduleView) {
        Logger.logDebug(TAG, "onAttach() called with: v = $v")
        this.view = v
        v.setLanguage(dataManager.appData().preferences().localeSetting())

        subscribeEvents()

        if (dataManager.appData().connectionState().isBleConnected()) {
            updateZoneToggle()
            initMowingTimer()
        }

        updateRobotModelView()
        view?.showHeader()
        checkAntiTheft(v)
        view?.setEnabled(dataManager.remoteData().robotConnection().isIotConnected())
        checkSbdAccount()

    }

    /**
     * The account dialog is skipped when the popup flag is off, when the user chose not to see it
     * again, or when the connection is limited. It also needs the remind-later interval to have
     * passed since the stored date, and a known country code. One callback stores its boolean as
     * the don't-show-again choice and turns the popup off. The other either turns it off for good
     * (true) or schedules another reminder (false).
     */
    fun checkSbdAccount() {
        Logger.logDebug(TAG, "checkSBDAccount() called")

        if (!dataManager.appData().preferences().shouldShowSbdAccountPopup()) {
            return
        }

        if (dataManager.appData().preferences().accountPopupDontShowAgain()) {
            return
        }

        if (dataManager.appData().connectionState().isLimited()) {
            return
        }

        // Read once so that both callbacks record the same moment as the new reminder date.
        val currentSystemDate: Date = Date()
        val countryCode = dataManager.appData().user().country
        // A stored value of 3 days gives 259,200,000 ms. A value of 0 gives 0 ms, so the dialog
        // shows whenever the stored date is not in the future.
        val numberOfDayToRemindMeLater = TimeUnit.DAYS.toMillis(
            dataManager.appData().preferences().numberOfDayToRemindMeLater().toLong()
        )

        if (currentSystemDate.time - dataManager.appData().preferences().showAccountPopupByDate() >= numberOfDayToRemindMeLater) {

            if (countryCode != null) {
                view?.showCountryDialog(countryCode, {
                    dataManager.appData().preferences().setShouldShowSbdAccountPopup(false)
                    dataManager.appData().preferences().setShowAccountPopupByDate(currentSystemDate.time)
                    dataManager.appData().preferences().setAccountPopupDontShowAgain(it)

                }, {
                    if (it) {
                        dataManager.appData().preferences().setAccountPopupDontShowAgain(true)
                        dataManager.appData().preferences().setShouldShowSbdAccountPopup(false)
                    } else {
                        dataManager.appData().preferences().setShowAccountPopupByDate(currentSystemDate.time)
                        dataManager.appData().preferences().setShouldShowSbdAccountPopup(true)

                        // Each remind-later choice stretches the next wait: 0 becomes 3 days, 3
                        // becomes 7, 7 becomes 30, and any other value, including 30, becomes 30.
                        when (dataManager.appData().preferences().numberOfDayToRemindMeLater()) {
                            0 -> dataManager.appData().preferences().setNumberOfDayToRemindMeLater(3)
                            3 -> dataManager.appData().preferences().setNumberOfDayToRemindMeLater(7)
                            7 -> dataManager.appData().preferences().setNumberOfDayToRemindMeLater(30)
                            else -> dataManager.appData().preferences().setNumberOfDayToRemindMeLater(30)
                        }

                    }
                })
            }
        }

        // Logs the preference values after the method returns, which can be before the user has
        // answered the dialog.
        Logger.logDebug(
            TAG,
            "checkSBDAccount() end:" +
                    " shouldShowSbdAccountPopup: ${dataManager.appData().preferences().shouldShowSbdAccountPopup()}" +
                    ", accountPopupDontShowAgain: ${dataManager.appData().preferences().accountPopupDontShowAgain()}" +
                    ", showAccountPopupByDate: ${dataManager.appData().preferences().showAccountPopupByDate()}" +
                    ", numberOfDayToRemindMeLater: ${dataManager.appData().preferences().numberOfDayToRemindMeLater()}, "
        )

    }

    /**
     * Unregistering first means no handler runs against the view after it is cleared.
     */
    override fun onDetachedFromWindow() {
        unregisterEvents()
        this.view = null
    }

    /**
     * Debug data is turned off on the robot only when the stored robot config asks for it.
     */
    override fun onViewReady() {
        if (dataManager.appData().robot().getRobotConfig().doesDebugDataNeedToBeDisabled()) {
            mowingCommands.disableDebugData()
        }
    }

    /**
     * Encodes which sub zones have a positive area. SUB_2 gives bit 1 and SUB_1 gives bit 0. Both
     * present gives 3, only SUB_2 gives 2, only SUB_1 gives 1, and neither gives 0. The result is
     * passed to the view as a byte.
     */
    fun updateZoneToggle() {
        var activeValue =
            if (dataManager.appData().robot().getLawn().zones()[AppConstants.OperatingZone.SUB_2.toInt()].area() <= 0) 1 else 3
        if (dataManager.appData().robot().getLawn().zones()[AppConstants.OperatingZone.SUB_1.toInt()].area() <= 0) {
            if (activeValue == 3) {
                activeValue = 2
            } else if (activeValue == 1) {
                activeValue = 0
            }
        }
        view?.setWeekday(activeValue.toByte())
    }

    override fun setStatusStringDrawable(statusStringDrawable: String) {
        view?.setTitle(statusStringDrawable)
    }

    override fun requestMowingStatus() {
        mowingCommands.requestMowingStatus()
    }

    /**
     * A null zone leaves the stored selection unchanged.
     */
    override fun onZoneSelected(zone: Int?) {
        if (zone != null) {
            dataManager.appData().setSelectedZone(zone)
        }
    }

    /**
     * Shows the schedule-departure state for one row. It reads the departure schedule entry for
     * the robot's type and localises it with the fragment's context, so nothing happens unless the
     * view is a DashboardFragment. The row is shown as inactive, after showSaved, when there is no
     * entry, when both AM and PM times are blank, or when operationCode is 3 or 5. Type 5 robots
     * are also inactive unless the cached systemMode is 2. Otherwise the row is active and the PM
     * time becomes the status text. The AM time only takes part in the blank check.
     */
    override fun weeklyStatusOfAutomaticOperation(enabled: Boolean, position: Int, operationCode: Int?) {
        val mowingSchedule = dataManager.appData().robot().getSchedule().departSchedule()
        val type = dataManager.appData().robot().getRobotConfig().getType()

        val dateWeekAndTime = mowingSchedule.forType(type)

        val context = (view as? DashboardFragment)?.context
        if (context != null) {

            val departure: String? = dateWeekAndTime?.details()?.departure()?.localize(context)

            // A localised departure of exactly "1" makes the view request permissions and is
            // passed on as the last flag of showSleepingState.
            val debugDataOnBoot = departure == "1"

            val departTimeStringAM: String =
                dateWeekAndTime?.details()?.departTimeAm()?.localize(context)
                    ?: ""

            val departTimeStringPM: String =
                dateWeekAndTime?.details()?.departTimePm()?.localize(context)
                    ?: ""

            Logger.log("No DEPART CODE INDEX = ${dateWeekAndTime?.departCodeIndex()}.")

            // Only types 5 and 4 are handled. Any other type is just logged.
            when (type.toInt()) {
                5 -> {
                    if (dateWeekAndTime == null ||
                        (((departTimeStringAM.trim() == "") && (departTimeStringPM.trim() == "")) ||
                                (operationCode == 3) || (operationCode == 5) || systemMode != 2)
                    ) {
                        view?.showSaved()
                        view?.showSleepingState(enabled, false, position, false)
                    } else {
                        if (debugDataOnBoot) {
                            view?.requestPermissions()
                        }

                        view?.showSleepingState(enabled, true, position, debugDataOnBoot)
                        view?.setStatusText(departTimeStringPM)

                    }
                }
                4 -> {
                    if (dateWeekAndTime == null ||
                        (((departTimeStringAM.trim() == "") && (departTimeStringPM.trim() == "")) ||
                                (operationCode == 3) || (operationCode == 5))
                    ) {
                        view?.showSaved()
                        view?.showSleepingState(enabled, false, position, false)
                    } else {
                        if (debugDataOnBoot) {
                            view?.requestPermissions()
                        }

                        view?.showSleepingState(enabled, true, position, debugDataOnBoot)
                        view?.setStatusText(departTimeStringPM)

                    }
                }
                else -> {
                    Logger.log("Unsupported robot type")
                }
            }
        }
    }

    /**
     * Refreshes the shunt state first, then runs the same full refresh as a completed state
     * request.
     */
    override fun initiateMonitor() {
        updateRkShuntState()
        onRobotStateRetrieved()
    }

    /**
     * Recomputed on each read from the robot's Rt model id. updateRobotModelView passes it to the
     * view for type 5 robots.
     */
    override val maxStartingZones: IntArray
        get() {
            val robotModelId = dataManager.appData().robot().getRobotConfig().getRtRobotModelId()
            return AppConstants.TimeOptions.getTimeOptions(robotModelId)
        }

    /**
     * The cancel time is recorded before anything else so that initMowingTimer skips rebuilding a
     * countdown in the next second. initStopTimeout picks a 30 s or 3 s timeout from the current
     * system mode. dismissStopDialog then clears the saved mowing state and remaining time.
     */
    override fun sendCancel() {
        lastTimerMillis = Calendar.getInstance().timeInMillis
        mowingCommands.cancelMowing()
        initStopTimeout()
        dismissStopDialog()
        if (dataManager.remoteData().robotConnection().isLocalConnected()) {
            dataManager.appData().robot().getTelemetry().setSystemMode(1)
        }
    }

    /**
     * The option and flag arrive as 1 for true and any other value for false. The 30 s timeout
     * shows the loading dialog until a MowEvent or the timer ends it. The saved MowingState with
     * the caller's end time is what initMowingTimer reuses while it has not expired.
     */
    override fun onStartMowing(duration: Int, endTime: Long, zone: Int, option: Int, flag: Int) {
        val optionEnabled = option == 1
        mowingCommands.setMowingOption(optionEnabled)
        Logger.logInfo("", "ZONE SENT TO ROBOT $zone")
        mowingCommands.startMowing(duration, zone, flag == 1, false)
        startStopTimeout()
        if (dataManager.appData().robot().getRobotConfig().getType().toInt() == 4) {
            dataManager.appData().robot().getTelemetry().setMowingRequested(true)
        }
        val state = MowingState(endTime, duration)
        dataManager.appData().preferences().saveMowingState(state)
    }

    /**
     * Recomputes the saved end time from now. Example: duration 60 and now T give T + 3,600,000.
     * If that new end time is less than a minute after the saved one, or earlier than it, the
     * state is rebuilt from telemetry's timePassed instead. Without a saved state the old end is 0
     * and the duration comes from timePassed, so the first branch is taken.
     */
    override fun updateMowingEndTime() {
        val timeInMillis = Calendar.getInstance().timeInMillis
        val state = dataManager.appData().preferences().mowingState()
        val mowDuration = if (state != null) {
            state.mowDuration
        } else {
            dataManager.appData().robot().getTelemetry().timePassed()
        }
        val endTime = if (state != null) state.mowingEndTime else 0L
        val newEndTime = mowDuration * 60000 + timeInMillis
        val newState = if (newEndTime - endTime < 60000L) {
            val timePassed = dataManager.appData().robot().getTelemetry().timePassed()
            MowingState(timeInMillis + 60000 * timePassed, timePassed)
        } else {
            MowingState(newEndTime, mowDuration)
        }
        dataManager.appData().preferences().saveMowingState(newState)
    }

    /**
     * Advances a two-step reminder kept as (stage, time). A missing pair is first stored as (0,
     * now) and then moved on in the same call to (1, now + 7 days). Stage 1 becomes stage 2 with
     * 30 more days. Any other stage becomes (3, -1). A pair with a null part is reset to (0, now).
     */
    override fun updateRatingReminder() {
        var pair = dataManager.appData().preferences().ratingReminder()
        if (pair == null) {
            pair = Pair(0, System.currentTimeMillis())
            dataManager.appData().preferences().setRatingReminder(pair)
        }
        if (pair.first != null && pair.second != null) {
            dataManager.appData().preferences().setRatingReminder(
                when (pair.first) {
                    0 -> Pair(1, pair.second?.plus(TimeUnit.DAYS.toMillis(7L)))
                    1 -> Pair(2, pair.second?.plus(TimeUnit.DAYS.toMillis(30L)))
                    else -> Pair(3, -1L)
                }
            )
        } else {
            dataManager.appData().preferences().setRatingReminder(Pair(0, System.currentTimeMillis()))
        }
    }

    /**
     * The interactor save runs on a background thread while the schedule sync runs on the caller's
     * thread, so neither waits for the other.
     */
    override fun setAutoMode(enabled: Boolean) {
        doAsync {
            interactor.saveAutoMode(dataManager, enabled)
        }
        dataManager.scheduleSync().setAutoMode(enabled, dataManager)
    }

    /**
     * A missing or empty popup message both give false.
     */
    override fun isShowPopUp(): Boolean {
        return dataManager.appData().preferences().popupMessage()?.isNotEmpty() ?: false
    }

    override fun isScheduled(): Boolean {
        return dataManager.appData().robot().getTelemetry().isScheduled()
    }

    /**
     * Uses ">= 0", so a zone whose area is exactly 0 counts here, while updateZoneToggle treats it
     * as absent.
     */
    override val validationLawnZone: Boolean
        get() = dataManager.appData().robot().getLawn().zones()[AppConstants.OperatingZone.SUB_2.toInt()].area() >= 0 ||
                dataManager.appData().robot().getLawn().zones()[AppConstants.OperatingZone.SUB_1.toInt()].area() >= 0

    /**
     * Returns today's scheduled zone only for type 5 robots and only while today's schedule window
     * is running. In every other case it returns -1.
     */
    override fun getCurrentScheduledZone(): Int {
        val type = getMowerType()
        var zone = -1
        if (type.toInt() == 5 && getNextScheduledMinutes() != -1) {
            val schedule = dataManager.appData().robot().getSchedule()
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and that value is used
            // directly as the key into days().
            val day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
            val number = schedule.days()[day]?.zone
            if (number != null) {
                zone = number.toInt()
            }
        }
        return zone
    }

    /**
     * Returns today's duration only while now lies strictly between today's start time and start
     * plus duration. Example: start 09:00 with 90 minutes gives 90 at 10:00 and -1 at 11:00. A
     * disabled day or a missing field gives -1.
     */
    fun getNextScheduledMinutes(): Int {
        val schedule = dataManager.appData().robot().getSchedule()
        val now = Calendar.getInstance()
        val day = now.get(Calendar.DAY_OF_WEEK)
        val active = schedule.days()[day]?.isEnabled
        val startTime = schedule.days()[day]?.startTime
        val duration = schedule.days()[day]?.durationMinutes
        if (active != null && startTime != null && duration != null) {
            // The clone keeps add() from moving the stored start time.
            val end = startTime.clone() as Calendar
            end.add(Calendar.MINUTE, duration)
            if (active && now.after(startTime) && now.before(end)) {
                return duration
            }
        }
        return -1
    }

    override fun getMowerType(): Byte = dataManager.appData().robot().getRobotConfig().getType()

    /**
     * The stop command goes straight to the BLE client on a background thread and does nothing if
     * there is no client. The 30 s timeout and loading dialog are armed regardless.
     */
    override fun doAsyncTask() {
        doAsync {
            val peripheral = dataManager.remoteData().robotConnection().bleClient()
            peripheral?.sendMowCommand(mode = 0, stop = true)
        }
        startStopTimeout()
    }

    /**
     * True when the telemetry's active zone is SEPARATE_A or SEPARATE_B. updateZoneSeparation
     * disables the view's sub items in that case.
     */
    fun isActiveZoneRobotModel1helper(): Boolean {
        Logger.log("Active zone " + dataManager.appData().robot().getTelemetry().activeZone())
        val currentZone = dataManager.appData().robot().getTelemetry().activeZone()
        return (currentZone == AppConstants.OperatingZone.SEPARATE_A.toInt()) || (currentZone == AppConstants.OperatingZone.SEPARATE_B.toInt())
    }

    /**
     * Besides the EventBus unregistration by class, every collected disposable and any pending
     * timeout are disposed, so no timer callback reaches a detached view.
     */
    private fun unregisterEvents() {
        EventBus.unregister(this, EventResponse::class.java)
        EventBus.unregister(this, AppSettingsEvent::class.java)
        EventBus.unregister(this, DeviceEvent::class.java)
        EventBus.unregister(this, ConnectionEvent::class.java)
        EventBus.unregister(this, LastOperationChangedEvent::class.java)

        for (disposable in disposables) {
            disposable.dispose()
        }

        timerSubscription?.dispose()
        timerSubscription = null
    }

    /**
     * Requests notifications for the selected robot. The level argument is 2 for power users and 1
     * otherwise, and the locale code comes from the preferences. The serial number is asserted
     * non-null, so a missing serial throws here. Results and errors are both ignored, and the
     * subscription is only kept for disposal. Each call from continueRobotConnection adds one more
     * subscription.
     */
    private fun subscribeNotifications() {
        disposables.add(
            interactor.rxNotification(
                dataManager.remoteData().accountContext(),
                dataManager.appData().robot().getRobotConfig().getSerialNumber()!!,
                dataManager.appData().accessToken(),
                if (dataManager.appData().user().isPowerUser == true) 2 else 1, 3,
                AppConstants.DefaultLimits.defaultLimit,
                AppConstants.localeCode(dataManager.appData().preferences().localeSetting())
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { })
        )
    }

    /**
     * Shows the loading dialog and replaces any pending timeout with a 30 s one. If nothing
     * cancels it first, it posts a finished SettingsChangeEvent, hides the dialog and shows the
     * robot as stopped. Completed stop requests (group 1016) and Started or Stopped MowEvents
     * cancel it.
     */
    private fun startStopTimeout() {
        if (view != null) {
            view!!.showLoadingDialog(true)
        }
        if (timerSubscription != null) {
            timerSubscription!!.dispose()
        }
        timerSubscription = Single.timer(30L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { time: Long ->
                EventBus.post(
                    SettingsChangeEvent(
                        true,
                        messageResId = R.string.status_finished
                    )
                )
                if (view != null) {
                    view!!.showLoadingDialog(false)
                }
                if (view != null) {
                    view!!.showRobot(MowEvent(AppConstants.RunState.Stopped))
                }
            }
    }

    /**
     * Like startStopTimeout, but the 30 s timeout that posts the finished event is used only when
     * the system mode is 3. Any other mode gets a 3 s timeout that just hides the dialog and shows
     * the robot as stopped.
     */
    private fun initStopTimeout() {
        if (view != null) {
            view!!.showLoadingDialog(true)
        }
        if (timerSubscription != null) {
            timerSubscription!!.dispose()
        }
        if (dataManager.appData().robot().getTelemetry().systemMode() == 3) {
            timerSubscription = Single.timer(30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { time: Long ->
                    EventBus.post(
                        SettingsChangeEvent(
                            true,
                            messageResId = R.string.status_finished
                        )
                    )
                    if (view != null) {
                        view!!.showLoadingDialog(false)
                    }
                    if (view != null) {
                        view!!.showRobot(MowEvent(AppConstants.RunState.Stopped))
                    }
                }
        } else {
            timerSubscription = Single.timer(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { time: Long ->
                    if (view != null) {
                        view!!.showLoadingDialog(false)
                    }
                    if (view != null) {
                        view!!.showRobot(MowEvent(AppConstants.RunState.Stopped))
                    }
                }
        }
    }

    /**
     * Type 4 robots with anti-theft enabled show the footer only when an AntiTheftEvent arrives,
     * possibly more than once. Every other case shows it at once. The subscription captures the
     * passed view, not the field.
     */
    private fun checkAntiTheft(v: ScheduleView) {
        if (getMowerType().toInt() == 4) {
            if (dataManager.appData().robot().getAntiTheft().isEnabled()) {
                disposables.add(
                    EventBus.observe(
                        this,
                        AntiTheftEvent::class.java
                    )
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            v.showFooter()
                        }
                )
            } else {
                v.showFooter()
            }
        } else {
            v.showFooter()
        }
    }

    /**
     * Caches the two telemetry values, reports them to the view and restarts the mowing timer
     * check. The message event is posted on every refresh that meets the condition, not only when
     * the state changes.
     */
    private fun updateTelemetryState() {
        systemMode = dataManager.appData().robot().getTelemetry().systemMode()
        automaticOperation = dataManager.appData().robot().getTelemetry().automaticOperation()
        view?.onSystemState(systemMode, automaticOperation)
        // A robot stopped during its run (operation 4) gets the status that offers the go-home button.
        if (systemMode == 3 && automaticOperation == 4)
            EventBus.post(ShowMessageEvent("ic_idle_animation", if (isCharging()) R.string.watering_bathing else R.string.watering_watering))
        initMowingTimer()
    }

    /**
     * The last-seen data is converted with the telemetry time zone. An empty result shows nothing.
     * The same string gives both the calendar millis and the day of month ("dd") passed to the
     * view.
     */
    private fun updateLastSeenView() {
        val appData = dataManager.appData()

        val lastSeenDataModifiedString: String = appData.robot().getLastSeenData()
            .toLocalDateString(appData.robot().getTelemetry().timeZone())
        if (lastSeenDataModifiedString.isNotEmpty()) {
            val timeZoneFormat = appData.preferences().timeZoneFormat()
            val mowingCalendar = Calendar.getInstance()
            val previousDate = lastSeenDataModifiedString.toTimeMillis()
            val showOnlyHours = lastSeenDataModifiedString.formatDate(
                appData.robot().getTelemetry().timeZone(), "dd"
            )
            mowingCalendar.timeInMillis = lastSeenDataModifiedString.toTimeMillis()
            view?.let { scheduleView ->
                scheduleView.showLastSeen(
                    mowingCalendar,
                    previousDate,
                    timeZoneFormat,
                    showOnlyHours
                )
            }
        }
    }

    /**
     * Makes eight subscriptions, one for each event type, and collects each disposable. Each
     * handler re-reads DataManager instead of relying on the event payload, except the MowEvent
     * and IotEvent handlers, which receive the event.
     */
    private fun subscribeEvents() {
        disposables.add(
            EventBus.subscribe(
                this,
                EventResponse::class.java
            ) { response ->
                handleRequestGroupCompleted(
                    response
                )
            })
        disposables.add(
            EventBus.subscribe(
                this,
                MowEvent::class.java
            ) { event: MowEvent ->
                handleMowingStateUpdated(
                    event
                )
            })
        // Settings changes can alter the power-user flag, the time format and the connection
        // state, so all three are refreshed.
        disposables.add(
            EventBus.subscribe(
                this,
                AppSettingsEvent::class.java
            ) {
                view?.setAllDay(dataManager.appData().user().isPowerUser == true)
                updateLastOperationView()
                updateViewsByConnectionState()
            })
        disposables.add(
            EventBus.subscribe(
                this,
                RobotConfigEvent::class.java
            ) {
                view?.showError()
                updateViewsByConnectionState()
            })
        disposables.add(
            EventBus.subscribe(
                this,
                DeviceEvent::class.java
            ) { event: DeviceEvent ->
                handleRobotConnectionEvent(
                    event
                )
            })
        disposables.add(
            EventBus.subscribe(
                this,
                LastOperationChangedEvent::class.java
            ) { updateLastOperationView() })
        // A BLE connection change is tracked, then the view's robot status is reset: system state
        // 6, day -1, and range 65535, which is the same value mowingZone uses when there is no
        // next operation. The connection attempt counter is set back to 0.
        disposables.add(
            EventBus.subscribe(
                this,
                ConnectionEvent::class.java
            ) {
                analyticsEventLogger.track(AnalyticsEvent.ConnectionChanged(ConnectionSource.BLE))
                updateViewsByConnectionState()
                view?.setSystemState(6)
                view?.setDay(-1)
                view?.setRange(65535, -1)
                view?.disableRobotStatus()
                dataManager.appData().setConnectionAttempts(0)
            })
        disposables.add(
            EventBus.subscribe(
                this,
                IotEvent::class.java
            ) { event: IotEvent ->
                handleIotEvent(
                    event
                )
            })
    }

    /**
     * Rebuilds the dashboard after a connection. It refreshes the header, status, zones, mode,
     * connection views and model, starts a notification subscription and syncs the schedule
     * toggle. Over IoT it asks for the default group, and type 5 robots also ask for groups 0 and
     * 1. It runs from DeviceEvent for robots that are not type 5, and from completed group 3013.
     */
    private fun continueRobotConnection() {
        IotLogger.debug("-----> continue robot connection")
        view?.showHeader()
        view?.setStatusCode(dataManager.appData().robot().getTelemetry().statusCode())
        updateZoneToggle()
        refreshSystemMode()
        updateViewsByConnectionState()
        updateRobotModelView()
        subscribeNotifications()
        view?.syncScheduleToggle()
        view?.setEnabled(dataManager.remoteData().robotConnection().isIotConnected())

        if (dataManager.remoteData().robotConnection().isIotConnected()) {
            mowingCommands.requestGroup()
            if (dataManager.appData().robot().getRobotConfig().getType()
                    .toInt() == 5
            ) {
                mowingCommands
                    .requestGroup(0)
                mowingCommands
                    .requestGroup(1)
            }
        }
    }

    /**
     * The schedule is requested only when IoT is up and a DeviceEvent has been seen.
     */
    private fun resetMowingIfConnected() {
        if (dataManager.remoteData().robotConnection().isIotConnected() && robotConnected) {
            mowingCommands.requestSchedule()
        }
    }

    /**
     * Applies the same view reset as the ConnectionEvent handler, plus the current status code,
     * but leaves the connection attempt counter alone.
     */
    private fun handleIotEvent(event: IotEvent) {
        analyticsEventLogger.track(AnalyticsEvent.ConnectionChanged(ConnectionSource.IOT))
        view?.setStatusCode(dataManager.appData().robot().getTelemetry().statusCode())
        updateViewsByConnectionState()
        view?.setSystemState(6)
        view?.setDay(-1)
        view?.setRange(65535, -1)
        view?.disableRobotStatus()
    }

    /**
     * Started and Stopped states end the pending timeout and loading dialog. The view receives the
     * event in every case.
     */
    private fun handleMowingStateUpdated(event: MowEvent) {
        Logger.logDebug(
            TAG,
            "handleMowingStateUpdatedEvent() called with: event = $event"
        )
        if (event.state == AppConstants.RunState.Started) {
            onMowingStarted()
        }
        if (event.state == AppConstants.RunState.Stopped) {
            onMowingStopped()
        }
        view?.showRobot(event)
    }

    /**
     * In demo mode the type is forced to 1 before the branch, so a demo robot always takes the
     * continueRobotConnection path. Type 5 robots only request the schedule here, once
     * robotConnected is set.
     */
    private fun handleRobotConnectionEvent(event: DeviceEvent) {
        IotLogger.debug("-----> handleRobotConnectionEvent")
        view?.enableRobotStatus()
        if (dataManager.remoteData().robotConnection().isLocalConnected()) {
            view?.updateMowerType()
        }
        if (AppConstants.isDemoMode()) {
            dataManager.appData().robot().getRobotConfig().setType(1.toByte())
        }

        robotConnected = true
        if (dataManager.appData().robot().getRobotConfig().getType().toInt() == 5) {
            resetMowingIfConnected()
        } else {
            continueRobotConnection()
        }
        analyticsEventLogger.track(AnalyticsEvent.ConnectionRestored())
    }

    /**
     * Failed groups are only logged. Each successful group id runs its handler, and ids 1010, 1004
     * and 1005 all lead to the full state refresh. Ids without a case are ignored.
     */
    private fun handleRequestGroupCompleted(event: EventResponse) {
        Logger.logDebug(
            TAG,
            "Dashboard Request group completed " + event.groupId() + " and " + event.isSuccess()
        )
        Logger.logEvent(
            AppConstants.MessageType.EVENT,
            "DashboardPresenter: groupId(" + event.groupId() + "): isSuccess = " + event.isSuccess()
        )
        if (event.isSuccess()) {
            when (event.groupId()) {
                1010 -> onRobotStateRetrieved()
                1016 -> onStopRequestCompleted()
                1056 -> refreshRobotInfo()
                2003 -> onScheduleStored()
                2005 -> onRobotConfigRetrieved()
                2030 -> updateRkShuntState()
                2044 -> onMowingPaused()
                3013 -> onRobotReconnected()
                3033 -> refreshDeviceInfo()
                3099 -> resetMowingSchedule()
                1076 -> updateZoneSeparation()
                cache.HistoryCache.LAST_OPERATIONS -> onLastOperationsLoaded()
                1003 -> onScheduleLoaded()
                1004 -> onRobotStateRetrieved()
                1005 -> onRobotStateRetrieved()
            }
        }
    }

    /**
     * Header and robot model are refreshed together because the model view depends on the config
     * just loaded.
     */
    private fun refreshRobotInfo() {
        view?.showHeader()
        updateRobotModelView()
    }

    /**
     * Shares its body with onMowingPaused: both show the header and request boot-completed data.
     */
    private fun refreshDeviceInfo() {
        view?.showHeader()
        mowingCommands.requestBootCompletedData()
    }

    private fun resetMowingSchedule() {
        mowingCommands.requestMowingSchedule()
    }

    private fun onMowingPaused() {
        view?.showHeader()
        mowingCommands.requestBootCompletedData()
    }

    private fun onRobotReconnected() {
        continueRobotConnection()
    }

    private fun onRobotConfigRetrieved() {
        updateRobotModelView()
    }

    private fun onLastOperationsLoaded() {
        updateLastOperationDate()
    }

    /**
     * Sub items are disabled while a separate zone is active.
     */
    private fun updateZoneSeparation() {
        view?.setSubItemsEnabled(!isActiveZoneRobotModel1helper())
    }

    /**
     * The three handlers below share one body: they hide the loading dialog and cancel the
     * timeout, so whichever confirmation arrives first ends the wait.
     */
    private fun onStopRequestCompleted() {
        view?.showLoadingDialog(false)
        timerSubscription?.dispose()
        timerSubscription = null
    }

    private fun onMowingStarted() {
        view?.showLoadingDialog(false)
        timerSubscription?.dispose()
        timerSubscription = null
    }

    private fun onMowingStopped() {
        view?.showLoadingDialog(false)
        timerSubscription?.dispose()
        timerSubscription = null
    }

    /**
     * A loaded schedule is pushed to the sync layer as it stands. A stored schedule
     * (onScheduleStored) is first requested again from the robot.
     */
    private fun onScheduleLoaded() {
        resetMowingIfConnected()
        dataManager.scheduleSync()
            .update(dataManager.appData().robot().getSchedule(), true)
    }

    private fun onScheduleStored() {
        mowingCommands.requestSchedule()
        dataManager.scheduleSync()
            .update(dataManager.appData().robot().getSchedule(), true)
    }

    /**
     * The full state refresh. It updates the telemetry views when any link is up, then the
     * connection views, header, arc, battery readiness and next-operation value. zoneToMow starts
     * as the schedule's next zone. It is forced to 65535 when the battery is below the minimum,
     * the system mode is not 2, every day is selected on a type 4 robot, the schedule is inactive,
     * or skips are pending. Example: next zone 2 on type 5 with mode 2, an active schedule and no
     * skips gives 1442. A type 4 robot at 90 % battery gives 65535. Offline, it shows last-seen
     * data instead.
     */
    private fun onRobotStateRetrieved() {
        Logger.logDebug(
            TAG,
            "onRetrievedRobotState() called"
        )
        var zoneToMow = dataManager.appData().robot().getSchedule().nextZone()
        val iotConnected = dataManager.remoteData().robotConnection().isIotConnected()
        val bleConnected = dataManager.appData().connectionState().isBleConnected()
        if (iotConnected || bleConnected) {
            updateTelemetryState()
        }
        updateViewsByConnectionState()
        view?.syncScheduleToggle()

        val robotType = dataManager.appData().robot().getRobotConfig().getType()
        view?.showHeader()
        // The arc is built before the robot's zones arrive: it is built again when they do.
        if (robotType.toInt() == 4 && getStartingZones().map { it.state } != arcZones) updateRobotModelView()
        // Only type 4 robots have a battery threshold, 95. For the others the minimum stays 0, so
        // the battery check never fails.
        var minPower = 0
        if (robotType.toInt() == 4) {
            minPower = 95
        }
        val currentPower = dataManager.appData().robot().getTelemetry().batteryLevel()
        isTelemetryReady2 = currentPower >= minPower
        if (dataManager.appData().robot().getTelemetry().batteryLevel() < minPower ||
            dataManager.appData().robot().getTelemetry().systemMode() != 2
        ) {
            zoneToMow = 65535
        }
        if (robotType.toInt() == 4) {
            // 127 has all seven low bits set in selectedDays.
            isPowerUser2 =
                (dataManager.appData().robot().getSchedule().selectedDays() == 127)
        }
        if (isPowerUser2) {
            zoneToMow = 65535
        }
        if (!dataManager.appData().robot().getSchedule().isActive()) {
            zoneToMow = 65535
        }
        if (dataManager.appData().robot().getSchedule().skipCount() > 0) {
            zoneToMow = 65535
        }
        // Valid zones are shifted by one day in minutes
        mowingZone = if (zoneToMow != 65535) zoneToMow + 1440 else zoneToMow

        if (!iotConnected && !bleConnected) {
            updateLastSeenView()
        } else {
            view?.setRange(
                mowingZone,
                dataManager.appData().preferences().timeZoneFormat()
            )
        }

        // Called with false, so the status view is not forced.
        updateProgressView(false)
        updateLastOperationView()
    }

    /**
     * Only type 5 robots show progress, and not while the connection state is busy.
     */
    override fun updateProgressView(showStatusView: Boolean) {
        if (dataManager.appData().robot().getRobotConfig().getType().toInt() == 5) {
            if (dataManager.appData().connectionState().isBusy()) {
                return
            }
            view?.updateProgress(dataManager.appData().robot().getTelemetry().statusCode(), showStatusView)
        }
    }

    /**
     * Exactly one of offline, waiting, searching and ready is acted on, in that order of priority.
     * Only ready refreshes telemetry. The connection flags and the device-missing mode are pushed
     * in every case, and that mode needs both fixed mowing and a BLE link.
     */
    override fun updateViewsByConnectionState() {
        IotLogger.debug("updateViewsByConnectionState: state -> ${dataManager.appData().connectionState().state()}")
        val connectionState =
            dataManager.appData().connectionState()

        if (connectionState.isOffline()) {
            view?.showLoading()
        } else if (connectionState.isWaiting()) {
            view?.showError()
        } else if (connectionState.isSearching()) {
            view?.showEmpty()
        } else if (connectionState.isReady()) {
            updateTelemetryState()
        }

        view?.setConnectionState(
            connectionState.isBleConnected(),
            dataManager.remoteData().robotConnection().isLocalConnected()
        )
        view?.setRobotDisabledDeviceMissingMode(isTelemetryMowingFixed() && dataManager.appData().connectionState().isBleConnected())
    }

    /**
     * A negative shunt value shows the stopped range instead of the model.
     */
    private fun updateRkShuntState() {
        val rkShunt: ShuntModel = dataManager.appData().robot().getRkShunt()
        if (rkShunt.value() >= 0) {
            view?.updateModel(rkShunt)
        } else {
            view?.setRangeStopped()
        }
    }

    /**
     * Only the first entry of the list is used. An empty list or a null date leaves the stored
     * date and the view unchanged.
     */
    private fun updateLastOperationDate() {
        val lastOperations: List<ProductOperation> =
            dataManager.appData().robot().getLastOperations()
        if (lastOperations.size > 0) {
            val operationDate = lastOperations[0].productOperationDate
            if (operationDate != null) {
                dataManager.appData().robot().getSchedule().setLastOperationDate(operationDate)
                updateLastOperationView()
            }
        }
    }

    /**
     * Keeps the newest timestamp seen across calls. Example: with 1000 stored, a string worth 900
     * leaves 1000 and its format in place, while 1200 replaces both. An empty date string shows
     * nothing. The day passed to the view is always taken from the current string.
     */
    override fun updateLastOperationView() {
        val appData = dataManager.appData()
        val lastOperationDateString: String =
            appData.robot().getSchedule().lastOperationDate()
        val timeZoneFormat = appData.preferences().timeZoneFormat()
        if (lastOperationDateString.isNotEmpty()) {
            val lastOperationCal = Calendar.getInstance()
            val timeStamp = lastOperationDateString.toTimeMillis()
            if (timeStamp >= lastOperation.timeStamp) {
                lastOperation = lastOperation.copy(timeStamp = timeStamp, timeZoneFormat = timeZoneFormat)
            }
            lastOperationCal.timeInMillis = lastOperation.timeStamp
            val day = lastOperationDateString.formatDate(appData.robot().getTelemetry().timeZone(), "dd")
            view?.showTime(
                lastOperationCal,
                lastOperation.timeStamp,
                lastOperation.timeZoneFormat,
                day
            )
        }
    }

    /**
     * Survives across calls for the presenter's lifetime, and detaching does not reset it.
     */
    private var lastOperation: LastOperation = LastOperation()

    /** The starting zones' states that the arc was last built with. */
    private var arcZones: List<Int>? = null

    /**
     * Type 5 robots get the day options from maxStartingZones. Type 4 robots get the starting-zone
     * buttons, and arcZones records the zone states used, so onRobotStateRetrieved can tell when
     * to rebuild. The delete control is added only for Rks configs. Other types only log the
     * software version.
     */
    private fun updateRobotModelView() {
        Logger.logDebug(
            TAG,
            "Software version : " + dataManager.appData().robot()
                .getRobotConfig().getSoftwareVersion()
        )
        val robotType = dataManager.appData().robot().getRobotConfig().getType()
        when (robotType.toInt()) {
            5 -> {
                view?.setDays(maxStartingZones)
            }

            4 -> {
                arcZones = getStartingZones().map { it.state }
                view?.setRcButtons2(
                    getStartingZones(),
                    isTurboEnabled()
                )
                if (dataManager.appData().robot().getRobotConfig().isRks()) {
                    view?.showDelete()
                }
            }
        }
    }

    /**
     * Builds the mowing countdown, but only while the system mode is 3 and the automatic operation
     * is 1 or 2, and not within a second of sendCancel. A saved state is reused until its end time
     * passes. Otherwise a new one is saved with end = (duration - timePassed) * 60000 + now, where
     * a zero duration falls back to getNextScheduledMinutes. Example: duration 60 and timePassed
     * 20 give now + 2,400,000, and the start passed to the view is end - 3,600,000, that is now -
     * 1,200,000. A status request follows.
     */
    private fun initMowingTimer() {

        val mowingNumbers = dataManager.appData().robot().getTelemetry()
        val currentSystemMode = mowingNumbers.systemMode()
        val automaticOperationStatus = mowingNumbers.automaticOperation()
        val mowingTimeRemaining = mowingNumbers.timePassed()
        val mowingDurationPerDay = mowingNumbers.mowingDurationPerDay()
        var lastKnownMowingTimeRemaining = mowingNumbers.duration()
        println("System mode : $systemMode and automatic operation : $automaticOperationStatus time passed $mowingTimeRemaining and duration = $lastKnownMowingTimeRemaining")
        if (currentSystemMode == 3 &&
            (automaticOperationStatus == 1 || automaticOperationStatus == 2)
        ) {
            val timePassed = Calendar.getInstance().timeInMillis - lastTimerMillis
            IotLogger.verbose("------- time passed -------- $timePassed")
            if (timePassed < 1000) {
                return
            }
            IotLogger.info("---- !!!!! --- initTimer allowed ---- !!!!!! ----")
            var mowingState: MowingState? = dataManager.appData().preferences().mowingState()

            val currentTime = Calendar.getInstance().timeInMillis
            if ((mowingState == null) ||
                (currentTime > (mowingState.mowingEndTime))
            ) {
                if (lastKnownMowingTimeRemaining == 0) {
                    lastKnownMowingTimeRemaining = getNextScheduledMinutes()
                }
                mowingState = MowingState(
                    (lastKnownMowingTimeRemaining - mowingTimeRemaining) * 60000 + currentTime,
                    lastKnownMowingTimeRemaining
                )
                dataManager.appData().preferences().saveMowingState(mowingState)
            }

            val isModelF =
                dataManager.appData().robot().getRobotConfig().getType()
                    .toInt() == 5

            view?.showEvent(
                currentTime,
                mowingState,
                dataManager.appData().robot().getSchedule(),
                isModelF,
                mowingState.mowingEndTime - mowingState.mowDuration * 60000L
            )
            requestMowingStatus()
        }
    }

    /**
     * Clears the saved mowing state and sets the remaining time to -1, so the next initMowingTimer
     * call builds a fresh state.
     */
    override fun dismissStopDialog() {
        dataManager.appData().preferences().saveMowingState(null)
        dataManager.appData().robot().getTelemetry().setRemainingTime(
            -1
        )
    }

    /**
     * Pushes the current telemetry mode to the view without caching it, posting a message or
     * touching the timer, unlike updateTelemetryState.
     */
    override fun refreshSystemMode() {
        val currentSystemMode = dataManager.appData().robot().getTelemetry().systemMode()
        val currentAutomaticOperation = dataManager.appData().robot().getTelemetry().automaticOperation()
        view?.onSystemState(currentSystemMode, currentAutomaticOperation)
    }

    override fun getMowZone(): Int = mowingZone

    override fun variant(): String = ""

    override fun saveButtonStage(stage: Int) = dataManager.appData().preferences().saveButtonStage(stage)

    /**
     * A stored button stage of 0 means the stage should be reset.
     */
    override fun shouldResetButtonStage(): Boolean = dataManager.appData().preferences().buttonStage() == 0

    override fun setSelectedRobot(serialNumber: String?) {
        if (serialNumber != null) dataManager.setSelectedSerial(serialNumber)
    }

    /** Asks the robot for its state; the answer (group 1010) feeds the dashboard. */
    override fun observeSchedule() = mowingCommands.requestGroup()

    /**
     * isTurboEnabled and isRtMode both answer true for type 5 robots only.
     */
    override fun isTurboEnabled(): Boolean = robotType() == 5

    override fun isCharging(): Boolean = dataManager.appData().robot().getTelemetry().charging

    override fun isSearchingBase(): Boolean = dataManager.appData().robot().getTelemetry().searchingBase

    /** A robot that mows every day has no next operation to tell (the area shows dashes). */
    override fun hasNoNextOperation(): Boolean = isPowerUser2

    /**
     * Re-sends the last computed mowingZone with the current time format, and does not recompute
     * it.
     */
    override fun requestNextOperation() {
        view?.setRange(mowingZone, dataManager.appData().preferences().timeZoneFormat())
    }

    override fun isRtMode(): Boolean = robotType() == 5

    override fun isScheduleDisabled(): Boolean = !dataManager.isScheduleEnabled()

    /**
     * Offline means neither an IoT link nor a local link.
     */
    override fun isInternetOffline(): Boolean = !dataManager.remoteData().robotConnection().isIotConnected() && !isLocalConnected()

    override fun onFirstConnection() {
        view?.requestPermissions()
    }

    override fun onTutorialShown() = dataManager.appData().preferences().setTipShown(true)

    /**
     * Sends the same default group request as observeSchedule.
     */
    override fun onMowStarted() = mowingCommands.requestGroup()

    private fun robotType() = getMowerType().toInt()

    companion object {
        private const val TAG = "DashboardPresenter"
    }

}
