/*
 * Drives a remote-control ConnectionView for the robot. attachView stores the view, sends a bundle
 * with X set to 2, caches the robot type and subscribes to EventBus responses. onStop undoes this:
 * it unsubscribes, sends X set to 0 and drops the view. Event groups 1010, 1027 and 2030 come back
 * on the main thread into refreshControls and notifyShuntReady. The released and touching flags
 * track the remote and drive buttons, so compression, keep-alive and retry policy follow the pair
 * of presses.
 */
package com.selrotro.selrotro.features.main.remotecontrol.impl

import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import app.ui.connection.ConnectionView
import app.ui.connection.RemoteControlInteractor
import app.ui.connection.RemoteControlView
import app.ui.theme.Logger
import commands.CommandSender
import data.DataManager
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.extensions.currentDate
import com.selrotro.selrotro.extensions.elapsedSince
import io.reactivex.android.schedulers.AndroidSchedulers
import events.EventBus
import events.EventResponse
import io.reactivex.Completable
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Presenter for the robot remote control screens
 */
class RemoteControlPresenter @Inject
constructor(
    private val interactor: RemoteControlInteractor,
    private val dataManager: DataManager
)
    : RemoteControlView {

    // All setup lives in attachView, so onViewReady must run before onStop, which dereferences
    // lastTouchTime with !!.
    override fun onViewReady(view: ConnectionView) {
        this.attachView(view)
    }

    // Built once from the injected DataManager and shared by onReleaseAll and onGoHomeClick.
    private val commandSender = CommandSender(dataManager)


    private var view: ConnectionView? = null
    private var lastTouchTime : Date? = null
    private var robotType : Byte = 0

    // released is false only while the remote button is held. touching becomes true only when the
    // drive button is pressed during that hold.
    private var released = true
    private var touching = false
    private var telemetryPaused: Boolean = false

    private val timeoutSeconds = 30L

    /**
     * Notify the view once the shunt reports a valid value
     */
    private fun notifyShuntReady() {
        // A negative shunt reading is treated as not ready, so the view is told to connect only
        // once group 2030 arrives with a value of 0 or more.
        if (dataManager.currentSession().mower().rkShunt.value() >= 0) {
            view?.onConnect()
        }
    }

    /**************************************************************************************************
     * BASE REMOTE CONTROL VIEW
     **************************************************************************************************/

    /**********************
     * UI CALLBACKS
     ***********************/
    override fun onStop() {
        // Order matters here: unsubscribe first so no event reaches a view that is about to be
        // cleared, then send speed 0, then report the time elapsed since attachView.
        val bundle = Bundle()

        //Stop listening for robot status changes
        unsubscribeEvents()

        //Set our speed to 0
        bundle.putInt("X", 0)
        dataManager.networkService().transport().getRobotClient()?.sendBundle(bundle)
        if (view != null) {
            view!!.setHost(currentDate().elapsedSince(lastTouchTime!!))
        }
        view = null

    }

    override fun isTelemetryActive(): Boolean {
        return dataManager.currentSession().mower().telemetry.state() == 2
    }

    override fun setSpeedAdjust( automatic : Boolean, fastLevel : Boolean){

        // The same flag is written to fastSpeed or slowSpeed depending on automatic, and
        // onSpeedLevelChanged reads those two settings back.
        if(automatic) dataManager.currentSession().settings().fastSpeed = fastLevel
        else dataManager.currentSession().settings().slowSpeed = fastLevel
    }

    override fun refreshControls(){
        if (dataManager.currentSession().mower().telemetry.state() == 2) {
            view?.showReconnecting()
        } else if (!telemetryPaused) {
            view?.showConnected()
        }
    }

    override fun onReleaseAll() {
        // Type 5 robots address the RX/RT zone id and every other type the RC/RS/RK one. Command 0
        // is sent, and the robot listener is then cleared.
        if (dataManager.currentSession().mower().robotConfig.type == 5)
            commandSender.sendCommand(0, AppConstants.OperatingZone.CURRENT_RX_RT.id, 0)
        else  commandSender.sendCommand(0, AppConstants.OperatingZone.CURRENT_RC_RS_RK.id, 0)
        dataManager.currentSession().settings().setRobotListener(null)
    }



    override fun onJoystickMoved(x : Int, y: Int) {
        // Driving is blocked only for type 4 with a shunt value above -1. For example, type 4 with
        // shunt 0 does not drive, type 4 with shunt -1 does, and type 3 always drives.
        if (
            dataManager.currentSession().mower().robotConfig.type != 4 ||
            dataManager.currentSession().mower().rkShunt.value() <= -1
        ) {
            interactor.drive(dataManager, touching, x, y)
        }
    }

    /**
     * Logs the received robot status and refreshes the controls
     */
    fun onRobotStatusReceived(status: Boolean) {
        Logger.log("Robot status data obtained $status")

        refreshControls()
    }

    fun onEventReceived(eventResponse: EventResponse) {
        when {
            // Groups 1010 and 1027 are handled identically, and any other group id is ignored.
            eventResponse.groupId() == 1010 -> onRobotStatusReceived(eventResponse.isSuccess())
            eventResponse.groupId() == 1027 -> onRobotStatusReceived(eventResponse.isSuccess())
            eventResponse.groupId() == 2030 -> notifyShuntReady()
        }
    }


    /**
     * Subscribe post events
     */
    fun subscribeEvents() {
        // The subscription is keyed on this presenter, which is how unsubscribeEvents removes it.
        // Errors go to an empty handler, so a failing stream just stops delivering.
        EventBus.observe(
            this,
            EventResponse::class.java
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {eR -> onEventReceived(eR)},
                {}
            )

    }

    /**
     * Unsubscribe post events
     */
    fun unsubscribeEvents() {
        EventBus.unregister(this, EventResponse::class.java)
    }


    /**
     * given touch event, press or release user's driving capabilities
     */
    override fun onDriveTouch(motionEvent: MotionEvent) {
        // A drive press counts only while the remote button is held. Releasing the drive button
        // resets both flags and turns compression and keep-alive off.
        when (motionEvent.action) {
            MotionEvent.ACTION_UP -> {
                touching = false
                released = true
                view?.setCompression(!released)
                view?.setKeepAlive(false)
                view?.setRetryPolicy(touching, robotType)
            }
            MotionEvent.ACTION_DOWN -> if (!released) {
                touching = true
                view?.setRetryPolicy(touching, robotType)
            }
        }
    }

    /**
     * given touch event, press or release user's auto keep alive
     */

    override fun onRemoteTouch(motionEvent: MotionEvent) {
        when (motionEvent.action) {
            // While the drive button is held, lifting the remote button is ignored, so driving
            // stays enabled.
            MotionEvent.ACTION_UP -> if (!touching) {
                released = true
                view?.setCompression(!released)
                view?.setKeepAlive(!released)
            }
            MotionEvent.ACTION_DOWN -> {
                released = false
                view?.setCompression(!released)
                // The timer ends after 500 ms, and its 1000 ms interval is longer than that, so
                // onTick does nothing. Keep-alive reflects released at that moment: a tap shorter
                // than 500 ms ends with keep-alive set to false.
                object : CountDownTimer(500, 1000) {
                    override fun onTick(millisUntilFinished: Long) {

                    }
                    override fun onFinish() {

                        view?.setKeepAlive(!released)
                    }
                }.start()
            }
        }
    }

    /**
     * Attach the view and start listening for robot events
     */
    fun attachView(view: ConnectionView) {
        this.view = view
        lastTouchTime = currentDate()
        val bundle = Bundle()

        bundle.putInt("X", 2)
        dataManager.networkService().transport().getRobotClient()?.sendBundle(bundle)

        // The type is cached as a byte for setSecurityLevel and setRetryPolicy, while other
        // methods read robotConfig.type afresh.
        robotType = dataManager.currentSession().mower().robotConfig.type.toByte()

        //Receive robot status updates
        subscribeEvents()

        view.setSecurityLevel(robotType)

        // State 3 marks the view disconnected before refreshControls applies the state 2 and
        // paused rules.
        if (dataManager.currentSession().mower().telemetry.state() == 3) {
            view.showDisconnected()
        }
        refreshControls()

    }

    /**
     * Send the robot home
     *
     */
    override fun onGoHomeClick() {
        Logger.log("GO HOME CLICKED")

        // Command 3 uses the same type-based zone choice as onReleaseAll.
        if (dataManager.currentSession().mower().robotConfig.type == 5) {
            //Type 5 robots use the RX/RT zone id
            commandSender.sendCommand(
                3,
                AppConstants.OperatingZone.CURRENT_RX_RT.id,
                0
            )
        } else {
            commandSender.sendCommand(
                3,
                AppConstants.OperatingZone.CURRENT_RC_RS_RK.id,
                0
            )
        }

        // The two timers leave goingHome true from about 2 s to 5 s after the click. They are not
        // tied to the view, so the view may already be null when they fire.
        Completable.timer(2000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dataManager.currentSession().mower().goingHome = true
                view?.setSecure(true)
            }

        Completable.timer(5000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { dataManager.currentSession()?.mower()?.goingHome = false },
                {}
            )
    }

    /**
     * Shows the fast or slow speed setting
     */
    override fun onSpeedLevelChanged(bool: Boolean) {

        // true shows the fastSpeed setting and false the slowSpeed setting.
        if (bool) view?.setAutoConnect(dataManager.currentSession().settings().fastSpeed)
        else view?.setAutoConnect(dataManager.currentSession().settings().slowSpeed)

    }

    // Read only by refreshControls to suppress showConnected.
    override fun setTelemetryPaused(paused: Boolean) {
        this.telemetryPaused = paused
    }

}
