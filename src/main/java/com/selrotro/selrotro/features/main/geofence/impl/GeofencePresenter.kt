/*
 * Runs the geofence screen for a robot: it keeps an editable copy of the robot's geofence settings
 * plus a second, untouched copy used for rollback, and drives the view from both. After
 * attachView, the presenter listens on the event bus for robot replies and connection changes,
 * polls the robot for its location every 15 seconds, and sends changes through a command sender.
 * Settings load lazily on the first position reply from the robot or the server, so most public
 * methods return early until that has happened. When the robot accepts a change, the new settings
 * go to the server through a debounced stream; when it rejects one, the values roll back to the
 * untouched copy.
 */
package com.selrotro.selrotro.features.main.geofence.impl

import alarms.AlarmClearedEvent
import android.content.Intent
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants.Direction
import com.selrotro.selrotro.data.constant.AppConstants.MessageType
import com.selrotro.selrotro.data.model.request.GeofenceUpdateServerRequest
import com.selrotro.selrotro.data.model.robotmodel.GsmProperties
import com.selrotro.selrotro.extensions.isMostRecent
import com.selrotro.selrotro.extensions.isValidLocation
import com.selrotro.selrotro.extensions.locationToString
import com.selrotro.selrotro.extensions.logError
import com.selrotro.selrotro.extensions.AnalyticsExtensions.logInfo
import com.selrotro.selrotro.extensions.logWarning
import com.selrotro.selrotro.features.main.geofence.contracts.GeofenceCommands
import com.selrotro.selrotro.features.main.geofence.contracts.GeofenceContract
import com.selrotro.selrotro.features.main.geofence.contracts.GeofenceContract2
import com.selrotro.selrotro.features.main.geofence.contracts.GeofenceError
import com.selrotro.selrotro.features.main.geofence.contracts.GeofenceInteractor
import com.selrotro.selrotro.features.main.geofence.contracts.GeofencePresenterContract
import com.selrotro.selrotro.features.main.geofence.contracts.GeofenceRobotState
import events.ConnectionEvent
import events.EventBus
import events.EventResponse
import geofence.GeofenceFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import data.DataManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import settings.GeofenceSettings
import app.ui.theme.LocationProvider
import app.ui.theme.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Extends GeofenceContract2 with the same DataManager; robot state, API access and session token
 * are all read through that DataManager.
 */
