/*
 * Connects a NoticeView to the app preferences and connection state held by DataManager.
 * attachView stores the view and renders it once. It then subscribes to two EventBus streams
 * delivered on the Android main thread: settings events re-render the view, and response events go
 * to onSettingsResponse. Setters write the preference first and only then notify the attached
 * view, if there is one. detachView unregisters both streams and clears the view.
 */
package com.selrotro.selrotro.features.main.appsettings.impl

import app.ui.notice.AppSettingsMvpPresenter
import app.ui.notice.NoticeView
import app.ui.theme.Logger
import com.selrotro.selrotro.data.constant.AppConstants
import data.DataManager
import repository.AppSettingsRepository
import events.AppSettingsEvent
import events.EventBus
import events.EventResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class AppSettingsPresenter @Inject constructor(private val dataManager: DataManager) : AppSettingsMvpPresenter {

    private var view: NoticeView? = null
    private val settingsRepository: AppSettingsRepository = AppSettingsRepository(dataManager)

    /**
     * The loading dialog is dismissed here so it cannot stay on screen after the view is released.
     */
    override fun detachView() {
        EventBus.unregister(this, EventResponse::class.java)
        EventBus.unregister(this, AppSettingsEvent::class.java)
        view?.showLoadingDialog(false)
        view = null
    }

    override fun attachView(view: NoticeView) {
        this.view = view
        view.showAppSettings(dataManager.connectionState().isInternetOff(), dataManager.connectionState().state())
        // Both subscriber lambdas capture the view argument, not the field, so they keep updating
        // that view until detachView unregisters them.
        EventBus.observe(this, AppSettingsEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.showAppSettings(dataManager.connectionState().isInternetOff(), dataManager.connectionState().state()) }, { it.printStackTrace() })

        EventBus.observe(this, EventResponse::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSettingsResponse, { it.printStackTrace() })
    }

    override fun setTimeFormat(timeFormat: Int) {
        dataManager.appData().prefs().setTimeFormat(timeFormat)
        view?.onTimeFormatChanged(timeFormat)
    }

    override fun setWeekFirstDay(temperatureUnit: Int) {
        dataManager.appData().prefs().setWeekFirstDay(temperatureUnit)
        view?.onWeekFirstDayChanged(temperatureUnit)
    }

    override fun setMeasurementUnit(distanceUnit: Int) {
        dataManager.appData().prefs().setMeasurementUnit(distanceUnit)
        view?.onMeasurementUnitChanged(distanceUnit)
    }

    override fun getTimeFormat(): Int = dataManager.appData().prefs().timeFormat

    override fun getWeekFirstDay(): Int = dataManager.appData().prefs().weekFirstDay

    /**
     * When no date format has been stored, the literal pattern is returned. Unlike the other
     * setters, setDateFormat does not notify the view.
     */
    override fun getDateFormat(): String = dataManager.appData().prefs().dateFormat ?: "dd/MM/YYYY"

    override fun getMeasurementUnit(): Int = dataManager.appData().prefs().measurementUnit

    override fun setDateFormat(dateFormat: String) {
        dataManager.appData().prefs().setDateFormat(dateFormat)
    }


    /**
     * Only group 2030 triggers further work; any other group id is just logged, whatever isSuccess
     * reports.
     */
    fun onSettingsResponse(eventResponse: EventResponse) {
        Logger.d("Response result", "AppSettings Request group completed " + eventResponse.groupId() + " and " + eventResponse.isSuccess())
        when (eventResponse.groupId()) {
            // RK specific shunt setting group
            2030 -> {
                Logger.i(AppConstants.MessageType.EVENT,
                        "AppSettings: RK SPECIFIC: groupId(shuntEvent): isSuccess = " + eventResponse.isSuccess() +
                                ": handleShuntResponse"
                )
                notifyShuntChanged()
            }
        }
    }

    /**
     * Loading stays visible while the stored shunt value is negative, for example -1; zero or any
     * positive value hides it.
     */
    private fun notifyShuntChanged() {
        val shuntValue = dataManager.appData().settings().rkShunt.value()
        if (shuntValue >= 0) {
            view?.hideLoading()
        }
    }
}
