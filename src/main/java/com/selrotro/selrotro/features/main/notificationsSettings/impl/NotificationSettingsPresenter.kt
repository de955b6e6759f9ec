package com.selrotro.selrotro.features.main.notificationsSettings.impl

import app.ui.robot.NotificationSettingsContract
import app.ui.robot.RobotView
import app.ui.theme.Logger
import com.selrotro.selrotro.data.model.dataclasses.NotificationReceivedEvent
import com.selrotro.selrotro.data.model.robotmodel.RobotConnection
import datamanager.DataManager
import notificationsmanager.NotificationSettingsManager
import events.EventBus
import events.EventResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import reactive.TimerObservable
import disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Drives the notification settings screen from session robot state and robot event responses.
 */
class NotificationSettingsPresenter @Inject constructor(private val dataManager: DataManager) :
    NotificationSettingsContract {
    private var subscription: Disposable? = null
    private var view: RobotView? = null
    /**
     * Built on the same DataManager, and started and stopped with the view.
     */
    private val notificationsManager = NotificationSettingsManager(dataManager)

    override fun onViewStart() {
        notificationsManager.start()
    }

    override fun onStop() {
        notificationsManager.stop()
    }

    /**
     * mvpView must be a RobotView, or the cast throws ClassCastException.
     */
    override fun attachView(mvpView: Any) {
        subscribeEvents(mvpView as RobotView)
    }


    override fun onDetach() {
        EventBus.unregister(this, EventResponse::class.java)
        view?.hideProgress(false)
        view = null
    }

    // Dispatches robot event responses by their event code
    fun handleEventResponse(eventResponse: EventResponse) {
        Logger.d("~~~~~~~~~~~~~~~[NOTIFICATION_SETTING_PRESENTER]~~~~~~~~~~~~~~~~~~[event_response:  ${eventResponse.eventCode}]~~~~~~~[eventSuccess:  ${eventResponse.isEventSuccess}]~~~~~~~~~~~~")
        Logger.d("~~~~~~~~~~~~~~~[NOTIFICATION_SETTING_PRESENTER_MANAGER]~~~~~~~~~~~~~~~~~~[${dataManager.session.robotState.notifications.isEnabled}]")
        // Codes not listed are ignored; 1044, 1045, 1047 and 1053 share one handler.
        when (eventResponse.eventCode) {

            1046 -> handleGsmResult(eventResponse.isEventSuccess)
            1060 -> handleGsmError(eventResponse)

            1010 -> refreshFeatureState(eventResponse.isEventSuccess)

            2030 -> notifyShuntChanged()

            1044 -> onGsmResultSuccess(eventResponse.isEventSuccess)

            1045 -> onGsmResultSuccess(eventResponse.isEventSuccess)

            1047 -> onGsmResultSuccess(eventResponse.isEventSuccess)

            1053 -> onGsmResultSuccess(eventResponse.isEventSuccess)
        }
    }

    override fun showGsmSuccess() {
        val config = dataManager.session.robotState.robotConfig
        // Type 5 and 4 pick the RT and RK keys; any other type falls back to RX.
        val successTextKey = when (config.type.toInt()) {
            5 -> "RT_GSM_Success"
            4 -> "RK_GSM_Success"
            else -> "RX_GSM_Success"
        }
        view?.setRobotName(successTextKey)

    }

    /**
     * Power users never get the test; otherwise enabled notifications defer to telemetry, and
     * merely allowed ones to GSM readiness.
     */
    override fun isGsmTestAvailable(): Boolean =  if(dataManager.session.user.isPowerUser == true) false else
        when {
            isNotificationsEnabled() -> isTelemetryEnabled()
            isNotificationsAllowed() -> isGsmReady()
            else -> false
        }

    fun subscribeEvents(robotView: RobotView) {
        view = robotView
        Logger.d(
            "~~~~~~~~~~~~MOWER_MESSAGES_OPERATION_CHECKED_CHANGED_PRESENTER~~~~~~~~~~~" +
                    dataManager.session.robotState.notifications.isEnabled
        )
        EventBus.observe(this, EventResponse::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::handleEventResponse,
                { it.printStackTrace() }
            )
        EventBus.observe(this, NotificationReceivedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Drops the pending 15 s timeout so showReturning does not fire after a
                    // notification arrives.
                    subscription?.dispose()
                    robotView.showMapping()
                }
            )

        robotView.setBlades(dataManager.session.robotState.antiTheft.isActive)
        if (dataManager.session.robotState.robotConfig.isRks) robotView.showPaused()
    }

    override fun startGsmTest() {
        // A true flag shows the sleeping state and starts availability as false.
        val skip = dataManager.session.settings.isGsmAvailable

       var isAvailable = if (skip) {
           view?.showSleeping()
            false
        } else {
            true
        }

       // Enabled with muted telemetry always shows an error and blocks the test; allowed-only
       // always permits it, overriding the flag.
       isAvailable = when {
           isNotificationsEnabled() -> {
               if (dataManager.session.robotState.telemetry.isMuted) {
                   view?.showError()
                   false
               } else {
                   isAvailable
               }
           }
           isNotificationsAllowed() -> true
           else -> isAvailable
        }

        // The timeout and idle state start only when the test resolved as available.
        if (isAvailable) {
            startTimeout()
            view?.showIdle()
        }
    }

    fun handleGsmError(eventResponse: EventResponse) {
        if (!eventResponse.isEventSuccess) {
            if (!eventResponse.isEventSuccess) {
                // Only a TIME_OUT_ERROR message shows returning; other failures are just logged.
                if (eventResponse.eventError != null &&
                    eventResponse.eventError!!.message == "TIME_OUT_ERROR"
                ) {
                    view?.showReturning()
                }
            }
        }

        Logger.d("GSM test had result: $eventResponse")
    }

    override fun startTimeout() {
        // Without a result within 15 s the view shows returning; the handle is kept so a
        // notification can dispose it.
        subscription = TimerObservable.timer(15, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.showReturning()
            })
        notificationsManager.beginTimer()
    }

    fun handleGsmResult(success: Boolean) {
        // Failed results change nothing on the view.
        if (success) {
            view?.showModel(dataManager.session.robotState.notifications)
            view?.hideProgress(false)
        }
    }

    override fun showGsmFailure() {
        val config = dataManager.session.robotState.robotConfig
        val failureTextKey = when (config.type.toInt()) {
            5 -> "RT_GSM_Fail"
            4 -> "RK_GSM_Fail"
            else -> "RX_GSM_Fail"
        }
        view?.setRobotName(failureTextKey)

    }

    private fun isWifiConnected() = dataManager.session.robotState.wifiState.isAvailable &&
            dataManager.session.robotState.wifiState.connection == RobotConnection.ConnectionStatus.Connected

    fun isTelemetryEnabled(): Boolean =
        dataManager.session.robotState.telemetry.status == 1 &&
                !dataManager.session.robotState.telemetry.isMuted

    fun isNotificationsEnabled(): Boolean = dataManager.session.robotState.notifications.isEnabled

    fun isNotificationsAllowed(): Boolean = dataManager.session.robotState.notifications.isAllowed

    /**
     * Accepts telemetry status 1 or 2 with Wi-Fi connected, while isTelemetryEnabled accepts only
     * 1 and unmuted.
     */
    fun isGsmReady(): Boolean = isWifiConnected() && (dataManager.session.robotState.telemetry.status == 1 || dataManager.session.robotState.telemetry.status == 2)

    override fun onSettingSelected(settingId: Int?, settingSelection: Int) {
        Logger.d("SETTING_ID:   "+settingId+"    settingSelection:  "+settingSelection)
        // Setting 1 is on for any selection above 0; settings 2, 3 and 5 only for exactly 1, so 2
        // turns setting 1 on but the others off. Id 4 and null do nothing.
        when (settingId) {
            1 -> {
                notificationsManager.updateSetting1(settingSelection)
                dataManager.session.robotState.notifications.setSetting1(settingSelection > 0)
                view?.setRaining(dataManager.session.robotState.notifications.selected)
            }
            2 -> {
                notificationsManager.updateSetting2(settingSelection)
                dataManager.session.robotState.notifications.setSetting2(settingSelection == 1)
            }
            3 -> {
                notificationsManager.updateSetting3(settingSelection)
                dataManager.session.robotState.notifications.setSetting3(settingSelection == 1)
            }
            4 -> {
            }
            5 -> {
                notificationsManager.updateSetting5(settingSelection)
                dataManager.session.robotState.notifications.setSetting5(settingSelection == 1)
            }
        }
    }

    private fun refreshFeatureState(enabled: Boolean) {
        view?.setDocked(isGsmTestAvailable())
    }

    private fun notifyShuntChanged() {
        val shunt = dataManager.session.robotState.rkShunt.level
        // A negative shunt level skips the callback.
        if (shunt >= 0)
            view?.onRobotSelected()
    }

    private fun onGsmResultSuccess(enabled: Boolean) {
        if (enabled) view?.showCharging()
    }

}
