/*
 * Presents robot status, mowing progress and location for an info screen, driven by a bound
 * RobotStatusView and by replies on the shared EventBus. bindView must come first: it stores the
 * view, subscribes to EventResponse and starts or stops the timers according to connectivity, and
 * onDestroy undoes each of these steps. Event handlers read the robot and preference state kept in
 * DataManager, then either update fields (totalWeight and doneWeight) or call back into the view.
 * Derived properties such as statusMessage, remainingTime and statusTextRes read those fields and
 * the same local state whenever the view asks for them.
 */
package com.selrotro.selrotro.features.main.info.details.impl

import android.content.Intent
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants.OperatingZone
import com.selrotro.selrotro.data.local.ConnectionState
import com.selrotro.selrotro.extensions.convertArea
import com.selrotro.selrotro.extensions.isLocationEnabled
import com.selrotro.selrotro.extensions.isMostRecent
import com.selrotro.selrotro.extensions.isValidLocation
import com.selrotro.selrotro.extensions.logMessage
import com.selrotro.selrotro.extensions.requestLocationPermission
import com.selrotro.selrotro.extensions.setTimeFromMinutes
import com.selrotro.selrotro.extensions.showLocationSettings
import com.selrotro.selrotro.extensions.toLatLng
import com.selrotro.selrotro.extensions.toLocalizedString
import com.selrotro.selrotro.features.App
import data.DataManager
import events.EventBus
import events.EventResponse
import helper.RobotHelper
import info.InfoFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import app.ui.robotstatus.InfoContract
import app.ui.robotstatus.RobotStatusView
import app.ui.theme.LocationProvider
import app.ui.theme.Logger
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class InfoPresenter @Inject constructor(
     private val dataManager: DataManager
) : InfoContract,

    ConnectionState.RepositoryListener {

    /**
     * Sum of zone weights counted by calculateProgress; set to -1 when seven zones were disabled,
     * which remainingTime passes through as-is.
     */
    private var totalWeight: Int = 0
    private var doneWeight: Int = 0
    /**
     * Nullable so that event callbacks arriving after onDestroy call nothing on a destroyed view.
     */
    private var view: RobotStatusView? = null
    private var refreshDisposable: io.reactivex.disposables.Disposable? = null
    private var pollDisposable: io.reactivex.disposables.Disposable? = null
    private var extraDisposable: io.reactivex.disposables.Disposable? = null
    private var eventDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Only created in bindView, so onDestroy relies on bindView having run before it.
     */
    lateinit var disposables: io.reactivex.disposables.CompositeDisposable

    private val robotHelper: RobotHelper = RobotHelper(dataManager)


    override fun attachView(view: Any) {
        bindView(view as RobotStatusView)
    }

    private fun subscribeToEvents() {
        // The guard stops a second subscription when bindView runs twice; onDestroy sets this back
        // to null so a later bind subscribes again.
        if (eventDisposable == null) {
            eventDisposable = EventBus.observe(this, EventResponse::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onEventResponse(it) }, { it.printStackTrace() })
        }
    }

    /**
     * Routes each reply by request id. Only 1076 is split by success into progress or battery
     * display, 1010 acts only on success, and 2026 and 2027 hand the success flag on to their
     * handlers. Any other id is ignored.
     */
    override fun onEventResponse(eventResponse: EventResponse) {
        Logger.instance.e("Response result", "Info Request group completed ${eventResponse.requestId()} and ${eventResponse.isSuccess()}")
        when {
            eventResponse.requestId() == 1076 && eventResponse.isSuccess() -> calculateProgress()
            eventResponse.requestId() == 1076 && !eventResponse.isSuccess() -> view?.showRobotBattery()
            eventResponse.requestId() == 1010 && eventResponse.isSuccess() -> view?.showRobotOffline()
            eventResponse.requestId() == 2026 -> onRobotPosition(eventResponse.isSuccess())
            eventResponse.requestId() == 2027 -> onServerPosition(eventResponse.isSuccess())
            eventResponse.requestId() == 2030 -> handleShuntChange()
            else -> {
            }
        }
    }

    override fun bindView(v: RobotStatusView) {
        // The view is stored before refreshState so that startUpdates and stopUpdates have a
        // target for their view calls.
        this@InfoPresenter.view = v
        this@InfoPresenter.subscribeToEvents()
        this@InfoPresenter.view?.showRobotSignal()
        this@InfoPresenter.refreshState()
        disposables = io.reactivex.disposables.CompositeDisposable()
        // Registers for connection changes; the matching removeListener in onDestroy keeps the
        // presenter from being called after teardown.
        dataManager.local().connection().addListener(this@InfoPresenter)
    }

    override fun onDestroy() {
        // Tears down in roughly reverse order of bindView: event subscription, timers, composite,
        // connection listener, and finally the view reference.
        this@InfoPresenter.unsubscribeEvents()
        this@InfoPresenter.refreshDisposable?.dispose()
        this@InfoPresenter.pollDisposable?.dispose()
        this@InfoPresenter.extraDisposable?.dispose()
        disposables.dispose()
        this@InfoPresenter.eventDisposable?.dispose()
        this@InfoPresenter.eventDisposable = null
        dataManager.local().connection().removeListener(this@InfoPresenter)
        view = null
    }

    private fun releaseHelper() {
        // The helper's own uninitialized state is swallowed here, so releasing before setup is a
        // no-op.
        try {
            robotHelper.release()
        } catch (ex: UninitializedPropertyAccessException) {
        }
    }

    private fun startPeriodicRefresh() {
        // The previous timer is disposed first so that repeated calls never leave two refresh
        // loops running.
        refreshDisposable?.dispose()
        // Zero initial delay, so the first refresh fires at once and then every 60 seconds,
        // delivered on the main thread.
        val disposable = io.reactivex.Observable.interval(0L, 60L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ robotHelper.refresh() }, { it.printStackTrace() })
        refreshDisposable =disposable
    }

    private fun startPolling() {
        pollDisposable?.dispose()
        // Fires immediately and then every 15 seconds; each tick requests an update and, only
        // while the GSM link is active, also polls the robot.
        val disposable = io.reactivex.Observable.interval(
            0L,
            15L,
            TimeUnit.SECONDS
        )
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                requestUpdate()
                if (dataManager.remote().gsm().isActive()) {
                    try {
                        robotHelper.poll()
                    }catch (ex: UninitializedPropertyAccessException) {}
                }
            }, { it.printStackTrace() })
        pollDisposable = disposable
    }

    override fun startUpdates() {
        // Only mower-compatible robots get the refresh loop; others have the feature disabled on
        // the view instead. Alerts are cleared in both cases.
        if (isMowerCompatible) {
            startPeriodicRefresh()
        } else {
            view?.setFeatureEnabled(false)
        }

        view?.clearRobotAlerts()
    }

    override fun stopUpdates() {
        // Stopping both timers here means a connection loss halts polling as well as the periodic
        // refresh.
        refreshDisposable?.dispose()
        pollDisposable?.dispose()
        view?.hideRobotStatus()
    }

    override fun refreshState() {
        // Called from bindView and, as a connection listener, on connectivity changes: online
        // starts updates and offline stops them.
        if (dataManager.local().connection().isOnline()) {
            startUpdates()
        } else {
            stopUpdates()
        }
    }

    override fun onResume() {
        // Location, polling and helper release only run for signed-in users who are not power
        // users.
        if (isSignedIn && !isPowerUser4) {
            updateLocation()
            startPolling()
            releaseHelper()
        }
    }

    override val batteryLevel: Int
        get() = dataManager.local().robot().telemetry.batteryLevel()

    override val isCharging: Boolean
        get() = dataManager.local().robot().telemetry.chargingState() == 2

    override val isConnected: Boolean
        get() = dataManager.local().connection().isConnected()

    /**
     * Same type check as isSupportedRobot: only type 5 is excluded.
     */
    override val isMowerCompatible: Boolean
        get() = dataManager.local().robot().robotConfig.type.toInt() != 5

    private val isPowerUser4: Boolean
        get() = dataManager.local().user().isPowerUser == true

    /**
     * True only for type 4 robots whose config is not RKS.
     */
    override val isRtkMower: Boolean
        get() = dataManager.local().robot().robotConfig.type.toInt() == 4 &&
                !dataManager.local().robot().robotConfig.isRks

    private val isSignedIn: Boolean
        get() = dataManager.local().preferences().isSignedIn()

    override val isSupportedRobot: Boolean
        get() = dataManager.local().robot().robotConfig.type.toInt() != 5

    override val isNotType4: Boolean
        get() = dataManager.local().robot().robotConfig.type.toInt() != 4

    override val lawnSize: Double
        get() {
            // Any unit system other than the feet resource counts as metric for the area
            // conversion.
            val isMetric = unitSystem != R.string.feet
            return dataManager.local().robot().telemetry.lawnArea().convertArea(isMetric)
        }

    override val progressPercent: Int
        get() = if (totalWeight > 0) (doneWeight * 100 / totalWeight) else 0

    override val programName: String?
        get() {
            // Assumes the bound view is an InfoFragment; returns null when it has no context, and
            // yields a localized empty string unless the robot is charging and a program exists
            // for its type.
            val context = (view as InfoFragment).context
            return if (context == null) null else (
                if (view?.isRobotCharging!!) dataManager.local().robot().programReport.programs()
                    .forType(dataManager.local().robot().robotConfig.type)?.details()?.name() ?: "" else ""
            ).toLocalizedString(context)
        }

    /**
     * Checks run off the main thread with only a weak reference to the application, and stop
     * silently if it has been collected. Permission is requested when location is off; otherwise
     * the settings screen is shown.
     */
    override fun openLocationSettings(z: Boolean) {
        val application = (App.instance() as App)
        val function1 = object :Function1<AnkoAsyncContext<App>,Unit> {
            override fun invoke(asyncContext: AnkoAsyncContext<App>) {
                val context = asyncContext.weakRef.get()
                if (context == null)
                    return
                if (!context.isLocationEnabled())
                    this@InfoPresenter.requestLocationPermission()
                else
                    this@InfoPresenter.showLocationSettings(context)
            }
        }
        application.doAsync(function1)
    }
    /**
     * Returns -2 when there is no program and passes -1 through when progress is unavailable;
     * otherwise total minus done, e.g. 100 - 50 gives 50.
     */
    override val remainingTime: Int get() =
        if (dataManager.local().robot().programReport.hasProgram())
            if (totalWeight != - 1) totalWeight - doneWeight
            else totalWeight
    else
        -2

    /**
     * Picks whichever stored fix is newer. Despite their names, isGsmSuccess holds the server fix
     * time and gsmLastUpdate holds the robot fix time.
     */
    private val robotLocation: Location
        get() {
            val isGsmSuccess = dataManager.local().preferences().serverLocationTime()
            val gsmLastUpdate = dataManager.local().preferences().robotLocationTime()
            return if (gsmLastUpdate.isMostRecent(isGsmSuccess)) {
                LocationProvider.createLocation(dataManager.local().preferences().robotLatLng(), gsmLastUpdate)
            } else {
                LocationProvider.createLocation(dataManager.local().preferences().serverLatLng(), isGsmSuccess)
            }
        }

    /**
     * Returns the status string resource (or -1 when a start time is supplied instead), the
     * calendar for that time, and the time-pattern resource chosen by robot family.
     */
    override val statusMessage: Triple<Int, Calendar?, Int>
        get() {
            val statusString: Int
            var statusStringWithTime: Calendar? = null

            val titleString = if (dataManager.local().preferences().robotFamily() == 12) R.string.info_time_pattern_12 else R.string.info_time_pattern
            // Only type 4 robots need 95 battery before the program-name checks; for others the
            // threshold of 0 only catches a negative level.
            val minBatteryLevel = if (dataManager.local().robot().robotConfig.type.toInt() == 4) 95 else 0
            // Checks run in priority order and the first match wins: error, charging state 1,
            // undocked, not charging, type 4 with days mask 127, then low battery.
            if (dataManager.local().robot().telemetry.hasError()) {
                view?.showRobotError()
                statusString = R.string.info_status_error
            } else if (dataManager.local().robot().telemetry.chargingState() == 1) {
                view?.showRobotError()
                statusString = R.string.info_status_charging_starts
            } else if (!dataManager.local().robot().telemetry.isDocked()) {
                view?.showRobotError()
                statusString = R.string.info_status_not_scheduled
            } else if (!view?.isRobotCharging!!) {
                view?.showRobotError()
                statusString = R.string.info_status_not_charging
            } else if (dataManager.local().robot().robotConfig.type.toInt() == 4 && dataManager.local().robot().programReport.daysMask() == 127) {
                view?.showRobotError()
                statusString = R.string.schedule_active
            } else if (dataManager.local().robot().telemetry.batteryLevel() < minBatteryLevel) {
                view?.showRobotError()
                statusString = R.string.info_status_charging_first
            } else {
                val programName = this.programName
                if (programName != null && programName.isNotEmpty()) {
                    statusString = R.string.info_status_not_scheduled
                } else if (dataManager.local().robot().robotConfig.type.toInt() == 5 && dataManager.local().robot().telemetry.isSecondaryArea()) {
                    statusString = R.string.info_status_not_scheduled
                } else {
                    val calendar = Calendar.getInstance()
                    val nextStart = dataManager.local().robot().programReport.nextStartMinutes()
                    // 0xFFFF from nextStartMinutes takes the not-scheduled branch; any other value
                    // becomes a start time.
                    if (nextStart == 0xFFFF) {
                        view?.showRobotError()
                        statusString = R.string.info_status_not_scheduled
                    } else {
                        view?.showRobotError()
                        // 1440 is added before the calendar is set, e.g. nextStart 600 becomes
                        // 2040.
                        val start = nextStart + 1440
                        calendar.setTimeFromMinutes(start)
                        statusString = -1
                        statusStringWithTime = calendar
                    }
                }
            }

            return Triple(statusString, statusStringWithTime, titleString)
        }

    override val statusTextRes: Int
        get() {
            // Stays at the no-zone default unless the robot is docked, charging, has no program
            // name, is not in a secondary area and has a next start other than 65535.
            var statusTextResId = R.string.info_no_zone_point

            if (dataManager.local().robot().telemetry.isDocked()) {
                if (view?.isRobotCharging!!) {
                    val programName = this.programName
                    if ((programName == null || programName.isEmpty())
                        && !dataManager.local().robot().telemetry.isSecondaryArea()
                        && dataManager.local().robot().programReport.nextStartMinutes() != 65535
                    ) {
                        // A missing view or model gives -1, which matches no branch and keeps the
                        // default.
                        val modelType = view?.getRobotModel()?.type ?: -1
                        when (modelType) {
                            0 -> statusTextResId = R.string.info_zone_point_main
                            1 -> statusTextResId = R.string.arc_main_zone
                            2 -> statusTextResId = R.string.arc_sub_zone
                        }
                    }
                }
            }

            return statusTextResId
        }

    override val titleRes: Int
        get() = if (unitSystem == R.string.feet) {
            R.string.unit_height_inch
        } else {
            R.string.unit_height_cm
        }

    private val unitSystem: Int
        get() = dataManager.local().preferences().unitSystem()

    override fun shareLocation() {
        val location = robotLocation
        // An invalid fix only logs and returns, so no share intent reaches the view.
        if (!location.isValidLocation()) {
            logMessage("can't share robot location. reason: invalid coordinates")
            return
        }

        // Builds a maps link from the chosen fix and hands a plain-text send intent to the view to
        // start.
        val shareBody =
            "http://maps.google.com/maps?saddr=" + location.latitude + "," + location.longitude
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "my location")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        view?.handleRobotIntent(sharingIntent)
    }

    private fun calculateProgress() {
        // Both sums are reset on every reply, so progress is recomputed from scratch rather than
        // accumulated.
        totalWeight = 0
        doneWeight = 0
        var numDisabled = 0
        for (zone in dataManager.local().robot().rsRcStartingPoints.zones) {
            // Only enabled zones with non-null, non-zero coverage are considered at all.
            if (zone.isEnabled() && zone.coverage() != null && zone.coverage() != 0) {
                // Index of the operating zone in the lawn zone list
                var zoneCounter = when (zone.zone()) {
                    OperatingZone.MAIN -> 0
                    OperatingZone.SEPARATE_A -> 1
                    OperatingZone.SEPARATE_B -> 2
                    OperatingZone.SUB_1 -> 3
                    OperatingZone.SUB_2 -> 4
                    OperatingZone.SUB_3 -> 5
                    OperatingZone.SUB_4 -> 6
                    else -> OperatingZone.UNDEFINED.toInt()
                }
                // Lawn entries for SEPARATE_A and SEPARATE_B; zones equal to either are skipped,
                // so separate areas never add to the totals.
                val idealSeperateList = arrayListOf(
                    dataManager.local().robot().lawn.zones()[OperatingZone.SEPARATE_A.toInt()],
                    dataManager.local().robot().lawn.zones()[OperatingZone.SEPARATE_B.toInt()]
                )
                val robotZone = dataManager.local().robot().lawn.zones()[zoneCounter]
                // A weight of -1 or lower counts the zone as disabled instead of adding its
                // weights.
                if (robotZone.weight() > -1) {
                    if (idealSeperateList.contains(robotZone)) {
                        continue
                    }
                    totalWeight += robotZone.weight()
                    doneWeight += robotZone.mowedWeight()
                } else
                    ++numDisabled
            }
        }
        // No zone is enabled so progress is not available.
        if (numDisabled == 7) totalWeight = -1

        // The view is told to redraw after the sums change so it can read progressPercent and
        // remainingTime.
        view?.showRobotMowing()
    }

    private fun onRobotPosition(z: Boolean) {
        Logger.instance.e("Info Screen - onRetrievedGetRobotPosition", "isSuccess: $z")
        val navData = dataManager.local().robot().gsmProperties
        // The fix is only stored when the request succeeded and the navigation data holds a
        // location; the stored time is what robotLocation and onServerPosition later compare.
        if (z && navData.hasLocation()) {
            val gsmLastUpdate: Location = LocationProvider.createLocation(LatLng(navData.latitude(), navData.longitude()))
            dataManager.local().preferences().setRobotLatLng(gsmLastUpdate.toLatLng())
            dataManager.local().preferences().setRobotLocationTime(gsmLastUpdate.time)
            view?.updateRobotLocation(gsmLastUpdate)
        } else {
            Logger.instance.d("Error with location data")
        }
    }

    private fun onServerPosition(z: Boolean) {
        Logger.instance.d("Info Screen - onRetrievedGetServerPosition")
        // Starts from the stored server fix; if the stored robot fix is newer, that one is shown
        // instead, unless the robot is connected, in which case the view is left unchanged.
        val serverTime = dataManager.local().preferences().serverLocationTime()
        var gSMLocation = LocationProvider.createLocation(
            dataManager.local().preferences().serverLatLng(),
            serverTime
        )
        if (z && gSMLocation.isValidLocation()) {
            val robotTime = dataManager.local().preferences().robotLocationTime()
            if (robotTime.isMostRecent(serverTime)) {
                if (dataManager.local().connection().isRobotConnected()) {
                    Logger.instance.d(
                        "Last location from robot is more updated, already connected to robot, will ignore server data"
                    )
                    return
                }
                Logger.instance.d("Last location from robot is more updated, will use robot data")
                gSMLocation = LocationProvider.createLocation(
                    dataManager.local().preferences().robotLatLng(),
                    robotTime
                )
            }
            view?.updateRobotLocation(gSMLocation)
        } else Logger.instance.d("Error with location data")
    }

    private fun handleShuntChange() {
        // Negative shunt values are ignored; any other value triggers a status redraw.
        val shunt = dataManager.local().robot().rkShunt.value()
        if (shunt < 0) return
        view?.refreshRobotStatus()
    }


    /** Asks the robot for its state; its answer comes as EventResponse 1010. */
    private fun requestUpdate() = robotHelper.refresh()

    private fun unsubscribeEvents() {
        // Only unregisters from the bus; onDestroy also disposes and clears eventDisposable.
        EventBus.unregister(this, EventResponse::class.java)

    }

    private fun updateLocation() {
        // Shows the newer of the stored robot and server fixes, as chosen by robotLocation.
        view?.showRobotHome()
        view?.showRobotLocation(robotLocation)
    }
}