class GeofencePresenter @Inject constructor(
    private val interactor: GeofenceInteractor,
    private val dataManager: DataManager
) : GeofenceContract2(dataManager), GeofencePresenterContract {
    /**
     * Built here from the DataManager rather than injected; every robot-side command in this
     * presenter goes through this one instance.
     */
    private val commandSender: GeofenceCommands = GeofenceRobotCommands(dataManager)
    /**
     * Working copy that the user edits; it is assigned only in loadSettingsFromRobot, so callers
     * that can run earlier check isInitialized first.
     */
    private lateinit var geofenceSettings: GeofenceSettings
    /**
     * Built from the same values as geofenceSettings but as a separate instance, and assigned
     * nowhere else, so applyVerifiedSettings can restore the values read at load time.
     */
    private lateinit var verifiedSettings: GeofenceSettings
    /**
     * Holds the enabled flag and radius as they were after the first load; disposeSubscriptions
     * compares the working copy against it to decide whether to report a change to the view.
     */
    private var sentSettings = SentSettings(false, 0)

    private var eventsDisposable: Disposable? = null
    private var dataDisposable: Disposable? = null
    private var locationQueryDisposable: Disposable? = null
    private var robotPollDisposable: Disposable? = null
    private var serverUpdateDisposable: Disposable? = null
    /**
     * Emitter of the debounced server-update stream; null means the stream has not been created
     * yet or was torn down by disposeSubscriptions.
     */
    private var serverEmitter: ObservableEmitter<GeofenceUpdateServerRequest>? = null
    private var serverRetryCount = 0
    private var baseDeleteDisposable: Disposable? = null
    private var sliderDisposable: Disposable? = null
    private var view: GeofenceContract? = null
    /**
     * Makes initSettings run once per presenter instance; disposeSubscriptions does not clear it.
     */
    private var initialized = false

    /**
     * Later checks override earlier ones, so being in the base wins: with status 3 and isInBase
     * both true, the view gets ROBOT_IN_BASE. With neither, it gets ROBOT_OBTAINING_LOCATION.
     */
    private fun updateRobotState() {
        val robot = dataManager.robotState.mower
        var state = GeofenceRobotState.ROBOT_OBTAINING_LOCATION
        if (robot.telemetry.status == 3) {
            state = GeofenceRobotState.ROBOT_IN_OPERATION
        }
        if (robot.telemetry.isInBase) {
            state = GeofenceRobotState.ROBOT_IN_BASE
        }
        view?.showGeofenceError(state)
    }

    /**
     * Called at the start of both position handlers, so whichever reply arrives first creates the
     * settings.
     */
    private fun initSettings() {
        if (initialized) return
        initialized = true

        loadSettingsFromRobot()
        // Clamping comes before the values are recorded, so sentSettings holds the clamped radius.
        // For example, a metric robot radius of 6000 is recorded as 4000, and a disabled geofence
        // is recorded with radius 50.
        clampRadius()

        sentSettings.setEnabled(geofenceSettings.enabled)
        sentSettings.setRadius(geofenceSettings.radius)

        view?.showGeofenceFence(geofenceSettings)
    }

    // Routes connection-layer results by their event group id
    private fun dispatchEvent(event: EventResponse) {
        when (event.groupId()) {
            2019       -> onRadiusAcked(event.isSuccess())
            2020, 2024 -> onRobotParametersRestored(event.isSuccess())
            2021       -> onGeofenceToggleResult(event.isSuccess())
            2023       -> onGeofenceAcked(event.isSuccess())
            2026       -> onRobotPositionRetrieved(event.isSuccess())
            2027       -> onServerPositionRetrieved(event.isSuccess())
            else -> Logger.instance.log(MessageType.EVENT, "GeofencePresenter: unhandled event, groupId = ${event.groupId()}")
        }
    }

    /**
     * The null checks make this idempotent, so repeated attachView calls do not stack subscribers.
     * Both streams deliver on the main thread, where the view is touched.
     */
    private fun subscribeToEvents() {
        if (eventsDisposable == null) {
            eventsDisposable = EventBus.observe(this, EventResponse::class.java)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    Logger.instance.log(MessageType.STAGE, "GeofencePresenter: eventsListener: onEvent: groupId = ${event.groupId()}")
                    // dispatchEvent ignores unknown group ids and only logs them.
                    dispatchEvent(event)
                }, EventErrorHandler, ::onEventsComplete)
        }

        if (dataDisposable == null) {
            // Connection changes are passed straight to onLoadingChanged, which sets the view's
            // visibility from the connected flag.
            dataDisposable = EventBus.observe(this, ConnectionEvent::class.java)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onLoadingChanged(it.isConnected) }, DataErrorHandler)
        }
    }

    private fun onEventsComplete() {
        Logger.instance.log(MessageType.STAGE, "GeofencePresenter: datalistener: OnComplete")
    }

    private fun subscribeToConnectionChanges() {
        if (dataManager.robotState.geofence.isActive) {
            // This is registered only when opened for an active geofence event. The handler resets
            // the geofence once and then unregisters from the same type.
            EventBus.observe(this, AlarmClearedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    resetGeofence()
                    EventBus.unregister(this, AlarmClearedEvent::class.java)
                }
        }
    }

    /**
     * Reads everything from the robot's GSM properties, except the location when a geofence event
     * is active.
     */
    private fun loadSettingsFromRobot() {
        val props = dataManager.robotState.mower.gsmProperties
        val enabled = props.isEnabled()
        val fromNotification = dataManager.robotState.geofence.isActive
        // When the screen was opened from an active geofence event, the alarm is always allowed;
        // otherwise the robot's own flag decides.
        val alarmAllowed = if (fromNotification) true else props.isAlarm
        // A base at exactly (0, 0) counts as no base point, so the center becomes null and
        // toggling or enabling then requires a base.
        val base = if (props.baseLatitude == 0f && props.baseLongitude == 0f) {
            null
        } else LatLng(props.baseLatitude.toDouble(), props.baseLongitude.toDouble())

        // During an active event, the fence starts at the position stored for that event instead
        // of the robot's last reported coordinates.
        val location = if (fromNotification) {
            LocationProvider.createLocation(dataManager.robotState.geofence.latLng)
        } else {
            LocationProvider.createLocation(LatLng(props.robotLatitude.toDouble(), props.robotLongitude.toDouble()))
        }

        val radius = props.radius
        val zoom = props.zoom
        geofenceSettings = GeofenceSettings(fromNotification, fromNotification || alarmAllowed,
            base, location, radius, zoom,
            dataManager)
        verifiedSettings = GeofenceSettings(fromNotification, fromNotification || alarmAllowed,
            base, location, radius, zoom,
            dataManager)
    }

    /**
     * Updates the location only when the reply succeeded and the robot reports a valid GPS fix. In
     * that case the position is also stored, as a string with its time, in the shared geofence
     * state.
     */
    private fun onRobotPositionRetrieved(success: Boolean) {
        Logger.instance.info("onRetrievedGetRobotPosition", "isSuccess: $success")
        initSettings()

        val props = dataManager.robotState.mower.gsmProperties
        var isLocationValid = false
        if (success && props.isGpsValid) {
            val latLng = LatLng(props.robotLatitude.toDouble(), props.robotLongitude.toDouble())
            val location = LocationProvider.createLocation(latLng)
            isLocationValid = true
            dataManager.robotState.geofence.setLocation(location.locationToString())
            dataManager.robotState.geofence.setTime(location.time)
            geofenceSettings.setLocation(location)
            view?.updateGeofenceFence(geofenceSettings, false)
            view?.showGeofenceCount(geofenceSettings.radius)
        } else Logger.instance.debug("Error with location data")

        // The radius is refreshed from the robot and clamped even when the location was rejected.
        geofenceSettings.setRadius(props.radius)

        clampRadius()
        view?.removeGeofenceFence(geofenceSettings)
        // The alarm control shows the allowed flag only for a valid location with the geofence
        // enabled. In every other case it is set to true.
        view?.setGeofenceAlarm(if (isLocationValid && geofenceSettings.enabled) geofenceSettings.isAlarmAllowed else true)
        // This passes false only when all three hold: the alarm is on, the geofence is enabled,
        // and the alarm is not allowed.
        view?.setGeofenceEnabled(!geofenceSettings.isAlarmOn || !geofenceSettings.enabled || geofenceSettings.isAlarmAllowed)
    }

    /**
     * Server positions are used only during an active geofence event; in every other case the
     * reply is dropped before any settings are touched.
     */
    private fun onServerPositionRetrieved(success: Boolean) {
        if (!dataManager.robotState.geofence.isActive) {
            Logger.instance.debug("Got server location while not in Geofence-Event. ignoring server data")
            return
        }

        Logger.instance.debug("Geofence presenter onRetrievedGetServerPosition()")
        initSettings()
        val latLng = dataManager.robotState.geofence.latLng
        val time = dataManager.robotState.geofence.time
        var location: Location = LocationProvider.createLocation(latLng, time)
        if (!success || !location.isValidLocation()) {
            Logger.instance.debug("Error with location data")
        } else {
            val lastUpdate = dataManager.robotState.geofence.lastUpdate
            // When isMostRecent reports that the robot's last update beats the server time, a live
            // robot connection means the server data is dropped. Without a connection, the robot's
            // stored position and timestamp replace the server location.
            if (lastUpdate.isMostRecent(time)) {
                if (dataManager.robotState.connection.isConnected) {
                    Logger.instance.debug("Last location from robot is more updated, already connected to robot, will ignore server data")
                    return
                }
                Logger.instance.debug("Last location from robot is more updated, will use robot data")
                location = LocationProvider.createLocation(dataManager.robotState.geofence.robotLatLng, lastUpdate)
            }
            geofenceSettings.setLocation(location)
            view?.updateGeofenceFence(geofenceSettings, false)
        }
    }

    /**
     * A failed restore clears the drawn fences only when the geofence feature is supported; a
     * successful one is only logged.
     */
    private fun onRobotParametersRestored(success: Boolean) {
        if (success) {
            logInfo(this, "Geofence - robot parameters has been restored successfully")
        } else if (isGeofenceSupported()) {
            view?.clearGeofenceFences()
        }
    }

    private fun onGeofenceToggleResult(success: Boolean) {
        // Without a center, the base-required message is shown whatever the toggle result was.
        if (geofenceSettings.center == null) {
            view?.setGeofenceRadius(R.string.geofence_base_point_is_required)
            return
        }

        if (success) {
            view?.moveGeofenceCenter(geofenceSettings.center!!, geofenceSettings.radius)
            view?.setGeofenceRadius(R.string.geofence_radius_geofence_is_set)
            // A successful toggle is pushed to the server only for robots that support the
            // feature.
            if (isGeofenceSupported()) sendGeofenceUpdateToServer()
        } else view?.setGeofenceRadius(R.string.geofence_base_point_is_required)
    }

    /**
     * On rejection, passing false restores the local radius without sending it back to the robot.
     */
    private fun onGeofenceAcked(success: Boolean) {
        if (success) {
            if (isGeofenceSupported()) sendGeofenceUpdateToServer()
        } else applyVerifiedSettings(false)
    }

    private fun onRadiusAcked(success: Boolean) {
        if (success) {
            if (isGeofenceSupported()) sendGeofenceUpdateToServer()
        } else applyVerifiedSettings(false)
    }

    /**
     * Radius and enabled state are restored independently. The send flag gates only the radius
     * command, while an enabled mismatch always sends setAlarm with the verified value.
     */
    private fun applyVerifiedSettings(send: Boolean) {
        if (geofenceSettings.radius != verifiedSettings.radius) {
            logInfo(this, "GeofenceFragment - restoring radius to ${verifiedSettings.radius}")
            geofenceSettings.setRadius(verifiedSettings.radius)
            view?.setGeofenceZoom(verifiedSettings.radius)
            view?.showGeofenceCount(verifiedSettings.radius)
            // Refreshes the up/down controls because the restored radius may now sit at 50 or at
            // the maximum.
            updateDirectionButtons()
            if (send) commandSender.setRadius(verifiedSettings.radius.toShort())
        }

        if (geofenceSettings.enabled != verifiedSettings.enabled) {
            logInfo(this, "GeofenceFragment - restoring radius to ${verifiedSettings.radius}")
            geofenceSettings.restoreEnabled(verifiedSettings.enabled)
            commandSender.setAlarm(verifiedSettings.enabled)
            view?.showGeofenceFence(geofenceSettings)
        }
    }

    private fun startPolling() {
        startRobotLocationPolling()
    }

    // Debounces server updates through a single long-lived emitter
    private fun sendGeofenceUpdateToServer() {
        // The request is built from the current settings before the stream exists, so the first
        // emission carries the state at the first call.
        val settings = geofenceSettings.toServerRequest()
        serverRetryCount = 0
        // The first call creates the stream, and create's block stores the emitter and emits the
        // first request once the stream is subscribed. Later calls push through the stored
        // emitter. Because of the 500 ms debounce, three calls 100 ms apart produce a single
        // server request with the last settings.
        if (serverEmitter == null) {
            serverUpdateDisposable = Observable.create<GeofenceUpdateServerRequest> { s ->
                serverEmitter = s
                s.onNext(settings)
            }
                .debounce(500L, TimeUnit.MILLISECONDS)
                .subscribe { request ->
                    interactor.updateGeofence(dataManager.api(), dataManager.robotState.session.token!!, request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(UpdateSuccessHandler(this, request), UpdateErrorHandler(this, request))
                }
        } else serverEmitter?.onNext(settings)
    }

    /**
     * Clearing the emitter along with its disposable makes the next server update build a new
     * stream rather than emit into a disposed one.
     */
    override fun disposeSubscriptions() {
        eventsDisposable?.dispose()
        eventsDisposable = null
        dataDisposable?.dispose()
        dataDisposable = null
        locationQueryDisposable?.dispose()
        locationQueryDisposable = null
        robotPollDisposable?.dispose()
        robotPollDisposable = null
        serverUpdateDisposable?.dispose()
        serverUpdateDisposable = null
        serverEmitter = null

        // If the loaded settings differ from the values recorded at load, the view gets the
        // current enabled flag and radius before it is detached. Both branches end with the view
        // cleared.
        if (this::geofenceSettings.isInitialized) {
            if (geofenceSettings.enabled != sentSettings.enabled || geofenceSettings.radius != sentSettings.radius) {
                view?.setGeofenceStatus(geofenceSettings.enabled, geofenceSettings.radius)
            } else {
                view = null
                return
            }
        }
        view = null
    }

    // Keeps the radius between 50 and the unit system's maximum; a disabled geofence falls back to 50
    private fun clampRadius() {
        if (!this::geofenceSettings.isInitialized) return
        // The maximum is 5000 when the unit system is feet and 4000 otherwise. With a metric
        // system, 4200 becomes 4000, 30 becomes 50, and any value of 0 or below becomes 50.
        val maxRadius = if (dataManager.robotState.geofence.unitSystem == R.string.feet) 5000
                        else 4000
        if (!geofenceSettings.enabled || geofenceSettings.radius <= 0) geofenceSettings.setRadius(50)
        else geofenceSettings.setRadius(Math.max(50, Math.min(maxRadius, geofenceSettings.radius)))
    }

    /**
     * Takes the robot's radius as-is, without clamping, and redraws the fence.
     */
    override fun refreshRadiusFromRobot() {
        if (!this::geofenceSettings.isInitialized) return
        geofenceSettings.setRadius(dataManager.robotState.mower.gsmProperties.radius)
        view?.updateGeofenceFence(geofenceSettings, true)
    }

    /**
     * A missing token or serial number is sent as an empty string. retry(3) resubscribes up to
     * three more times after an error, and the outcome is only logged.
     */
    override fun sendImOnItToServer() {
        if (!isGeofenceSupported()) return

        interactor.sendImOnIt(dataManager.api(), dataManager.robotState.session.token ?: "", dataManager.robotState.mower.robotConfig.serialNumber ?: "")
            .retry(3L)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ logInfo(this, "I'm on it event - server updated successfully") },
                { ex -> logInfo(this, "I'm on it event - failed to update server. reason: ${ex.message}") })
    }

    override fun onRadiusSliderMoved(radius: Int?) {
        // The change goes ahead when the feature is unsupported, when no view is attached, or when
        // the view reports the geofence as active. Only a supported robot whose view reports
        // inactive gets the NO_INTERNET list.
        if (!isGeofenceSupported() || view?.isGeofenceActive() != false) {
            radius?.let {
                val convertedRadius = it.convertRadius()
                geofenceSettings.setRadius(convertedRadius)
                // The slider value is stepped up by 50 and clamped before sending. In metric, 300
                // is sent as 350; in feet, a slider value of 900 is converted to 300 and sent as
                // 350.
                increaseRadius()
                sendSettingsToRobot()
            }
        } else view?.showGeofenceList(GeofenceError.NO_INTERNET)
    }

    fun onLoadingChanged(needLoading: Boolean) {
        view?.setGeofenceVisible(needLoading)
    }

    /**
     * Integer division for feet drops the remainder, so 1000 becomes 333; every other unit system
     * leaves the value unchanged.
     */
    fun Int.convertRadius(): Int {
        if (getUnitSystem() == R.string.feet) return this / 3
        return this
    }

    override fun toggleGeofence() {
        if (!this::geofenceSettings.isInitialized) {
            Logger.instance.debug("toggleGeofenceClick(): no settings")
            return
        }

        if (!isGeofenceSupported() || view?.isGeofenceActive() != false) {
            // Disabling is always allowed. Enabling needs a base point or a robot position;
            // without either, the view is told why through updateRobotState.
            val enabled = !geofenceSettings.enabled
            if (!enabled || geofenceSettings.hasBasePoint() || geofenceSettings.hasRobotPosition()) {
                try {
                    // clampRadius uses the state before the toggle. When enabling a disabled
                    // geofence with radius 300, the radius first drops to 50, so setOnOff is sent
                    // with (true, 50, zoom).
                    clampRadius()
                    commandSender.setOnOff(enabled, geofenceSettings.radius.toShort(), geofenceSettings.zoom.toByte())
                } catch (ex: Exception) {
                    Logger.instance.error("Failed to setGeofenceOnOff - ${ex.message} ")
                    return
                }

                // The local flag changes only after the command was handed off without throwing,
                // so a failed send leaves the screen state unchanged.
                geofenceSettings.setEnabled(enabled)
                view?.showGeofenceFence(geofenceSettings)
            } else updateRobotState()
        } else view?.showGeofenceList(GeofenceError.NO_INTERNET)
    }

    override fun updateDirectionButtons() {
        if (this::geofenceSettings.isInitialized) {
            // A negative radius leaves the controls untouched. At the maximum, UP is set true and
            // DOWN false; at 50 it is the reverse; anywhere in between, both are set false.
            if (geofenceSettings.radius >= 0) {
                val max = if (dataManager.robotState.geofence.unitSystem == R.string.feet) 5000
                          else 4000
                if (geofenceSettings.radius == max) {
                    view?.setGeofenceMode(Direction.UP, true)
                    view?.setGeofenceMode(Direction.DOWN, false)
                } else if (geofenceSettings.radius == 50) {
                    view?.setGeofenceMode(Direction.DOWN, true)
                    view?.setGeofenceMode(Direction.UP, false)
                } else {
                    view?.setGeofenceMode(Direction.DOWN, false)
                    view?.setGeofenceMode(Direction.UP, false)
                }
            }
        }
    }

    /**
     * Switches the alarm off and restores the enabled state and radius from the robot. It then
     * clears the active-event flag and address in the shared geofence state, so later server
     * positions are ignored.
     */
    override fun resetGeofence() {
        if (!this::geofenceSettings.isInitialized) return
        geofenceSettings.setAlarmOn(false)
        geofenceSettings.restoreEnabled(dataManager.robotState.mower.gsmProperties.isEnabled())
        geofenceSettings.setRadius(dataManager.robotState.mower.gsmProperties.radius)
        dataManager.robotState.geofence.setActive(false)
        dataManager.robotState.geofence.setAddress("")
        clampRadius()
        view?.showGeofenceHint()
        view?.refreshGeofence()
        view?.updateGeofenceFence(geofenceSettings, true)
    }

    /**
     * One step is 50. At a radius of 50, the result 0 is clamped back to 50, and a disabled
     * geofence always ends at 50.
     */
    fun decreaseRadius() {
        geofenceSettings.setRadius(geofenceSettings.radius - 50)
        clampRadius()
        view?.setGeofenceZoom(geofenceSettings.radius)
        updateDirectionButtons()
        view?.showGeofenceCount(geofenceSettings.radius)
    }

    override fun startRobotLocationPolling() {
        // Disposing first keeps repeated attaches from stacking timers. The interval fires
        // immediately and then every 15 seconds.
        locationQueryDisposable?.dispose()
        locationQueryDisposable = Observable.interval(0L, 15L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onPollingTick()
                // The location request is sent only while the robot network reports a connection.
                // An UninitializedPropertyAccessException is logged, and the timer keeps running.
                if (dataManager.robotNetwork().isConnected) {
                    try {
                        commandSender.requestRobotLocation()
                    } catch (ex: UninitializedPropertyAccessException) {
                        logError("GeofencePresenter", "startQueryForRobotLocation: ", ex)
                    }
                }
            }, PollErrorHandler)
    }

    override fun saveRobotLocation() {
        if (!this::geofenceSettings.isInitialized) return
        if (!isGeofenceSupported() || view?.isGeofenceActive() != false) {
            // The robot coordinates written to the properties are whatever the location holds
            // after clearLocation, narrowed to Float, and then saveLocation is sent.
            geofenceSettings.clearLocation()
            val props: GsmProperties = dataManager.robotState.mower.gsmProperties
            props.robotLatitude = geofenceSettings.location.latitude.toFloat()
            props.robotLongitude = geofenceSettings.location.longitude.toFloat()
            commandSender.saveLocation()
        } else view?.showGeofenceList(GeofenceError.NO_INTERNET)
    }

    /**
     * The unchecked cast throws a ClassCastException if the object does not implement
     * GeofenceContract.
     */
    override fun onViewAttached(view: Any) = attachView(view as GeofenceContract)

    override fun deleteBasePoint() {
        view?.showLoadingDialog(true)

        // Any delete still in flight is disposed first. The loading dialog is hidden on both
        // success and failure.
        baseDeleteDisposable?.dispose()
        baseDeleteDisposable = interactor
            .deleteBase(dataManager.api(), dataManager.robotState.session.token ?: "", dataManager.robotState.mower.robotConfig.serialNumber ?: "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                logInfo(this, "Geofence - gps locations has been deleted successfully")
                // After the server deletes the base, the center is cleared and the radius,
                // alarm-off and save commands go to the robot. toggleGeofence then flips the
                // enabled state, and with no center, enabling works only if a robot position
                // exists.
                geofenceSettings.setCenter(null)
                commandSender.setRadius(geofenceSettings.radius.toShort())
                commandSender.setAlarm(false)
                commandSender.saveLocation()
                toggleGeofence()
                view?.showLoadingDialog(false)
            },
                { ex ->
                    logInfo(this, "Geofence - failed to delete base point. reason: ${ex.message}")
                    view?.showLoadingDialog(false)
                })
    }

    override fun getUnitSystem(): Int = dataManager.robotState.geofence.unitSystem

    fun isGeofenceSupported(): Boolean {
        // isRt is nullable, so a null value counts as not supported; any reported feature is
        // enough on its own.
        return dataManager.robotState.mower.supportedFeatures.featureCount > 0 || dataManager.robotState.mower.robotConfig.isRt == true
    }

    fun attachView(v: GeofenceContract) {
        // The view is set before the subscriptions and polling start, so their first results can
        // reach it.
        this.view = v
        subscribeToEvents()
        startPolling()
        subscribeToConnectionChanges()
    }

    fun sendSettingsToRobot() {
        // Radius goes out as a Short and zoom as a Byte; clamped radii from 50 to 5000 fit in a
        // Short.
        commandSender.sendSettings(geofenceSettings.radius.toShort(), geofenceSettings.zoom.toByte())
    }

    override fun onRadiusSliderReleased(radius: Int?) {
        // The same gate as the other slider handlers, written the other way round: only a
        // supported robot whose view reports inactive is refused.
        if (isGeofenceSupported() && view?.isGeofenceActive() == false) {
            view?.showGeofenceList(GeofenceError.NO_INTERNET)
        } else radius?.let {
            val convertedRadius = it.convertRadius()
            // The converted radius is stored without clamping or stepping. After a
            // SLIDER_TOUCH_TIMEOUT delay, the timer's completion sends the settings to the robot,
            // and its handler receives the view's down arrow when the view is a GeofenceFragment.
            geofenceSettings.setRadius(convertedRadius)
            sliderDisposable = Observable.timer(SLIDER_TOUCH_TIMEOUT, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SliderReleaseHandler((view as? GeofenceFragment)?.binding?.downArrow, this),
                    SliderReleaseErrorHandler,
                    { sendSettingsToRobot() })
        }
    }

    /**
     * Mirrors decreaseRadius: at a metric maximum of 4000, the step to 4050 is clamped back to
     * 4000.
     */
    fun increaseRadius() {
        geofenceSettings.setRadius(geofenceSettings.radius + 50)
        clampRadius()
        view?.setGeofenceZoom(geofenceSettings.radius)
        updateDirectionButtons()
        view?.showGeofenceCount(geofenceSettings.radius)
    }

    /**
     * The value is converted, stepped down by 50 and clamped before sending, so a metric 300 is
     * sent as 250.
     */
    override fun onRadiusStepSet(radius: Int?) {
        if (!isGeofenceSupported() || view?.isGeofenceActive() != false) {
            radius?.let {
                val convertedRadius = it.convertRadius()
                geofenceSettings.setRadius(convertedRadius)
                decreaseRadius()
                sendSettingsToRobot()
            }
        } else view?.showGeofenceList(GeofenceError.NO_INTERNET)
    }

    override fun shareLocation() {
        if (!this::geofenceSettings.isInitialized) return
        val loc = geofenceSettings.location
        // Sharing happens only for a valid location; the text is the maps prefix followed by
        // latitude and longitude separated by a comma.
        if (loc.isValidLocation()) {
            val link = "$SAVED_LOCATION${loc.latitude},${loc.longitude}"
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, "my location")
                putExtra(Intent.EXTRA_TEXT, link)
            }
            view?.handleGeofenceIntent(intent)
        } else logWarning(this, "can't share robot location. reason: invalid coordinates")
    }

    override fun onRadiusSliderStarted(radius: Int?) {
        if (!isGeofenceSupported() || view?.isGeofenceActive() != false) {
            radius?.let {
                val convertedRadius = it.convertRadius()
                geofenceSettings.setRadius(convertedRadius)
                // Same flow as the release handler, except that the handler receives the view's up
                // arrow.
                sliderDisposable = Observable.timer(SLIDER_TOUCH_TIMEOUT, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SliderStartHandler((view as? GeofenceFragment)?.binding?.upArrow, this),
                        SliderStartErrorHandler,
                        { sendSettingsToRobot() })
            }
        } else view?.showGeofenceList(GeofenceError.NO_INTERNET)
    }

    companion object {
        /**
         * Delay in milliseconds between a slider touch and the settings being sent to the robot.
         */
        private const val SLIDER_TOUCH_TIMEOUT = 50L
        private const val SAVED_LOCATION = "http://maps.google.com/maps?saddr="
    }
}
