package com.selrotro.selrotro.features.main.ots

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import ble.BleCharacteristic
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.App
import com.selrotro.selrotro.features.main.ots.model.AlertType
import com.selrotro.selrotro.features.main.ots.model.OtsDialogModel
import com.selrotro.selrotro.features.main.ots.model.SubZone
import com.selrotro.selrotro.features.main.ots.utils.LawnType
import com.selrotro.selrotro.features.main.ots.utils.OtsScheduleViewModel
import com.selrotro.selrotro.features.main.ots.utils.PickerMode
import com.selrotro.selrotro.features.main.ots.utils.PickerTarget
import data.DataManager
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The one-time setup: the pager's pages, the overlays OtsActivity shows by page code, and the robot
 * steps (wire test, docking, sub-zone distances, schedule) sent over the robot link.
 */
class OtsViewModel @Inject constructor(private val dataManager: DataManager) : ViewModel() {

    /** Delivers only what is set after an observer starts, so a new screen does not take an old signal. */
    class Signal<T> : MutableLiveData<T>() {
        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            // The value held when observing starts is an old signal: its first delivery is skipped.
            var skip = value != null
            super.observe(owner) { if (skip) skip = false else observer.onChanged(it) }
        }
    }

    /** What the pager shows on one page. */
    data class ScreenParams(
        val pageIndex: Int,
        val titleRes: Int?,
        val subtitleRes: Int?,
        val positiveBtnTextRes: Int?,
        val negativeBtnTextRes: Int? = null,
        val skipBtnVisible: Boolean = false,
        val toolbarTextRes: Int? = R.string.ots_toolbar,
        val negativeBtnBackgroundRes: Int? = null,
    )

    var inOtsFlow = false
        private set
    val pageNumber = MutableLiveData<Int>()
    val clearAllFragments = Signal<Unit>()
    val inLoadingState = MutableLiveData<Boolean>()
    val previousPageDialog = MutableLiveData<OtsDialogModel?>()
    val bleDisconnectionDialog = MutableLiveData<Boolean?>()
    val otsMessage = MutableLiveData<AlertType?>()
    val showLoading = MutableLiveData<Boolean>()
    val showError = MutableLiveData<String>()
    val alertDialog = MutableLiveData<BleCharacteristic?>()
    val wifiMenu = Signal<Unit>()
    /** Closes the overlay on screen; the next one is shown by its page code. */
    val events = Signal<Unit>()
    val closeEvent = Signal<Unit>()
    val screenParams = MutableLiveData<ScreenParams>()
    val overlayVisible = MutableLiveData(true)
    val scrolling = MutableLiveData(false)
    val isLoading = MutableLiveData(false)
    val distanceValid = MutableLiveData<Boolean>()
    val lawnType = MutableLiveData<LawnType?>(LawnType.Main)
    private val actionEnabled = MutableLiveData(true)

    val isMetric: Boolean get() = dataManager.unitsSetting() == "metric"
    /** Sub-zone area pickers wrap round only once a sub-zone is on. */
    val isSubZoneEnabled: Boolean get() = subZoneCount > 0
    /** The picker wheels do not wrap round. */
    val pickerType = false

    private var robotHasWifi = false
    private var subZoneCount = 0
    private var distance = 0
    private var requestId = 0
    private var pagerReplaced = false
    private var mainAreaId = 0

    /** The main zone's area, picked on page 3; the largest range means the lawn needs sub-zones. */
    inner class PickerState {
        var items: List<Any?>? = AREA_RANGES
        var selectedValue = 0
        val zoneLimitReached = MutableLiveData(false)

        fun updateValue(target: PickerTarget, value: Int) {
            selectedValue = value
            if (items === AREA_RANGES) {
                mainAreaId = value
                zoneLimitReached.value = value == AREA_RANGES.lastIndex
            }
        }

        /** Confirms the number of sub-zones and starts with the first. */
        fun confirm(value: Int) {
            subZoneCount = (items?.getOrNull(value) as? Int) ?: (value + 1)
            startSubZone(SubZone.values().first())
        }
    }

    inner class PickerViewModel {
        val loading: LiveData<Boolean> get() = inLoadingState
    }

    inner class FlowState {
        /** The last page offers no way back. */
        fun onLastPage() {
            overlayVisible.value = false
        }
    }

    /** The automatic-schedule switch of the options screen. */
    inner class Settings {
        fun count() = subZoneCount

        fun setEnabled(enabled: Boolean) {
            actionEnabled.value = enabled
        }
    }

    /** The sub-zone test steps. */
    inner class Actions {
        val label = MutableLiveData<CharSequence>()
        val buttonEnabled = MutableLiveData(false)
        val subZone = MutableLiveData<SubZone>()

        fun onContinue() = next(312)

        /** "Yes, go": the sub-zone is done; on to the next or to the options. */
        fun onPrimary() {
            val following = SubZone.values().getOrNull(subZone.value!!.ordinal + 1)
            if (following != null && following.subZoneNumber <= subZoneCount) startSubZone(following) else proceed()
        }

        /** "Not quite": the sub-zone's distance is set again. */
        fun onSecondary() = next(314)

        fun confirmDistance(value: Int) {
            distance = value
            distanceValid.value = true
        }

        fun showInvalidDistance() {
            distanceValid.value = false
        }

        /** Manual mode types the distance; otherwise the robot learns it. */
        fun setManualMode(manual: Boolean) {
            zoneSetup.pickerMode = if (manual) PickerMode.Manually.type else PickerMode.Active.type
            next(if (manual) 302 else 303)
        }
    }

    inner class ZoneSetup {
        val currentSubZone: LiveData<SubZone> get() = actions.subZone
        var pickerMode = PickerMode.NotSelected.type
        val pickerOptions: List<Any?>? = AREA_RANGES
        val maxAreaId = MutableLiveData(0)
        val areas = HashMap<SubZone, Int>()

        fun updateValue(target: PickerTarget, value: Int) {
            areas[currentSubZone.value!!] = value
        }

        fun confirmSubZone() = next(314)

        fun skipSubZone() = actions.onPrimary()

        /** The robot drives out and learns the sub-zone's starting point. */
        fun confirmLearnStart() {
            next(313)
            val zone = currentSubZone.value!!
            sendToRobot(SUB_ZONE_DISTANCE, mapOf("zone" to zone.subZoneNumber, "learn" to true, "area" to areas[zone])) { _, answer ->
                actions.label.value = if (isMetric) "${answer["distance"]} m" else "${(answer["distance"] as? Number)?.let { (it.toDouble() / 0.3048).toInt() }} f"
                actions.buttonEnabled.value = true
                next(311)
            }
        }
    }

    val pickerState = PickerState()
    /** The main zone is at its largest area. */
    val limitReached: LiveData<Boolean> get() = pickerState.zoneLimitReached
    val pickerViewModel = PickerViewModel()
    val flowState = FlowState()
    val actions = Actions()
    val zoneSetup = ZoneSetup()
    private val settings = Settings()
    val scheduleViewModel = OtsScheduleViewModel(App.instance())

    fun settings() = settings

    fun actionEnabled(): LiveData<Boolean> = actionEnabled

    fun setLawnType(type: LawnType) {
        lawnType.value = type
    }

    /** Starts the flow: a welcome while the robot tells whether it stands in its station. */
    fun setInOtsFlow(active: Boolean) {
        if (active && !inOtsFlow) {
            pageNumber.value = 999
            checkRobotInBase()
        }
        inOtsFlow = active
    }

    private fun checkRobotInBase() = sendToRobot(STATE) { _, answer ->
        events.value = Unit
        robotHasWifi = answer["wifi"] == true
        scheduleViewModel.setRobotName(answer["name"] as? String ?: "")
        (answer["notice"] as? String)?.let { notice ->
            alertDialog.value = BleCharacteristic(BleCharacteristic.Content(answer["noticeTitle"] as? String, notice)) {
                alertDialog.value = null
            }
        }
        if (answer["docked"] == true) showPage(screenParams.value?.pageIndex ?: 0) else previousPageDialog.value = OtsDialogModel.PlaceInBase
    }

    /** Tells the robot its notice was read, so it no longer holds it. */
    fun getNotices() = sendToRobot(NOTICES_READ) { _, _ -> }

    fun onManageRobotPrimaryButton(model: OtsDialogModel) {
        previousPageDialog.value = null
        if (model == OtsDialogModel.PlaceInBase) checkRobotInBase() else startDocking()
    }

    fun onManageRobotSecondaryButton(model: OtsDialogModel) {
        previousPageDialog.value = null
        if (model == OtsDialogModel.PlaceInBase) pageNumber.value = -1
    }

    private fun showPage(index: Int) {
        screenParams.value = PAGES[index]
    }

    private fun page() = screenParams.value?.pageIndex ?: 0

    fun primaryAction() {
        if (pageNumber.value == 600) return finishWith(true)
        when (page()) {
            1 -> startWireTest()
            2 -> startDocking()
            5 -> next(310)
            else -> showPage(page() + 1)
        }
    }

    /** On page 3, once the largest area is picked: the lawn is split into sub-zones. */
    fun secondaryAction() {
        if (pageNumber.value == 600) {
            finishWith(false)
        } else if (page() == 3) {
            lawnType.value = LawnType.MainPlus
            pickerState.items = SUB_ZONE_COUNTS
            pickerState.selectedValue = 0
            pagerReplaced = true
            pageNumber.value = 300
        }
    }

    fun tertiaryAction() = backButton()

    fun backButton() {
        if (page() > 0 && !pagerReplaced) showPage(page() - 1) else next(-1)
    }

    private fun startWireTest() {
        pageNumber.value = 100
        sendToRobot(WIRE_TEST) { code, _ ->
            events.value = Unit
            when (code) {
                OK -> showPage(2)
                ADJUST_WIRE -> otsMessage.value = AlertType.AdjustWire
                else -> otsMessage.value = AlertType.WireTestStopped
            }
        }
    }

    private fun startDocking() = sendToRobot(DOCKING) { code, _ ->
        when (code) {
            OK -> pageNumber.value = 101
            TOO_CLOSE -> pageNumber.value = 306
            else -> otsMessage.value = AlertType.DockingFailed
        }
    }

    /** The wait over the wire test is given up; a late answer is not taken. */
    fun dismiss() {
        requestId++
        inLoadingState.value = false
        events.value = Unit
    }

    /** The robot is docked: on to the lawn's area. */
    fun confirm() {
        events.value = Unit
        showPage(3)
    }

    /** Asks the robot again whether it has a Wi-Fi module to set up at the end. */
    fun refreshState() = sendToRobot(STATE) { _, answer -> robotHasWifi = answer["wifi"] == true }

    fun onMessagePositiveClick(message: AlertType) {
        otsMessage.value = null
        when (message) {
            AlertType.AdjustWire, AlertType.WireTestStopped -> startWireTest()
            AlertType.DockingFailed -> previousPageDialog.value = OtsDialogModel.Station
            AlertType.TooClose -> startDocking()
        }
    }

    fun onMessageNegativeClick(message: AlertType) {
        otsMessage.value = null
    }

    private fun startSubZone(zone: SubZone) {
        actions.subZone.value = zone
        actions.buttonEnabled.value = false
        zoneSetup.maxAreaId.value = mainAreaId
        next(301)
    }

    /** Sends the typed distance; the robot refuses one longer than its wire reaches. */
    fun submitDistance() {
        if (distanceValid.value != true) {
            distanceValid.value = false
            return
        }
        val zone = actions.subZone.value!!
        val metres = if (isMetric) distance else (distance * 0.3048).toInt()
        sendToRobot(SUB_ZONE_DISTANCE, mapOf("zone" to zone.subZoneNumber, "distance" to metres, "area" to zoneSetup.areas[zone])) { code, _ ->
            if (code == OK) next(312) else distanceValid.value = false
        }
    }

    /** Leaves the sub-zone steps for the schedule options. */
    fun proceed() = next(310)

    fun performAction() = next(400)

    /** Sends the schedule to the robot; once it has taken it, the last choice shows. */
    fun onHeaderActionClicked() = sendToRobot(SCHEDULE, scheduleViewModel.values()) { code, _ -> if (code == OK) next(600) }

    /** How the robot learns the lawn ends the setup; a robot with Wi-Fi goes on to its Wi-Fi set-up. */
    private fun finishWith(mapping: Boolean) {
        dataManager.setOtsMapping(mapping)
        if (robotHasWifi) wifiMenu.value = Unit
        next(-1)
    }

    /** A command still waiting is not sent again once the screen is gone. */
    override fun onCleared() {
        requestId++
        super.onCleared()
    }

    /** The text of the schedule page's status line. */
    fun label(context: Context): String =
        context.getString(if (scheduleViewModel.autoEnabled.value == true) R.string.ots_schedule_auto else R.string.ots_schedule_manual)

    /** Closes the overlay on screen and shows the one [page] names. */
    private fun next(page: Int) {
        events.value = Unit
        closeEvent.value = Unit
        pageNumber.value = page
    }

    /**
     * Sends [command] to the robot. With no answer in [ANSWER_WAIT_SECONDS] the link counts as lost:
     * the disconnection dialog shows and the command goes again until the robot answers.
     */
    private fun sendToRobot(command: Int, values: Map<String, Any?> = emptyMap(), onAnswer: (Int, Map<String, Any?>) -> Unit) {
        val request = ++requestId
        val handler = App.instance().mainHandler()
        inLoadingState.value = true
        isLoading.value = true
        dataManager.robotNetwork().link.send(command, values) { code, answer ->
            handler.post {
                if (request != requestId) return@post
                requestId++
                inLoadingState.value = false
                isLoading.value = false
                if (bleDisconnectionDialog.value == true) bleDisconnectionDialog.value = false
                onAnswer(code, answer)
            }
        }
        Single.timer(ANSWER_WAIT_SECONDS, TimeUnit.SECONDS).subscribe { _ ->
            handler.post {
                if (request == requestId) {
                    bleDisconnectionDialog.value = true
                    sendToRobot(command, values, onAnswer)
                }
            }
        }
    }

    companion object {
        /** Robot commands of the setup. */
        const val STATE = 3100
        const val WIRE_TEST = 3101
        const val DOCKING = 3103
        const val SUB_ZONE_DISTANCE = 3104
        const val SCHEDULE = 3105
        const val NOTICES_READ = 3106

        /** Robot answers. */
        const val OK = 0
        const val ADJUST_WIRE = 1
        const val WIRE_STOPPED = 2
        const val TOO_CLOSE = 3
        const val DOCKING_FAILED = 4
        const val OUT_OF_RANGE = 5

        const val ANSWER_WAIT_SECONDS = 3L

        /** The lawn area ranges the pickers offer, in square metres. */
        val AREA_RANGES = listOf("0-200", "200-400", "400-600", "600-800", "800+")
        val SUB_ZONE_COUNTS = listOf(1, 2, 3, 4)

        private val PAGES = listOf(
            ScreenParams(0, R.string.ots_welcome_page_title, R.string.ots_welcome_page_subtitle, R.string.generic_next),
            ScreenParams(1, R.string.ots_wire_test_title, R.string.ots_wire_test_subtitle, R.string.ots_start_wire_test),
            ScreenParams(2, R.string.ots_docking_title, R.string.ots_docking_subtitle, R.string.ots_start_docking),
            ScreenParams(3, R.string.ots_area_title, R.string.ots_area_subtitle, R.string.generic_next, R.string.ots_add_sub_zones),
            ScreenParams(4, R.string.ots_lawn_type_title, R.string.ots_lawn_type_subtitle, R.string.generic_next),
            ScreenParams(5, R.string.ots_settings_title, R.string.ots_settings_subtitle, R.string.generic_next),
        )
    }
}
