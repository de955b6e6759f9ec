package com.selrotro.selrotro.features.main.quasaTec

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ble.BleCharacteristic
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.features.App
import com.selrotro.selrotro.features.main.ots.model.SubZone
import com.selrotro.selrotro.features.main.quasaTec.model.QuasaTecDialogModel
import data.DataManager
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt
import model.ZoneRange

/**
 * The learn-distance flow: which step shows (0 area, 1 typed distance, 2 result, 3 the robot
 * measures, 4 tips, 5 confirm, 6 intro, -1 finish) and what it sends the robot. Distances are kept
 * in metres; the robot answers over the robot link.
 */
class QuasaTecViewModel @Inject constructor(private val dataManager: DataManager) : ViewModel() {

    private val flowStep = MutableLiveData<Int>()
    private val loadingState = MutableLiveData<Boolean>()
    private val manageRobotDialogModel = MutableLiveData<QuasaTecDialogModel?>()
    private val infoCharacteristic = MutableLiveData<BleCharacteristic?>()
    private val bleDisconnection = MutableLiveData<Boolean?>()

    val isMetricLiveData: LiveData<Boolean> = MutableLiveData(dataManager.unitsSetting() == "metric")
    val zone = MutableLiveData(SubZone.One)
    val clickLocked = MutableLiveData(false)
    val maxAreaId = MutableLiveData<Int>()
    /** The sub-zone area ranges the picker offers, by id. */
    val subZoneList: List<ZoneRange>? = AppConstants.RangeTables.getRangeTable(6, 0)
    val distanceText = MutableLiveData<String>()
    val distanceEnabled = MutableLiveData(true)

    private var isRobotRks = true
    private var isFromDashboard = false
    private var isAuto = false
    private var areaId = 1
    private var distance: Int? = null
    /** The steps shown before the current one, for back. */
    private val history = ArrayList<Int>()
    private var measuring: Disposable? = null
    /** The user allowed the robot to drive off, so a lost link is no fault. */
    private var disconnectExpected = false
    private val disposables = CompositeDisposable()

    fun flowStep(): LiveData<Int> = flowStep

    fun loadingState(): LiveData<Boolean> = loadingState

    fun manageRobotDialogModel(): LiveData<QuasaTecDialogModel?> = manageRobotDialogModel

    fun infoCharacteristic(): LiveData<BleCharacteristic?> = infoCharacteristic

    fun bleDisconnection(): LiveData<Boolean?> = bleDisconnection

    fun maxAreaInfo() = MaxAreaInfo()

    inner class MaxAreaInfo {
        fun current(): Int? = maxAreaId.value
    }

    /** The largest sub-zone area id the flow offers; not positive offers all. */
    fun setMaxArea(id: Int) {
        maxAreaId.value = id
    }

    /** The sub-zone to learn, by its operating-zone id; an unknown id means sub-zone 1. */
    fun setZone(id: Int) {
        zone.value = SubZone.values().firstOrNull { it.zoneIdentifier.toInt() == id } ?: SubZone.One
    }

    /** Marks the flow as running for the selected robot; the first call starts it with the robot's check. */
    fun setFlowActive(active: Boolean) {
        dataManager.setQuasaTecActive(active)
        if (active && flowStep.value == null) checkRobot()
    }

    fun startFromDashboard() {
        isFromDashboard = true
    }

    fun setRobotRks(isRks: Boolean) {
        isRobotRks = isRks
    }

    fun isAutoAvailable(): Boolean = isRobotRks

    fun isMetric(): Boolean = isMetricLiveData.value ?: true

    /** Intro while the robot tells whether it stands in its station and whether it has measured a distance already. */
    private fun checkRobot() {
        if (flowStep.value != INTRO) go(INTRO)
        ask(STATUS) { answer ->
            val measured = answer["distance"] as? Int ?: 0
            when {
                isFromDashboard && measured > 0 -> {
                    distance = measured
                    showDistance(measured)
                    go(CONFIRM)
                }
                answer["docked"] == true -> go(AREA)
                else -> manageRobotDialogModel.value = QuasaTecDialogModel.PlaceInBase
            }
        }
    }

    fun onManageRobotPrimary(model: QuasaTecDialogModel) {
        manageRobotDialogModel.value = null
        checkRobot()
    }

    fun onManageRobotSecondary(model: QuasaTecDialogModel) {
        manageRobotDialogModel.value = null
        go(FINISH)
    }

    fun onSubZoneSelected(id: Int) {
        areaId = id
    }

    fun onAutoSelected() {
        isAuto = true
        onSubmit()
    }

    fun onManualSelected() {
        isAuto = false
        onSubmit()
    }

    /** The header action: the area step sends the sub-zone's area and goes on to the chosen way of measuring; the typed distance step goes on once a distance was confirmed. */
    fun onSubmit() {
        when (flowStep.value) {
            AREA -> ask(SET_AREA, mapOf("zone" to zone.value!!.subZoneNumber, "area" to areaId)) {
                go(if (isAuto && isAutoAvailable()) AUTO else MANUAL)
            }
            MANUAL -> if (distance != null) go(CONFIRM)
        }
    }

