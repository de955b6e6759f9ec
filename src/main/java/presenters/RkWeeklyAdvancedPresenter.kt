/*
 * Drives the RK weekly advanced screen. attachView subscribes to EventResponse on the main thread
 * and then requests group 3003. Each link reply updates the held intensities and intensive state
 * and posts an EventResponse. A successful 3003 or 3007 response then pushes zone ranges and
 * intensive state to the view. Writes go out as 3007, carrying a seven-entry intensity list or the
 * intensive flag. release disposes the subscription and drops the view.
 */
package presenters

import app.ui.connectionicons.Zone
import com.selrotro.selrotro.data.constant.AppConstants
import data.DataManager
import events.EventBus
import events.EventResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

interface RkWeeklyAdvancedView {
    fun onMainActivityAction()
    fun onMowingStopped()
    fun onZoneIntensitiesReceived(zoneIntensityPairs: Map<AppConstants.OperatingZone, AppConstants.TemperatureRange>)
    fun onExtraTimeUpdated(currentExtraTime: Int)
    fun onIntensiveStateChanged(intensiveMowingOn: Boolean, intensiveMowingRemainingDays: Int, isScreenEntry: Boolean)
}

/**
 * An RK robot's extra mowing time (percent, for all zones or one) and intensive mowing, read from
 * the robot (3003) and written to it (3007).
 */
class RkWeeklyAdvancedPresenter @Inject constructor(private val dataManager: DataManager) {
    private var view: RkWeeklyAdvancedView? = null
    private var replies: Disposable? = null
    private val sessionProgram get() = dataManager.localDataManager.robotModel.sessionProgram
    /** Extra time by operating zone id. */
    private var intensities = List(7) { 0 }
    /**
     * True until the first showState, so the view can tell the state shown on opening from later
     * updates.
     */
    private var screenEntry = true
    private var fullIntensityConfirmed = false

    val maxExtraTime = 120

    /** Main zone, then sub zones 1 to 4; a zone the robot does not have has no extra time (0), the others' is told apart (null). */
    val zones: List<Zone>
        get() = listOf(AppConstants.OperatingZone.MAIN, AppConstants.OperatingZone.SUB_1, AppConstants.OperatingZone.SUB_2,
            AppConstants.OperatingZone.SUB_3, AppConstants.OperatingZone.SUB_4).map { zone ->
            val value = sessionProgram.zones.getOrNull(zone.toInt())?.value() ?: -1
            Zone(zone, if (zone == AppConstants.OperatingZone.MAIN) Zone.ZoneType.MAIN else Zone.ZoneType.SUBZONE,
                if (value < 0) 0 else null, value)
        }

    var isIntensiveMowingOn = false
        private set

    fun attachView(view: RkWeeklyAdvancedView) {
        this.view = view
        // The presenter's own send posts these responses, so reads and writes both end in
        // showState.
        replies = EventBus.observe(this, EventResponse::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if ((it.groupId() == 3003 || it.groupId() == 3007) && it.isSuccess()) showState() }, { it.printStackTrace() })
        send(3003)
    }

    fun release() {
        replies?.dispose()
        view = null
    }

    private fun send(command: Int, values: Map<String, Any?> = emptyMap()) =
        dataManager.robotNetwork().link.send(command, values) { code, reply ->
            @Suppress("UNCHECKED_CAST")
            (reply["intensities"] as? List<Int>)?.let { intensities = it }
            // Every reply resets the intensive flag and days, so a reply without them reads as off
            // with 0 days; intensities change only when a list arrives.
            isIntensiveMowingOn = reply["intensive"] == true
            intensiveDays = reply["intensiveDays"] as? Int ?: 0
            // Success means the reply code equals the command, e.g. code 3007 for a 3007 write.
            EventBus.post(EventResponse(command, code == command))
        }

    private var intensiveDays = 0

    private fun showState() {
        val view = view ?: return
        view.onZoneIntensitiesReceived(AppConstants.OperatingZone.values().filter { it.toInt() in 0..6 }
            .associateWith { AppConstants.TemperatureRange.fromNumericValue(intensities[it.toInt()]) })
        view.onIntensiveStateChanged(isIntensiveMowingOn, intensiveDays, screenEntry)
        screenEntry = false
    }

    /**
     * Gives all seven zone ids the same value, e.g. 60 sends seven 60s.
     */
    fun setExtraTime(extraTime: Int) = send(3007, mapOf("intensities" to List(7) { extraTime }))

    /**
     * Replaces only the chosen zone's entry; other zones keep their last reported values.
     */
    fun setZoneIntensity(zone: AppConstants.OperatingZone, range: AppConstants.TemperatureRange) =
        send(3007, mapOf("intensities" to intensities.mapIndexed { id, value -> if (id == zone.toInt()) range.numericValue else value }))

    /** Full extra time is confirmed once a visit. */
    fun shouldConfirmFullIntensity() = !fullIntensityConfirmed.also { fullIntensityConfirmed = true }

    fun setIntensiveMowing(on: Boolean) = send(3007, mapOf("intensive" to on))

    /** Full extra time takes the place of intensive mowing: the robot stops it. */
    fun stopIntensiveMowing() {
        send(3007, mapOf("intensive" to false))
        // The view is told at once, without waiting for the robot's reply.
        view?.onMowingStopped()
        view?.onMainActivityAction()
    }
}
