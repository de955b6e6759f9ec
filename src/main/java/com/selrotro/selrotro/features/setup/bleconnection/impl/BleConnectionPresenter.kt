/*
 * Drives the robot-connection step of setup. Attaching a view with a pending connection request
 * reattaches a robot connection stored in the data manager, then subscribes on the main thread to
 * device events, debug responses and command events. Device events route the view by robot type
 * and profile. Debug responses with certain group ids copy values into the data manager. Command
 * events either clear the found list or pass a found device to the view. A retry window and a
 * fixed 15-second scan timeout bound the waiting, and unsubscribeAll must run before any
 * resubscription because it detaches the connection, unregisters all three event types and
 * disposes every timer.
 */
package com.selrotro.selrotro.features.setup.bleconnection.impl

import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.features.base.BasePresenter
import com.selrotro.selrotro.features.base.BaseView
import com.selrotro.selrotro.features.base.robotconnection.RobotConnection
import data.DataManager
import helpers.ConnectionHelper
import map.MapInteractor
import io.reactivex.disposables.Disposable
import events.CommandEvent
import events.DeviceEvent
import events.EventBus
import events.EventResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.ui.theme.Logger
import app.map.MapView
import model.MapData
import io.reactivex.Observable
import views.ConnectedMapView
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Presenter of the BLE connection setup: connects to the robot, listens to
 * robot and Bluetooth service events and matches found robots by name.
 */