    /** A typed distance, in the unit shown. */
    fun onDistanceConfirmed(typed: Int) {
        val meters = if (isMetric()) typed else (typed / FEET_PER_METER).roundToInt()
        distance = meters
        showDistance(meters)
        go(CONFIRM)
    }

    /** A typed distance out of range leads to [step], the tips. */
    fun showInvalidDistance(step: Int) {
        distance = null
        go(step)
    }

    /** The robot drives along the wire from its station; its distance shows as it goes until it stops at the sub-zone. */
    fun onStartAuto() {
        distanceEnabled.value = false
        ask(START_MEASURE) {
            measuring?.dispose()
            measuring = Observable.interval(POLL_MILLIS, TimeUnit.MILLISECONDS)
                .concatMapSingle { request(MEASURE_STATUS).onErrorReturnItem(emptyMap()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { answer -> onMeasureStatus(answer) }
        }
    }

    private fun onMeasureStatus(answer: Map<String, Any?>) {
        // No answer in time: the Bluetooth link to the robot is lost; measuring goes on once it answers again.
        if (answer.isEmpty()) {
            if (!disconnectExpected) bleDisconnection.value = true
            return
        }
        if (bleDisconnection.value == true) bleDisconnection.value = false
        val meters = answer["distance"] as? Int ?: 0
        showDistance(meters)
        if (answer["done"] == true) {
            stopMeasuring()
            distance = meters
            go(CONFIRM)
        }
    }

    private fun stopMeasuring() {
        measuring?.dispose()
        measuring = null
    }

    fun onConfirmationYes() {
        ask(SET_DISTANCE, mapOf("zone" to zone.value!!.subZoneNumber, "distance" to distance)) { go(RESULT) }
    }

    fun onConfirmationNo() {
        distance = null
        val step = if (isAuto && isAutoAvailable()) AUTO else MANUAL
        if (history.lastOrNull() == step) history.removeAt(history.size - 1)
        show(step)
    }

    /** The robot leaves to learn the starting point, which ends the Bluetooth link: the user allows it first. */
    fun onStartLearning() {
        infoCharacteristic.value = BleCharacteristic(
            BleCharacteristic.Content(App.instance().getString(R.string.learn_distance_drive_off_title), App.instance().getString(R.string.learn_distance_drive_off_message))
        ) { ask(LEARN_START_POINT) { go(FINISH) } }
    }

    fun confirmDisconnect() {
        disconnectExpected = true
        infoCharacteristic.value = null
    }

    fun onCancelLearning() = go(FINISH)

    fun onTipsPrimaryAction() {
        isAuto = isAutoAvailable()
        go(if (isAuto) AUTO else MANUAL)
    }

    fun onTipsSecondaryAction() {
        isAuto = false
        go(MANUAL)
    }

    /** Back shows the step before, or ends the flow from its first step. */
    fun onBackPressed() {
        stopMeasuring()
        disposables.clear()
        loadingState.value = false
        if (history.isEmpty()) go(FINISH) else show(history.removeAt(history.size - 1))
    }

    public override fun onCleared() {
        stopMeasuring()
        disposables.clear()
    }

    private fun go(step: Int) {
        flowStep.value?.let { if (it != step && it != INTRO) history.add(it) }
        show(step)
    }

    private fun show(step: Int) {
        if (step == AUTO) {
            distanceEnabled.value = true
            showDistance(0)
        }
        flowStep.value = step
    }

    private fun showDistance(meters: Int) {
        distanceText.value = if (isMetric()) "$meters m" else "${(meters * FEET_PER_METER).roundToInt()} ft"
    }

    private fun request(command: Int, values: Map<String, Any?> = emptyMap()): Single<Map<String, Any?>> =
        Single.create<Map<String, Any?>> { emitter ->
            dataManager.robotNetwork().link.send(command, values) { _, answer -> emitter.onSuccess(answer) }
        }.timeout(ANSWER_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)

    /** Sends [command] with loading shown; [onAnswer] gets the robot's answer. */
    private fun ask(command: Int, values: Map<String, Any?> = emptyMap(), onAnswer: (Map<String, Any?>) -> Unit) {
        loadingState.value = true
        disposables.add(request(command, values)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                loadingState.value = false
                if (bleDisconnection.value == true) bleDisconnection.value = false
                onAnswer(answer)
            }, {
                // No answer in time: the link is lost; the command goes again until the robot answers.
                if (!disconnectExpected) bleDisconnection.value = true
                ask(command, values, onAnswer)
            }))
    }

    companion object {
        const val FINISH = -1
        const val AREA = 0
        const val MANUAL = 1
        const val RESULT = 2
        const val AUTO = 3
        const val TIPS = 4
        const val CONFIRM = 5
        const val INTRO = 6

        /** Robot commands of the flow; the robot answers each under its own code. */
        const val STATUS = 1500
        const val SET_AREA = 1501
        const val START_MEASURE = 1502
        const val MEASURE_STATUS = 1503
        const val SET_DISTANCE = 1504
        const val LEARN_START_POINT = 1505

        private const val POLL_MILLIS = 200L
        private const val ANSWER_TIMEOUT_MILLIS = 1000L
        private const val FEET_PER_METER = 3.28084
    }
}
