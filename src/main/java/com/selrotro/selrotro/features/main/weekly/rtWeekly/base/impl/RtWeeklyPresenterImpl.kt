/*
 * Drives a weekly program screen. Attaching a view subscribes to EventResponse events on the event
 * bus and asks the screen controller to open the weekly program. Each later response is routed by
 * its group id and success flag to a handler that either updates the view or calls the controller
 * again. The view, the data manager's session program and the controller are shared state: user
 * actions write to the session program first and then ask the controller to send the change.
 * attachView must run before any response can reach the view, and detachView stops delivery and
 * drops the view.
 */
package com.selrotro.selrotro.features.main.weekly.rtWeekly.base.impl

import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.robotmodel.DailyProgram
import data.DataManager
import events.EventBus
import events.EventResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.theme.Logger
import weeklycontract.RtWeeklyInteractor
import app.ui.tripsummary.RtWeeklyPresenter
import app.ui.tripsummary.TripSummaryView
import weeklycontroller.WeeklyScreenController

import javax.inject.Inject

class RtWeeklyPresenterImpl @Inject constructor(
    private val dataManager: DataManager,
    private val interactor: RtWeeklyInteractor
) : RtWeeklyPresenter {
    /**
     * Null while detached; every handler uses a safe call, so a response that arrives with no view
     * attached updates nothing on screen.
     */
    private var view: TripSummaryView? = null

    /**
     * Built from the same data manager, so controller calls see the session program edits made in
     * this presenter.
     */
    private val screenController = WeeklyScreenController(dataManager)

    private fun handleResponse(response: EventResponse) {
        Logger.log("Response result", "Weekly Request group completed ${response.groupId()} && ${response.isSuccess()}")
        // Only the first matching id and flag pair acts. A failed response is handled only for
        // group 3007, and any other id or failure is just logged.
        if (response.groupId() == 3007 && response.isSuccess()) {
            this.onWeeklySaved()
        } else if (response.groupId() == 3007 && !response.isSuccess()) {
            this.showWeeklyFailure()
        } else if (response.groupId() == 3011 && response.isSuccess()) {
            this.showSaveSuccess()
        } else if (response.groupId() == 3003 && response.isSuccess()) {
            this.loadProgram()
        } else if (response.groupId() == 3008 && response.isSuccess()) {
            this.showRequestError()
        } else if (response.groupId() == 3098 && response.isSuccess()) {
            this.showProgramSettings()
        } else if (response.groupId() == 3010 && response.isSuccess()) {
            this.showErrorMessage()
        }
    }

    private fun showSaveSuccess() {
        // Reopens the weekly program through the controller before the message is shown.
        this.screenController.openWeeklyProgram()
        view?.showErrorRes(R.string.weekly_save_success)
    }

    private fun showWeeklyFailure() {
        view?.showTripEmpty()
    }

    private fun onWeeklySaved() {
        this.screenController.handleWeeklySuccess()
    }

    private fun loadProgram() {
        // A datesOrder of 1 selects the rotated order; any other value keeps the order the days
        // map yields.
        var useIntlDatesOrder = false

        if (this.dataManager.localDataManager.settings.datesOrder == 1) {
            useIntlDatesOrder = true
        }

        val dailyPrograms = this.dataManager.localDataManager.robotModel.sessionProgram.days.values.toCollection(ArrayList<DailyProgram>())

        // Move the last day to the front of the list
        if (useIntlDatesOrder) {
            // Needs at least one day, since it reads index size - 1. With days [A..G], inserting G
            // at 0 gives [G, A..G], and removing the final element leaves [G, A..F].
            dailyPrograms.add(0, dailyPrograms[dailyPrograms.size - 1])
            dailyPrograms.removeAt(dailyPrograms.size - 1)
        }
        view?.showTripList(dailyPrograms)
        view?.showTripProgress(
            this.dataManager.localDataManager.settings.timeFormat,
            this.dataManager.localDataManager.robotModel.sessionProgram.startTime,
            this.dataManager.localDataManager.robotModel.sessionProgram.endTime
        )
        // Runs after the view has the list and times, so the controller is told only once the
        // program is shown.
        this.screenController.onProgramLoaded()
    }

    private fun showErrorMessage() {
        view?.showErrorRes(R.string.weekly_save_success)
    }

    private fun showProgramSettings() {
        this.view?.setTripRecording(dataManager.localDataManager.robotModel.sessionProgram.programState)
    }

    private fun showRequestError() {
        view?.showErrorRes(R.string.weekly_save_success)
    }

    override fun detachView() {
        EventBus.unregister(this, EventResponse::class.java)
        view = null
    }

    override fun attachView(view: TripSummaryView) {
        this.view = view
        // Responses are delivered on the Android main thread, so handlers can touch the view;
        // errors in the stream are only printed.
        EventBus.observe(this, EventResponse::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ handleResponse(it) }, { it.printStackTrace() })
        this.screenController.openWeeklyProgram()
    }

    override fun restoreDefaults() {
        this.screenController.reset()
    }

    override fun setWeeklyEnabled(enabled: Boolean) {
        // The local model is updated before sending, so the controller sends the new state.
        dataManager.localDataManager.robotModel.sessionProgram.enabled = enabled;
        this.screenController.sendProgramEnabled(enabled)
    }

    override fun setDayEnabled(day: Int, enabled: Boolean) {

        // A day missing from the map leaves no local flag to change, but the request bit below is
        // still flipped and sent.
        val dailyProgram = dataManager.localDataManager.robotModel.sessionProgram.days.get(Integer.valueOf(day))

        dailyProgram?.enabled = enabled

        var dayBit = 1

        // Day 1 uses bit 64, every other day uses bit (day - 2)
        dayBit = if (day != 1) {
            // shl binds looser than minus, so this is 1 shl (day - 2): day 2 gives 1, day 3 gives
            // 2, day 7 gives 32.
            dayBit shl day - 2
        } else {
            64
        }
        // XOR flips only this day's bit and leaves the others; a mask of 5 with day 3 (value 2)
        // becomes 7, and a second call for day 3 gives 5 again.
        val requestDayRun = dayBit xor dataManager.localDataManager.robotModel.sessionProgram.requestDayRun

        dataManager.localDataManager.robotModel.sessionProgram.requestDayRun = requestDayRun
        this.screenController.sendDayChanges()
    }
}
