package repository

import com.selrotro.selrotro.data.local.ConnectionState
import com.selrotro.selrotro.data.model.robotmodel.WifiState
import com.selrotro.selrotro.data.model.robotmodel.RobotReport
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.model.request.LinkToFileRequest
import com.selrotro.selrotro.data.model.response.LinkToFileResponse
import data.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import events.CommandResultEvent
import events.ConnectionEvent
import events.EventBus
import events.EventResponse
import events.RobotDisconnectedEvent

/**
 * The main screen's requests to the robot over its link. Each answer goes into the robot's report in
 * DataManager and is announced as the EventResponse of its group. A connected robot that has not
 * answered the previous state request by the next one, a second or more later, is taken as lost; no state
 * is asked of a lost robot.
 */
class LinkToFileRepository(private val dataManager: DataManager) {
    @Volatile private var stateAnswered = true
    @Volatile private var stateAskedAt = 0L

    private fun send(command: Int, values: Map<String, Any?> = emptyMap(), onAnswer: (Map<String, Any?>) -> Unit) =
        dataManager.robotNetwork().link.send(command, values) { code, answer ->
            App.post {
                onAnswer(answer)
                EventBus.post(EventResponse(command, code == OK))
            }
        }

    /** The firmware check: the server's newest software for the robot, then the robot's state. */
    fun fetchLinkToFile(onResult: (LinkToFileResponse) -> Unit = {}, onError: (Throwable) -> Unit = {}): Disposable {
        val robot = dataManager.local().robot().robotConfig
        val request = LinkToFileRequest(robot.serialNumber.orEmpty(), robot.mainboardVersion.toString(), robot.softwareVersionRelease,
            robot.softwareTestVersionIndex, null, dataManager.local().preferences().languageCode())
        return dataManager.remote().api().linkToFile(dataManager.local().user().token.orEmpty(), request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                dataManager.local().preferences().setLinkToFileResponse(response)
                onResult(response)
                requestBattery()
            }, onError)
    }

    /** The robot's battery; its answer comes as response 1010. */
    private fun requestBattery() = dataManager.robotNetwork().link.send(ROBOT_STATE) { code, values ->
        (values["battery"] as Int?)?.let { dataManager.local().robot().telemetry.batteryLevel = it }
        EventBus.post(EventResponse(ROBOT_STATE, code == 0))
    }

    fun refresh() {
        requestRobotState()
        requestRobotInfo()
    }

    /** The robot's config: mainboard, firmware and feature support. */
    fun requestRobotInfo() = send(CONFIG) { v ->
        val config = dataManager.local().robot().robotConfig
        config.mainboardSerial = v["mainboardSerial"] as String?
        config.mainboardVersion = (v["mainboardVersion"] as Int?) ?: 0
        config.softwareVersionRelease = v["softwareVersionRelease"] as String?
        config.softwareTestVersionIndex = (v["softwareTestVersionIndex"] as Int?) ?: 0
        config.controllerVersion = v["controllerVersion"] as String?
        config.uiVersion = v["uiVersion"] as String?
        config.monitorVersion = v["monitorVersion"] as String?
        config.rbleVersion = v["rbleVersion"] as String?
        config.isRobotSupportSU = v["supportsSoftwareUpdate"] == true
        dataManager.local().robot().supportedFeatures.wifi = (v["wifiSupport"] as Int?) ?: 0
        dataManager.local().robot().supportedFeatures.ots = (v["otsSupport"] as Int?) ?: 0
    }

    fun requestPowerUserData() = requestRobotInfo()

    fun requestEntryPoints() = requestRobotInfo()

    fun requestRobotState() {
        if (!dataManager.local().connectionState().isRobotConnected()) return
        // The state is asked once the robot's config is in.
        if (!dataManager.local().robot().robotConfig.gotConfigProductParams()) return requestRobotInfo()
        if (!stateAnswered) {
            // Asked again at once (the info screen's two timers): the answer is still on its way.
            if (System.currentTimeMillis() - stateAskedAt < 1000) return
            stateAnswered = true
            dataManager.local().connectionState().set(ConnectionState.Channel.Robot, ConnectionState.Status.Off)
            dataManager.robotNetwork().isConnected = false
            EventBus.post(RobotDisconnectedEvent())
            EventBus.post(ConnectionEvent(false))
            return
        }
        stateAnswered = false
        stateAskedAt = System.currentTimeMillis()
        send(ROBOT_STATE) { v ->
            stateAnswered = true
            val report = readRobotState(dataManager, v)
            if (report.userMessage.code != null) EventBus.post(EventResponse(USER_MESSAGES, true))
        }
    }

    /**
     * The anti-theft state and PIN. Once the status is handled, a robot still locked and not being
     * released hands on its PIN as group 1075.
     */
    fun requestAntiTheftStatus() = send(ANTI_THEFT_STATUS) { v ->
        val antiTheft = dataManager.local().robot().antiTheft
        antiTheft.enabled = v["enabled"] == true
        antiTheft.active = v["active"] == true
        antiTheft.pin = (v["pin"] as Int?) ?: 0
        App.post { if (antiTheft.active && !releasing) EventBus.post(EventResponse(PIN, true)) }
    }

    @Volatile private var releasing = false

    /** Unlocks the robot; the robot answers with command result 101. */
    fun releaseAntiTheft() {
        releasing = true
        send(RELEASE_ANTI_THEFT) { v ->
            releasing = false
            dataManager.local().robot().antiTheft.active = v["active"] == true
            EventBus.post(CommandResultEvent((v["result"] as Int?) ?: 0))
        }
    }

    fun requestWeeklyProgram(full: Boolean) = send(WEEKLY, mapOf("full" to full)) { v ->
        dataManager.local().robot().programReport.setRawData(v["program"] as String? ?: "")
        dataManager.local().robot().programReport.setSynced(true)
    }

    /** The lawn's zones: each one's weight (minutes a cycle, -1 off) and what of it is mowed; the starting points follow the zones on. */
    fun requestLawnProgress() = send(LAWN_PROGRESS) { v ->
        val robot = dataManager.local().robot()
        val weights = v["weights"] as List<*>
        val mowed = v["mowed"] as List<*>
        robot.rsRcStartingPoints.zones.clear()
        weights.forEachIndexed { zone, weight ->
            robot.lawn.zones()[zone].weight = weight as Int
            robot.lawn.zones()[zone].mowedWeight = mowed[zone] as Int
            robot.rsRcStartingPoints.zones.add(RobotReport.StartingPoint(weight > -1, 100, AppConstants.OperatingZone.findById(zone.toByte())))
        }
    }

    /** The robot's GPS position; a robot without a fix refuses. */
    fun requestPosition() = send(POSITION) { v ->
        (v["latitude"] as Double?)?.let { dataManager.local().robot().gsmProperties.latitude = it }
        (v["longitude"] as Double?)?.let { dataManager.local().robot().gsmProperties.longitude = it }
    }

    /** Runs on the main thread, where the screens read the report. */
    private object App {
        fun post(block: () -> Unit) = com.selrotro.selrotro.features.App.instance.mainHandler().post(block)
    }

    companion object {
        /** Keeps the robot's state answer (1010) in its report; the main screen and the dashboard both ask it. */
        fun readRobotState(dataManager: DataManager, v: Map<String, Any?>) = dataManager.local().robot().also { report ->
            report.telemetry.batteryLevel = (v["battery"] as Int?) ?: 0
            report.telemetry.batteryStatus = (v["batteryStatus"] as Int?) ?: 0
            report.telemetry.on = v["telemetryOn"] == true
            // The robot settings read it as the telemetry module's state (2 on).
            dataManager.cache().robot().telemetry.state = if (report.telemetry.on) 2 else 0
            report.telemetry.operationState = (v["operationState"] as Int?) ?: 0
            report.antiTheft.enabled = v["antiTheftEnabled"] == true
            report.antiTheft.active = v["antiTheftActive"] == true
            report.oneTimeSetup.active = v["otsActive"] == true
            report.quasaTec.distance = (v["learnDistance"] as Int?) ?: 0
            report.userMessage.code = v["userMessage"] as Int?
            report.userMessage.stopCount = (v["stopCount"] as Int?) ?: 0
            report.wifiState.status = if (v["wifiConnected"] == true) WifiState.ConnectionStatus.Connected else WifiState.ConnectionStatus.Disconnected
            report.wifiState.signal = (v["wifiSignal"] as Int?) ?: -999
            dataManager.robotNetwork().bleSignal.strength = (v["rssi"] as Int?) ?: 0
            val telemetry = report.telemetry
            telemetry.systemMode = v["systemMode"] as? Int ?: telemetry.systemMode
            telemetry.automaticOperation = v["operation"] as? Int ?: telemetry.automaticOperation
            telemetry.timePassed = v["timePassed"] as? Int ?: 0
            telemetry.duration = v["duration"] as? Int ?: 0
            telemetry.charging = v["charging"] == true
            telemetry.searchingBase = v["searchingBase"] == true
            telemetry.scheduled = v["scheduled"] == true
            dataManager.appData().robot().isGoingHome = report.telemetry.systemMode == 3 && report.telemetry.automaticOperation == 3
            (v["lastSeen"] as? String)?.let { dataManager.appData().robot().lastSeen = it }
            (v["lastOperation"] as? String)?.let { dataManager.appData().robot().getSchedule().setLastOperationDate(it) }
            (v["scheduleEnabled"] as? Boolean)?.let { dataManager.setScheduleEnabled(it) }
            (v["zones"] as? List<*>)?.let { zones -> dataManager.appData().robot().startingZones = zones.map { app.ui.connectionicons.Zone(it as Int) } }
            (v["program"] as? String)?.let { report.programReport.setRawData(it) }
            (v["programDays"] as? Int)?.let { report.programReport.daysMask = it }
            (v["nextStart"] as? Int)?.let { report.programReport.nextStartMinutes = it }
            (v["lawnArea"] as? Number)?.let { telemetry.lawnArea = it.toDouble() }
            (v["modelId"] as? Int)?.let { dataManager.getStore().getRobot().getRobotConfig().modelId = it }
        }

        const val OK = 0
        const val CONFIG = 1000
        const val WEEKLY = 1005
        const val ROBOT_STATE = 1010
        const val USER_MESSAGES = 1016
        const val ANTI_THEFT_STATUS = 1041
        const val RELEASE_ANTI_THEFT = 1042
        const val PIN = 1075
        const val WIFI_STATUS = 5001
        const val LAWN_PROGRESS = 1076
        const val POSITION = 2026
    }
}
