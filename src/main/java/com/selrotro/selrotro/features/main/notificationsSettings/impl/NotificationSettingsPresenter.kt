/*
 * Presents the notification settings screen: it reads robot state through DataManager, pushes
 * setting changes through a NotificationSettingsManager, and drives a RobotView. attach casts the
 * view and calls subscribeEvents, which stores it and subscribes on the main thread to
 * EventResponse and NotificationReceivedEvent; handleEventResponse then routes each response by
 * its group id. A test started from onButtonClicked arms a 15-second timer in subscription; a
 * received notification disposes it and reports success, otherwise the view gets onTestTimeout.
 * onViewDestroyed unregisters both event types, disposes the timer and drops the view.
 */
package com.selrotro.selrotro.features.main.notificationsSettings.impl

import app.ui.robot.NotificationSettingsContract
import app.ui.robot.RobotView
import app.ui.theme.Logger
import com.selrotro.selrotro.data.model.dataclasses.NotificationReceivedEvent
import data.DataManager
import notificationsmanager.NotificationSettingsManager
import events.EventBus
import events.EventResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class NotificationSettingsPresenter @Inject constructor(private val dataManager: DataManager) :
    NotificationSettingsContract {
    /**
     * Holds the single pending test-timeout timer; replaced by each startTest and disposed on
     * notification or destroy.
     */
    private var subscription: Disposable? = null
    /**
     * Null before attach and after onViewDestroyed; every view call goes through ?. so late events
     * do nothing.
     */
    private var view: RobotView? = null
    private val notificationsManager = NotificationSettingsManager(dataManager)

    override fun onViewReady() {
        notificationsManager.start()
    }

    override fun loadSettings() {
        notificationsManager.stop()
    }

    override fun attach(mvpView: Any) {
        // The cast throws ClassCastException for any view that is not a RobotView.
        subscribeEvents(mvpView as RobotView)
    }


    override fun onViewDestroyed() {
        EventBus.unregister(this, EventResponse::class.java)
        EventBus.unregister(this, NotificationReceivedEvent::class.java)
        subscription?.dispose()
        view?.showLoadingDialog(false)
        view = null
    }

    // Dispatches robot event responses by their event code
    fun handleEventResponse(eventResponse: EventResponse) {
        Logger.instance.d("~~~~~~~~~~~~~~~[NOTIFICATION_SETTING_PRESENTER]~~~~~~~~~~~~~~~~~~[event_response:  ${eventResponse.groupId()}]~~~~~~~[eventSuccess:  ${eventResponse.isSuccess()}]~~~~~~~~~~~~")
        Logger.instance.d("~~~~~~~~~~~~~~~[NOTIFICATION_SETTING_PRESENTER_MANAGER]~~~~~~~~~~~~~~~~~~[${dataManager.robotState().notifications.isEnabled}]")
        // Codes not listed are ignored; 1044, 1045, 1047 and 1053 all go to onGsmResultSuccess.
        when (eventResponse.groupId()) {

            1046 -> handleGsmResult(eventResponse.isSuccess())
            1060 -> handleGsmError(eventResponse)

            1010 -> refreshFeatureState(eventResponse.isSuccess())

            2030 -> notifyShuntChanged()

            1044 -> onGsmResultSuccess(eventResponse.isSuccess())

            1045 -> onGsmResultSuccess(eventResponse.isSuccess())

            1047 -> onGsmResultSuccess(eventResponse.isSuccess())

            1053 -> onGsmResultSuccess(eventResponse.isSuccess())
        }
    }

    override fun onTestCompleted() {
        val config = dataManager.currentRobot().robotConfig
        // Example: type 5 logs "RT_GSM_Success", type 4 "RK_GSM_Success", and every other type
        // falls to the RX key.
        val successTextKey = when (config.type.toInt()) {
            5 -> "RT_GSM_Success"
            4 -> "RK_GSM_Success"
            else -> "RX_GSM_Success"
        }
        view?.logKeyEvent(successTextKey)

    }

    /**
     * A power user can never test; a null or false flag falls through. With notifications enabled,
     * testing needs telemetry status 1 and unmuted; if only allowed, it needs isGsmReady;
     * otherwise it is refused.
     */
    override fun canTest(): Boolean =  if(dataManager.user().profile().isPowerUser == true) false else
        when {
            isNotificationsEnabled() -> isTelemetryEnabled()
            isNotificationsAllowed() -> isGsmReady()
            else -> false
        }

    fun subscribeEvents(robotView: RobotView) {
        view = robotView
        Logger.instance.d(
            "~~~~~~~~~~~~MOWER_MESSAGES_OPERATION_CHECKED_CHANGED_PRESENTER~~~~~~~~~~~" +
                    dataManager.robotState().notifications.isEnabled
        )
        // Stream errors are only printed; responses are handled on the main thread.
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
                    // Drops the pending 15 s timeout so onTestTimeout does not fire after a
                    // notification arrives.
                    subscription?.dispose()
                    view?.onTestSuccess()
                }
            )

        // Anti-theft state is shown once at subscription, and the first dialog only for configs
        // where isRks is true.
        robotView.showAntiTheftState(dataManager.robotState().antiTheft.isActive)
        if (dataManager.currentRobot().robotConfig.isRks) robotView.showFirstDialog()
    }

    override fun onButtonClicked() {
        // When GSM is available the second dialog is shown and the start value is false. Enabled
        // notifications with muted telemetry show an error and block the test; if notifications
        // are only allowed, the test starts anyway, even after the second dialog; otherwise the
        // start value decides.
        val skip = dataManager.robotState().isGsmAvailable

       var isAvailable = if (skip) {
           view?.showSecondDialog()
            false
        } else {
            true
        }

       isAvailable = when {
           isNotificationsEnabled() -> {
               if (dataManager.robotState().telemetry.isMuted) {
                   view?.showErrorMessage()
                   false
               } else {
                   isAvailable
               }
           }
           isNotificationsAllowed() -> true
           else -> isAvailable
        }

        if (isAvailable) {
            startTest()
            view?.showTestDialog()
        }
    }

    fun handleGsmError(eventResponse: EventResponse) {
        // A successful response is only logged.
        if (!eventResponse.isSuccess()) {
            if (!eventResponse.isSuccess()) {
                // Only a TIME_OUT_ERROR message times the test out; other failures are just logged.
                if (eventResponse.error() != null &&
                    eventResponse.error()!!.message == "TIME_OUT_ERROR"
                ) {
                    view?.onTestTimeout()
                }
            }
        }

        Logger.instance.d("GSM test had result: $eventResponse")
    }

    override fun startTest() {
        // Without a result within 15 s the test times out; the handle is kept so a
        // notification can dispose it.
        subscription?.dispose()
        subscription = Observable.timer(15, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.onTestTimeout()
            })
        notificationsManager.beginTimer()
    }

    fun handleGsmResult(success: Boolean) {
        if (success) {
            // Only success refreshes the settings and hides the loading dialog; a failure leaves
            // it showing.
            view?.showNotificationSettings(dataManager.robotState().notifications)
            view?.showLoadingDialog(false)
        }
    }

    override fun onTestTimedOut() {
        val config = dataManager.currentRobot().robotConfig
        // Same type mapping as onTestCompleted, with failure keys.
        val failureTextKey = when (config.type.toInt()) {
            5 -> "RT_GSM_Fail"
            4 -> "RK_GSM_Fail"
            else -> "RX_GSM_Fail"
        }
        view?.logKeyEvent(failureTextKey)

    }

    /**
     * The network must be both available and connected.
     */
    private fun isWifiConnected() = dataManager.robotState().wifiState.isAvailable &&
            dataManager.robotState().wifiState.isConnected

    fun isTelemetryEnabled(): Boolean =
        dataManager.robotState().telemetry.status == 1 &&
                !dataManager.robotState().telemetry.isMuted

    fun isNotificationsEnabled(): Boolean = dataManager.robotState().notifications.isEnabled

    fun isNotificationsAllowed(): Boolean = dataManager.robotState().notifications.isAllowed

    /**
     * Example: telemetry status 2 with Wi-Fi connected passes here, although isTelemetryEnabled
     * would return false for it.
     */
    fun isGsmReady(): Boolean = isWifiConnected() && (dataManager.robotState().telemetry.status == 1 || dataManager.robotState().telemetry.status == 2)

    override fun onSettingSelected(settingId: Int?, settingSelection: Int) {
        Logger.instance.d("SETTING_ID:   "+settingId+"    settingSelection:  "+settingSelection)
        // A null or unlisted id, and id 4, change nothing.
        when (settingId) {
            1 -> {
                notificationsManager.updateSetting1(settingSelection)
                // Setting 1 counts any positive selection as on (2 gives true), while settings 2,
                // 3 and 5 are on only for exactly 1 (2 gives false). After setting 1 the view's
                // enabled state follows mobileConnectivity.
                dataManager.robotState().notifications.setSetting1(settingSelection > 0)
                view?.setSettingsEnabled(dataManager.robotState().notifications.mobileConnectivity)
            }
            2 -> {
                notificationsManager.updateSetting2(settingSelection)
                dataManager.robotState().notifications.setSetting2(settingSelection == 1)
            }
            3 -> {
                notificationsManager.updateSetting3(settingSelection)
                dataManager.robotState().notifications.setSetting3(settingSelection == 1)
            }
            4 -> {
            }
            5 -> {
                notificationsManager.updateSetting5(settingSelection)
                dataManager.robotState().notifications.setSetting5(settingSelection == 1)
            }
        }
    }

    private fun refreshFeatureState(enabled: Boolean) {
        // The button state is recomputed from current robot state through canTest.
        view?.setTestButtonEnabled(canTest())
    }

    private fun notifyShuntChanged() {
        val shunt = dataManager.appData().settings().rkShunt.value()
        // A shunt value of 0 or more navigates back; a negative value keeps the screen open.
        if (shunt >= 0)
            view?.goBack()
    }

    private fun onGsmResultSuccess(enabled: Boolean) {
        // The loading state is hidden only when the response succeeded.
        if (enabled) view?.hideLoadingState()
    }

}