class BleConnectionPresenter @Inject constructor(
    private val interactor: MapInteractor,
    private val dataManager: DataManager

) : BasePresenter<MapView> {

    /**
     * Set to true by the first device event after subscribing and never reset in this class.
     */
    var robotTypeChecked = false
    /**
     * Stays true from scheduleRetry until its timer fires or until unsubscribeAll disposes a live
     * timer; only retryIfAllowed reads it.
     */
    private var canRetry = true
    private val helper = ConnectionHelper(dataManager)
    private var view: MapView? = null

    /**
     * This class only clears the list and hands it to the view with each found device; the scan
     * timeout shows results only while it is empty.
     */
    val pendingItems = ArrayList<Any>()

    private var connectionTimeoutSubscription : Disposable? = null

    private var serviceSubscription : Disposable? = null

    private var retrySubscription : Disposable? = null

    /**
     * The previous timer is disposed first so only the latest delay counts; with the default of
     * 15, canRetry turns false 15 seconds later unless scheduleRetry is called again.
     */
    fun scheduleRetry(delaySeconds: Long = 15L) {
        canRetry = true
        retrySubscription?.dispose()

        retrySubscription = EventBus.runAfterDelay(
            dataManager,
            delaySeconds,
            TimeUnit.SECONDS
        ) { canRetry = false }
    }

    fun retryIfAllowed() {
        if (canRetry) view?.resetMap()
    }

    /**
     * This method and handleConnectionResult behave identically; on connect the current view must
     * be a ConnectedMapView for the cast, and re-attaching rebuilds every subscription.
     */
    fun onConnectionChanged(connected: Boolean) {
        if (connected) {
            unsubscribeAll() // remove all subscriptions and attach again
            attachView(view as ConnectedMapView)
        } else {
            view?.startMapping()

        }
    }

    fun handleConnectionResult(connected: Boolean) {
        if (connected) {
            unsubscribeAll() // remove all subscriptions and attach again
            attachView(view as ConnectedMapView)
        } else {
            view?.startMapping()

        }
    }

    /**
     * The connection is detached before the event types are unregistered, and all three timers are
     * disposed so none fires against a torn-down presenter.
     */
    private fun unsubscribeAll() {
        val robotConnection = dataManager.robotNetwork().getRobotConnection()
        robotConnection?.detach()
        EventBus.unregister(this, DeviceEvent::class.java)
        EventBus.unregister(this, CommandEvent::class.java)
        EventBus.unregister(this, EventResponse::class.java)
        connectionTimeoutSubscription?.dispose()
        serviceSubscription?.dispose()
        // Disposing a running retry timer here ends the retry window, so canRetry is cleared with it.
        if (retrySubscription?.isDisposed == false) canRetry = false
        retrySubscription?.dispose()

    }

    @Suppress("UNCHECKED_CAST")
    private fun connectRobot(view: BaseView) {
        // Only one connection is created and stored on the robot network; later calls reattach
        // that same object to the new view, and the unchecked cast lets this MapView presenter be
        // passed as a BasePresenter<BaseView>.
        if (dataManager.robotNetwork().getRobotConnection() == null) {
            val robotConnection = RobotConnection(view, this as BasePresenter<BaseView>, dataManager)

            dataManager.robotNetwork().setRobotConnection(robotConnection)
        } else {
            dataManager.robotNetwork().getRobotConnection()
                ?.attach(view, this as BasePresenter<BaseView>)
        }
    }

    /**
     * Tears down first, so calling this repeatedly never stacks duplicate subscriptions.
     */
    private fun subscribeAndConnect(view: MapView) {
            unsubscribeAll()
            connectRobot(view)

            var deviceEvents = EventBus.observe(
                this,
                DeviceEvent::class.java
            )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())

            deviceEvents.subscribe(
                {
                    robotTypeChecked = true
                    val type = dataManager.currentRobot().robotConfig.type.toInt()
                    // Robot types 4 and 5 are routed by name; any other type enables the map only
                    // when isPowerUser is exactly true, so null counts as false.
                    if (type == 4 || type == 5) {
                        checkRobotNameAndRoute()
                    } else {
                        view.setMapEnabled(dataManager.user().profile().isPowerUser == true)

                    }
                },

                { it.printStackTrace() }
            )

            // Power users start a command-event scan only while the view is searching; everyone
            // else connects by the robot's serial number, and the !! throws if that serial is
            // null.
            if (dataManager.user().profile().isPowerUser == true) {
                if (view.isSearching()) {
                    subscribeServiceEvents()
                }
            } else {
                // This early return also skips the debug-response subscription below.
                if (!view.isMappingActive()) return

                val robotConnection = dataManager.robotNetwork().getRobotConnection()
                robotConnection?.connect(
                    dataManager.currentRobot().robotConfig.serialNumber!!
                )
            }

            // Subscribe to Debug data
            var debugResponses = EventBus.observe(
                this,
                EventResponse::class.java
            )
                .observeOn(AndroidSchedulers.mainThread())

            debugResponses.subscribe(
                {
                    onDebugResponse(it)
                },

                { it.printStackTrace() }
            )
    }

    /**
     * Groups 1010 and 1027 both save the rble version and 1070 stores the robot name; a failed
     * response, or any other group, is only logged.
     */
    private fun onDebugResponse(responseEvent: EventResponse) {
        Logger.d("Debug Response result","Debug Request group completed ${responseEvent.groupId()} and finish successfully ${responseEvent.isSuccess()}")
        if (responseEvent.groupId() == 1010 && responseEvent.isSuccess()) {

            Logger.i(AppConstants.MessageType.EVENT,"BleConnectionPresenter: groupId(robotState): isSuccess = " + responseEvent.isSuccess() + ": onRetrievedRobotState")

           saveRbleVersion(responseEvent.isSuccess(), responseEvent.groupId())

        }
        else if (responseEvent.groupId() == 1027 && responseEvent.isSuccess()) {

            Logger.i(AppConstants.MessageType.EVENT,"BleConnectionPresenter: groupId(robotTelemetry): isSuccess = " + responseEvent.isSuccess() + ": onRetrievedRobotState")

            saveRbleVersion(responseEvent.isSuccess(), responseEvent.groupId())
        }

        else if (responseEvent.groupId() == 1070 && responseEvent.isSuccess()) {

            Logger.i(AppConstants.MessageType.EVENT,"BleConnectionPresenter: groupId(getSerialNumber): isSuccess = " + responseEvent.isSuccess() + ": onRetrievedSerialNumber")
           storeConnectionCredentials()

        }
    }

    /**
     * Copies the rble version from the current robot's config into the data manager.
     */
    private fun saveRbleVersion(value: Boolean, groupId: Int) {
            val rbleVersion = dataManager.currentRobot().robotConfig.rbleVersion
            dataManager.setRbleVersion(rbleVersion)

    }


    /**
     * Copies the robot name from the current robot's connection credentials into the data manager.
     */
    private fun storeConnectionCredentials() {
        val connectionCredentials = dataManager.currentRobot().connectionCredentials
        dataManager.setRobotName(connectionCredentials.robotName)

    }


    private fun checkRobotNameAndRoute() {
        val robotConfig = dataManager.currentRobot().robotConfig
        val customName = robotConfig.customName

        // isPowerUser != false is true for both true and null, so the map is cleared only when the
        // profile is definitely not a power user and the custom name is null or blank.
        if (!customName.isNullOrBlank() || dataManager.user().profile().isPowerUser != false) {
            view?.onMapReady()
        } else {
            view?.clearMap()
        }
    }

    /**
     * Emits once after 15000 ms; with no pending items the view shows scan results, otherwise the
     * subscription is disposed.
     */
    fun startConnectionTimeout() {
        connectionTimeoutSubscription =
            Observable.timer(15000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        if (pendingItems.isEmpty()) {
                            view?.showScanResults()
                        }

                        else {
                            connectionTimeoutSubscription?.dispose()
                        }
                    },

                    { it.printStackTrace() }
                )
    }

    /**
     * Subscribes to CommandEvent via EventBus, asks the robot connection to connect
     * and starts the connection timeout.
     */
    fun subscribeServiceEvents() {
        // Requires an attached view, since the !! throws when view is null.
        if (!view?.isMappingActive()!!) {
            return
        }

        // Starts every scan from an empty list and an error state until devices arrive.
        pendingItems.clear()
        view?.showMapError()

        var serviceEvents = EventBus
            .observe(
                this,
                CommandEvent::class.java
            )
            .observeOn(AndroidSchedulers.mainThread())

        serviceEvents.subscribe(
            {
                onBluetoothServiceEvent(it)
            },

            { it.printStackTrace() }
        )

        // Power-user scans connect with a fixed "PowerUser" argument instead of a serial number,
        // then start the 15-second timeout.
        val n = dataManager.robotNetwork().getRobotConnection()
        n?.connect("PowerUser")

        startConnectionTimeout()
    }

    /**
     * Handles incoming CommandEvent for BLE service data.
     *
     * @param bluetoothServiceEvent The BLE service event.
     */
    fun onBluetoothServiceEvent(bluetoothServiceEvent: CommandEvent) {
        val command = bluetoothServiceEvent.command()

        // 80 resets the found list, 92 carries a found device in its data
        when (command) {
            // Resets the same state as the start of subscribeServiceEvents.
            80 -> {

                pendingItems.clear()
                view?.showMapError()

                return

            }

            92 -> {
                // Both values are required; the !! below throws if the event has no data or either
                // key is missing.
                val scanResult =
                    bluetoothServiceEvent.data()?.getString("aa")

                val macAddress =
                    bluetoothServiceEvent.data()
                        ?.getString("a")

                view?.showMapPoints(
                    MapData(
                        macAddress!!,
                        scanResult!!
                    ),
                    pendingItems
                )
                return
            }

            else -> {}
        }
    }

    /**
     * Attaches the view and, when a connection was requested, starts connecting.
     */
    fun attachView(v: MapView) {
        this.view = v

        // Without a connection request the view is only stored, and no subscriptions are made.
        if (!dataManager.robotNetwork().connectionManager().isConnectionRequested) return

        // The request is kept here, so a later attach with a ready map can still consume it.
        if (!v.isMapReady()) {
            v.stopMapping()
            return
        }

        // The request is cleared before subscribing, so each request starts at most one
        // connection.
        dataManager.robotNetwork().connectionManager().clearConnectionRequest()

        subscribeAndConnect(v)
    }

    fun onStart() {}

    /**
     * Teardown runs while view is still set, then the reference is dropped so later callbacks
     * using view?. do nothing.
     */
    override fun detachView() {
        unsubscribeAll()
        view = null
    }

    fun matchesSavedRobot(robotName: String): Boolean {

        // An empty saved name never matches; on a match the full scanned name replaces the saved
        // one.
        if (dataManager.robotName().isNotEmpty()) {
            // A robot name was saved.
            val savedName = dataManager.robotName()
            // Matching uses only the last four characters of the scanned name, for example
            // "Robot1234" matches any saved name ending in "1234". A name shorter than four
            // characters does not match.
            if (robotName.length < 4) return false
            val lastFour = robotName.substring(robotName.length - 4)

            if (savedName.endsWith(lastFour)) {
                dataManager.setRobotName(robotName)
                return true
            }
        }
        return false
    }

    /**
     * Applies the same last-four-character match, but only when the setup step is
     * "burning_completed" or "rebooting_step"; any other step returns false without comparing
     * names.
     */
    fun matchRobotAfterBurn(robotName: String): Boolean {
        val setupStep = dataManager.setupStep()
        val isBurningStage =
            setupStep == "burning_completed" ||
                    setupStep == "rebooting_step"

        if (isBurningStage) {
            val savedName = dataManager.robotName()
            if (robotName.length < 4) return false
            val lastFour = robotName.substring(robotName.length - 4)

            if (savedName.endsWith(lastFour)) {
                dataManager.setRobotName(robotName)
                return true
            }
        }
        return false
    }
}
