/*
 * Edits two sub-zone distances and enabled flags and keeps three copies of them in step: the
 * RxZoneModel stored per serial number, the zone list under getRobot().getLawn(), and outgoing
 * ZoneRepository calls. bindView must run first, because it registers for EventBus responses and
 * binds robotZones to the model held for the current serial. User actions arrive through the
 * AddZoneContract overrides, which write the local copies, call dataManager.getStore().save() and
 * send commands. Replies come back as EventResponse ids that onZoneEvent dispatches. The
 * zoneChanged and distancePending flags carry work from a user edit to the next running-state
 * reply, and from there to the next telemetry reply.
 */
package com.selrotro.selrotro.features.main.addZone.impl

import app.ui.display.AddZoneContract
import app.ui.display.AddZoneInteractor
import app.ui.display.DisplayView
import android.view.View
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotsZones.rxRobot.RxZoneModel
import com.selrotro.selrotro.extensions.feetToMeters
import com.selrotro.selrotro.features.main.addZone.AddZoneFragment
import data.DataManager
import events.EventBus
import events.EventResponse
import events.ZoneEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.selrotro.selrotro.R
import javax.inject.Inject
import repository.ZoneRepository
import zones.RxRobotDistances
import zones.RxRobotStates

class AddZonePresenter @Inject constructor(
    private val interactor: AddZoneInteractor,
    private val dataManager: DataManager
) : AddZoneContract {

    /**
     * Cleared by onDestroyView, so every later view?.… call does nothing.
     */
    private var view: DisplayView? = null
    /**
     * Set by a successful running-state reply and cleared by handleTelemetryUpdate once it has
     * copied the active zone's lawn distance into robotZones.
     */
    private var distancePending: Boolean = false
    /**
     * Set by markDistanceChanged and cleared by handleRunningChange after it has sent the active
     * zone's stored distance.
     */
    private var zoneChanged: Boolean = false
    /**
     * Only written, in bindView; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var serialNumber: String
    private var subscription: Disposable? = null
    private val zoneRepository = ZoneRepository(dataManager)
    /**
     * Sentinel for "no distance": lawn distances equal to -1 count as unset in refreshZoneStates
     * and syncDistancesFromLawn. resetZone writes this value to clear a zone.
     */
    private val noValue = -1
    /**
     * Stored distance that resetZone leaves in robotZones. It is shadowed by a local of the same
     * name in applyZoneActivation.
     */
    private val defaultDistance = 100


    /**
     * Assigned only through setRobotZones. Any zone method called before bindView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var robotZones: RxZoneModel

    override fun attachView(view: Any) {
        // Any argument that is not a DisplayView throws ClassCastException here.
        bindView(view as DisplayView)
    }

    override fun release() {
        zoneRepository.release()
    }

    override fun loadZonesAndNavigate() {
        zoneRepository.requestZones()
    }

    /** The phone's language, which picks the language variant of the screen's animations. */
    override fun getLanguage(): String? = java.util.Locale.getDefault().language

    /**
     * The order matters: event subscriptions first, then the zones map, then the serial number,
     * then a model for that serial, and only then robotZones.
     */
    fun bindView(view: DisplayView) {
        this.view = view

        // Subscribe to robot events
        EventBus.observe(this, EventResponse::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onZoneEvent(it) }, { it.printStackTrace() })

        // Subscribe to zone events
        EventBus.observe(this, ZoneEvent::class.java)
            .observeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { it.printStackTrace() })

        // When the preferences hold no saved zones, an empty map is installed and persisted before
        // the lookups below.
        if(dataManager.getStore().getPreferences().getSavedZones()==null) {
            dataManager.getStore().setZonesBySerial(HashMap())
            dataManager.getStore().save()
        }
        // Determine serial number based on user mode
        val serialNumber = if (dataManager.getStore().getUser().isPowerUser() == true) {
            dataManager.getStore().getRobot().getConnectionCredentials().getSerialNumber()
        } else {
            dataManager.getStore().getRobot().getRobotConfig().getSerialNumber()!!
        }
        this.serialNumber = serialNumber

        // Initialize robot zone data if not present
        if (!dataManager.getStore().getZonesBySerial()!!.containsKey(serialNumber)) {
            dataManager.getStore().getZonesBySerial()!![serialNumber] = RxZoneModel(
                RxRobotDistances(),
                RxRobotStates()
            )
        }

        setRobotZones(dataManager.getStore().getZonesBySerial()!![serialNumber] as RxZoneModel)
    }

    /**
     * Side effect: the unit is also pushed to the view through showBrightness before it is
     * returned.
     */
    override fun getLengthUnit(): Int {
        val lengthUnit = dataManager.getStore().getPreferences().getLengthUnit()
        view?.showBrightness(lengthUnit)
        return lengthUnit
    }

    override fun getRobotModelId(): Int {
        return dataManager.getStore().getRobot().getRobotConfig().getRtRobotModelId()
    }

    override fun getLawnAreaId(): Int? {
        return dataManager.getStore().getRobot().getRobotConfig().getRtLawnAreaId()
    }

    override fun isLawnTractor(): Boolean {
        // A lawn tractor here means a robot-config type byte equal to 5. handleTelemetryUpdate
        // uses it to decide whether to refresh setOrientation.
        return dataManager.getStore().getRobot().getRobotConfig().getType() == 5.toByte()
    }

    /**
     * Called for a successful event 1010. It passes the telemetry brightness and blink values to
     * view.setSize.
     */
    override fun refreshTelemetryView() {
        val brightness = dataManager.getStore().getRobot().getTelemetry().getBrightness()
        val blink = dataManager.getStore().getRobot().getTelemetry().getBlink()
        view?.setSize(brightness, blink)
    }


    /**
     * The local config keeps the full Int, but the repository receives it truncated to a Byte, so
     * a value of 200 is sent as -56.
     */
    override fun setLawnAreaId(value: Int) {
        dataManager.getStore().getRobot().getRobotConfig().setRtLawnAreaId(value)
        zoneRepository.sendLawnAreaId(value.toByte())
        view?.setOrientation(value)
    }


    /**
     * Copies the lawn distance for SUB_1 or SUB_2 into robotZones. For other zones nothing is
     * copied, but the store is still saved.
     */
    private fun applyZoneDistance(operatingZone: AppConstants.OperatingZone) {
        val distances = getRobotZones().getRxRobotDistances()
        when (operatingZone) {
            AppConstants.OperatingZone.SUB_1 -> {
                distances.setSub1Distance(dataManager.getStore().getRobot().getLawn().getZones()[AppConstants.OperatingZone.SUB_1.id].getDistance())
            }
            AppConstants.OperatingZone.SUB_2 -> {
                distances.setSub2Distance(dataManager.getStore().getRobot().getLawn().getZones()[AppConstants.OperatingZone.SUB_2.id].getDistance())
            }
            else -> Unit
        }
        dataManager.getStore().save()
    }

    /**
     * The stored distance is refreshed from the lawn before the command goes out. The command's
     * first argument is the fixed value 0.
     */
    override fun selectZone(operatingZone: AppConstants.OperatingZone) {
        applyZoneDistance(operatingZone)
        val zoneId: Byte = 0
        zoneRepository.sendZoneCommand(zoneId, operatingZone.toInt().toByte())
    }

    /**
     * Resets the preference to 0 and then writes the mapped value: SUB_1 maps to 1, SUB_2 to 2,
     * anything else to 0. These are the values that handleTelemetryUpdate and handleRunningChange
     * switch on. The command is sent with first argument 4.
     */
    override fun setActiveZone(operatingZone: AppConstants.OperatingZone) {
        dataManager.getStore().getPreferences().setActiveZone(0)
        val activeZone: Int = when (operatingZone) {
            AppConstants.OperatingZone.SUB_2 -> 2
            AppConstants.OperatingZone.SUB_1 -> 1
            else -> 0
        }
        dataManager.getStore().getPreferences().setActiveZone(activeZone)
        zoneRepository.sendZoneCommand(4, activeZone.toByte())
    }

    /**
     * Only the SUB_1 and SUB_2 flags exist. Other zones still trigger a save.
     */
    override fun setZoneStateEnabled(enabled: Boolean, operatingZone: AppConstants.OperatingZone) {
        when (operatingZone) {
            AppConstants.OperatingZone.SUB_1 -> getRobotZones().getRxRobotStates().setSub1Enabled(enabled)
            AppConstants.OperatingZone.SUB_2 -> getRobotZones().getRxRobotStates().setSub2Enabled(enabled)
            else -> Unit
        }
        dataManager.getStore().save()
    }

    /**
     * For each day from 1 to 7, a program pointing at the removed sub-zone (1 or 2) is moved to
     * MAIN, stored back and sent on its own. Null days are skipped. Any other zone changes
     * nothing.
     */
    override fun clearZoneFromSchedule(operatingZone: AppConstants.OperatingZone) {
        for (day in 1..7) {
            val dailyProgram = dataManager.getStore().getRobot()
                .getWeekPrograms().getDailyPrograms()[day]

            when (operatingZone) {
                AppConstants.OperatingZone.SUB_1 -> {
                    if (dailyProgram != null && dailyProgram.getZone() == 1) {
                        dailyProgram.setZone(AppConstants.OperatingZone.MAIN.toInt())
                        dataManager.getStore().getRobot().getWeekPrograms().getDailyPrograms()[day] = dailyProgram
                        zoneRepository.sendDailyProgram(dataManager, day)
                    }
                }
                AppConstants.OperatingZone.SUB_2 -> {
                    if (dailyProgram != null && dailyProgram.getZone() == 2) {
                        dailyProgram.setZone(AppConstants.OperatingZone.MAIN.toInt())
                        dataManager.getStore().getRobot().getWeekPrograms().getDailyPrograms()[day] = dailyProgram
                        zoneRepository.sendDailyProgram(dataManager, day)
                    }
                }
                else -> Unit
            }
        }
    }

    override fun setDistanceFromText(distanceString: String, operatingZone: AppConstants.OperatingZone, unit: Int) {
        val distance = distanceString.toDouble()
        val actualDistance = (
            if (dataManager.getStore().getPreferences().getLengthUnit() == unit) {
                distance.feetToMeters()
            } else {
                distance.toDouble()
            }
        ).times(100).toInt()

        // The lawn copy is updated first, then robotZones is updated and saved, and only then is
        // the value sent.
        setZoneDistanceOnRobot(operatingZone, actualDistance)
        setDistanceForZone(actualDistance, operatingZone)
        saveZoneDistance(operatingZone, actualDistance)
    }

    /**
     * Any exception from the view is printed to stdout and not rethrown, so callers never see a
     * failure here.
     */
    override fun startAnimation(animationStringByType: String, view: View) {
        try {
            this.view?.showMessage(animationStringByType, view)
        } catch (e: Exception) {
            System.out.print(e)
        }
    }

    /**
     * When the zone is active, it is restored to its stored distance; zones other than SUB_1 and
     * SUB_2 fall back to SUB_1's. When inactive, it uses -1. For example, after resetZone the lawn
     * holds -1, but reactivating SUB_1 sends the stored 100.
     */
    override fun applyZoneActivation(active: Boolean, operatingZone: AppConstants.OperatingZone) {
        val defaultDistance = if (active) {
            when (operatingZone) {
                AppConstants.OperatingZone.SUB_1 -> getRobotZones().getRxRobotDistances().getSub1Distance()
                AppConstants.OperatingZone.SUB_2 -> getRobotZones().getRxRobotDistances().getSub2Distance()
                else -> getRobotZones().getRxRobotDistances().getSub1Distance()
            }
        } else {
            -1
        }

        when (operatingZone) {
            AppConstants.OperatingZone.SUB_1 -> view?.setMargins(
                dataManager.getStore().getRobot().getTelemetry().getBrightness(),
                defaultDistance,
                getRobotZones().getRxRobotDistances().getSub1Distance(),
                dataManager.getStore().getPreferences().getLengthUnit()
            )
            AppConstants.OperatingZone.SUB_2 -> view?.setBounds(
                dataManager.getStore().getRobot().getTelemetry().getBrightness(),
                defaultDistance,
                getRobotZones().getRxRobotDistances().getSub2Distance(),
                dataManager.getStore().getPreferences().getLengthUnit()
            )
            else -> Unit
        }

        setZoneDistanceOnRobot(operatingZone, defaultDistance)
        saveZoneDistance(operatingZone, defaultDistance)
        // Deactivating leaves robotZones untouched, so the last real distance is still there when
        // the zone is activated again.
        if (defaultDistance != -1) {
            setDistanceForZone(defaultDistance, operatingZone)
        }
    }

    /**
     * Writes only the local model and persists the store. It sends nothing to the robot.
     */
    fun setDistanceForZone(distance: Int, operatingZone: AppConstants.OperatingZone) {
        when (operatingZone) {
            AppConstants.OperatingZone.SUB_1 -> getRobotZones().getRxRobotDistances().setSub1Distance(distance)
            AppConstants.OperatingZone.SUB_2 -> getRobotZones().getRxRobotDistances().setSub2Distance(distance)
            else -> Unit
        }
        dataManager.getStore().save()
    }

    /**
     * Changes only the in-memory lawn zone, indexed by operatingZone.toInt(). It neither saves nor
     * sends.
     */
    fun setZoneDistanceOnRobot(operatingZone: AppConstants.OperatingZone, distance: Int) {
        dataManager.getStore().getRobot().getLawn().getZones()[operatingZone.toInt()].setDistance(distance)
    }

    /**
     * Sends the distance through the repository without touching the store.
     */
    fun saveZoneDistance(operatingZone: AppConstants.OperatingZone, distance: Int) {
        zoneRepository.sendZoneDistance(operatingZone, distance)
    }

    /**
     * Reset order: clear the zone from the schedule, set the lawn zone to -1, send -1, store
     * defaultDistance locally, then clear the enabled flag. The robot then reports no distance,
     * while robotZones keeps 100 for the next activation.
     */
    override fun resetZone(operatingZone: AppConstants.OperatingZone) {
        clearZoneFromSchedule(operatingZone)
        setZoneDistanceOnRobot(operatingZone, noValue)
        saveZoneDistance(operatingZone, noValue)
        setDistanceForZone(defaultDistance, operatingZone)

        when (operatingZone) {
            AppConstants.OperatingZone.SUB_1 -> setZoneStateEnabled(false, AppConstants.OperatingZone.SUB_1)
            AppConstants.OperatingZone.SUB_2 -> setZoneStateEnabled(false, AppConstants.OperatingZone.SUB_2)
            else -> Unit
        }
    }

    override fun markDistanceChanged() {
        zoneChanged = true
    }

    override fun getRobotType(): Byte {
        return dataManager.getStore().getRobot().getRobotConfig().getType()
    }

    /**
     * After this call no EventBus responses arrive until bindView registers again.
     */
    override fun onDestroyView() {
        EventBus.unregister(this, EventResponse::class.java)
        EventBus.unregister(this, ZoneEvent::class.java)
        subscription?.dispose()
        view = null
    }

    /**
     * A label is resolved only when the view is an AddZoneFragment attached to an activity. The
     * return inside let exits getUnitLabel itself. Every other case falls back to
     * getLengthUnitName.
     */
    override fun getUnitLabel(): String {
        val frag = view as? AddZoneFragment
        var unitLabel: String? = null
        if (frag != null) {
            frag.activity?.let { host ->
                unitLabel = StringResolver.getLengthUnitLabel(host, dataManager.getStore().getPreferences().getLengthUnit())
                if (unitLabel != null) {
                    return unitLabel!!
                }
            }
        }

        return getLengthUnitName()
    }

    fun getRobotZones(): RxZoneModel {
        return robotZones
    }

    fun getLengthUnitName(): String {
        val unit = dataManager.getStore().getPreferences().getLengthUnit()
        // The stored length unit is compared against the R.string.rt_lbl_imperial_unit resource
        // id. Any other value yields "Meters".
        return if (unit == R.string.rt_lbl_imperial_unit) "Feet" else "Meters"
    }

    /**
     * A zone counts as active if the lawn reports a real distance or its flag is already set.
     * Because the flag is then written as true, it stays on until resetZone clears it. SUB_1
     * drives view.setActive and SUB_2 drives view.setEnabled.
     */
    private fun refreshZoneStates(hasLawnChange: Boolean) {
        val zone1 = dataManager.getStore().getRobot().getLawn().getZones()[AppConstants.OperatingZone.SUB_1.id].getDistance()
        val zone2 = dataManager.getStore().getRobot().getLawn().getZones()[AppConstants.OperatingZone.SUB_2.id].getDistance()

        if (zone1 != noValue || getRobotZones().getRxRobotStates().isSub1Enabled()) {
            view?.setActive(true)
            setZoneStateEnabled(true, AppConstants.OperatingZone.SUB_1)
        } else {
            view?.setActive(false)
        }

        if (zone2 != noValue || getRobotZones().getRxRobotStates().isSub2Enabled()) {
            view?.setEnabled(true)
            setZoneStateEnabled(true, AppConstants.OperatingZone.SUB_2)
        } else {
            view?.setEnabled(false)
        }
    }

    /**
     * Copies only real lawn distances (not -1) into robotZones. It does not save; the next save()
     * persists them.
     */
    private fun syncDistancesFromLawn() {
        val robotDistances = getRobotZones().getRxRobotDistances()

        if (dataManager.getStore().getRobot().getLawn().getZones()[AppConstants.OperatingZone.SUB_1.id].getDistance() != noValue) {
            robotDistances.setSub1Distance(dataManager.getStore().getRobot().getLawn().getZones()[AppConstants.OperatingZone.SUB_1.id].getDistance())
        }
        if (dataManager.getStore().getRobot().getLawn().getZones()[AppConstants.OperatingZone.SUB_2.id].getDistance() != noValue) {
            robotDistances.setSub2Distance(dataManager.getStore().getRobot().getLawn().getZones()[AppConstants.OperatingZone.SUB_2.id].getDistance())
        }
    }

    /**
     * Handles event 1020. If a running-state reply is pending, the active zone's lawn distance
     * (zone 1 or 2; 0 copies nothing) is stored and saved first. Then flags and distances are
     * refreshed, and both zones are pushed to the view as the raw lawn value (possibly -1) plus
     * the stored value.
     */
    private fun handleTelemetryUpdate(showLoading: Boolean) {
        if (distancePending) {
            when (dataManager.getStore().getPreferences().getActiveZone()) {
                1 -> getRobotZones().getRxRobotDistances().setSub1Distance(
                    dataManager.getStore().getRobot().getLawn().getZones()[AppConstants.OperatingZone.SUB_1.id].getDistance()
                )
                2 -> getRobotZones().getRxRobotDistances().setSub2Distance(
                    dataManager.getStore().getRobot().getLawn().getZones()[AppConstants.OperatingZone.SUB_2.id].getDistance()
                )
            }
            dataManager.getStore().save()
            distancePending = false
        }

        refreshZoneStates(showLoading)
        syncDistancesFromLawn()

        view?.setMargins(
            dataManager.getStore().getRobot().getTelemetry().getBrightness(),
            dataManager.getStore().getRobot().getLawn().getZones()[AppConstants.OperatingZone.SUB_1.id].getDistance(),
            getRobotZones().getRxRobotDistances().getSub1Distance(),
            dataManager.getStore().getPreferences().getLengthUnit()
        )

        view?.setBounds(
            dataManager.getStore().getRobot().getTelemetry().getBrightness(),
            dataManager.getStore().getRobot().getLawn().getZones()[AppConstants.OperatingZone.SUB_2.id].getDistance(),
            getRobotZones().getRxRobotDistances().getSub2Distance(),
            dataManager.getStore().getPreferences().getLengthUnit()
        )

        if (isLawnTractor()) {
            view?.setOrientation(dataManager.getStore().getRobot().getRobotConfig().getRtLawnAreaId())
        }

        view?.showLoadingDialog(false)
    }

    /**
     * Handles event 1019. Both branches hide the loading dialog; only the snackbar's success flag
     * differs.
     */
    private fun handleZoneToggle(isVisible: Boolean) {
        if (isVisible) {
            view?.displaySettingResultSnackbar(true)
            view?.showLoadingDialog(false)
        } else {
            view?.displaySettingResultSnackbar(false)
            view?.showLoadingDialog(false)
        }
    }

    /**
     * Handles event 1001. On success it arms distancePending and, if the user edited a distance,
     * sends the active zone's stored distance once. On failure the view is shown the theme for the
     * active zone. Both paths save the zones.
     */
    fun handleRunningChange(isRunning: Boolean) {
        if (isRunning) {
            distancePending = true
            if (zoneChanged) {
                when (dataManager.getStore().getPreferences().getActiveZone()) {
                    1 -> saveZoneDistance(
                        AppConstants.OperatingZone.SUB_1,
                        getRobotZones().getRxRobotDistances().getSub1Distance()
                    )
                    2 -> saveZoneDistance(
                        AppConstants.OperatingZone.SUB_2,
                        getRobotZones().getRxRobotDistances().getSub2Distance()
                    )
                }
                zoneChanged = false
            }
            saveZones()
        } else {
            when (dataManager.getStore().getPreferences().getActiveZone()) {
                1 -> view?.showTheme(AppConstants.OperatingZone.SUB_1)
                2 -> view?.showTheme(AppConstants.OperatingZone.SUB_2)
            }
            saveZones()
        }
    }

    override fun saveZones() {
        zoneRepository.saveZones(dataManager)
    }

    /**
     * A negative shunt level is ignored; 0 and above reset the view.
     */
    private fun onShuntReady() {
        if (dataManager.getStore().getRobot().getRkShunt().getLevel() >= 0) {
            view?.onReset()
        }
    }

    /**
     * The first matching id wins. Event 1010 is handled only on success, and unknown ids are
     * ignored.
     */
    fun onZoneEvent(response: EventResponse) {
        when {
            response.getEventId() == 1020 -> {
                handleTelemetryUpdate(response.isSuccess())
            }
            response.getEventId() == 1019 -> {
                handleZoneToggle(response.isSuccess())
            }
            response.getEventId() == 1001 -> {
                handleRunningChange(response.isSuccess())
            }
            response.getEventId() == 1010 && response.isSuccess() -> {
                refreshTelemetryView()
            }
            response.getEventId() == 2030 -> {
                onShuntReady()
            }
        }
    }

    /**
     * Every later read and write of distances and flags targets this model.
     */
    fun setRobotZones(robotZones: RxZoneModel) {
        this.robotZones = robotZones
    }
}
