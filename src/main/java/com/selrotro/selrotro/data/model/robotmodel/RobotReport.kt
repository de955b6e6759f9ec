package com.selrotro.selrotro.data.model.robotmodel

/** What the robot reported over its link, by subject; the robot's answers fill it. */
class RobotReport {
    val antiTheft = AntiTheft()
    val telemetry = Telemetry()
    val supportedFeatures = SupportedFeatures()
    val wifiState = WifiState()
    val userMessage = UserMessage()
    val programReport = ProgramReport()
    val oneTimeSetup = OneTimeSetup()
    val quasaTec = QuasaTec()
    val startingPoints = StartingPoints()
    val lawn = Lawn()
    val gsmProperties = GsmProperties()
    val rkShunt = RkShunt()

    /** The zones' starting points, each with the share of the run it gets. */
    class StartingPoints {
        val zones = ArrayList<StartingPoint>()

        /** The RK robot's seven zone slots for the manage-zones screen: main, sub-zones 1-4, separated A and B. */
        private val zoneSlots: MutableList<app.ui.connectionicons.Zone> = SLOTS.mapIndexed { slot, zone ->
            app.ui.connectionicons.Zone(zone, when (slot) { 0 -> app.ui.connectionicons.Zone.ZoneType.MAIN; in 1..4 -> app.ui.connectionicons.Zone.ZoneType.SUBZONE
                else -> app.ui.connectionicons.Zone.ZoneType.SEPERATEDZONE }, null).also { it.id = 0 }
        }.toMutableList()

        @JvmName("zoneSlots") fun getZones(): MutableList<app.ui.connectionicons.Zone> = zoneSlots

        companion object {
            /** A fresh set of the seven zone slots, all free. */
            fun newSlots(): MutableList<app.ui.connectionicons.Zone> = StartingPoints().zoneSlots

            private val SLOTS = com.selrotro.selrotro.data.constant.AppConstants.OperatingZone.values().let { listOf(it[0], it[3], it[4], it[5], it[6], it[1], it[2]) }
        }
    }

    class StartingPoint(var enabled: Boolean, var coverage: Int?, var zone: com.selrotro.selrotro.data.constant.AppConstants.OperatingZone) {
        fun isEnabled() = enabled
        fun coverage() = coverage
        fun zone() = zone
    }

    /** The lawn's seven zones by OperatingZone index: each one's weight (-1 off) and how much of it is mowed. */
    class Lawn {
        private val zones = List(7) { LawnZone() }
        fun zones() = zones
        fun getLawnZones() = zones
        /** How many sub-zones the lawn takes. */
        var areaCount = 4
    }

    class LawnZone(var weight: Int = -1, var mowedWeight: Int = 0) {
        /** The largest area id the zone may take (manage zones). */
        var lawnZoneType = 0
        fun weight() = weight
        /** The weight under the name the dashboard reads it by: above 0 a zone that is mowed. */
        fun area() = weight
        fun mowedWeight() = mowedWeight
    }

    /** The robot's own GPS position, when it has one. */
    class GsmProperties {
        var latitude = 0.0
        var longitude = 0.0
        fun hasLocation() = latitude != 0.0 || longitude != 0.0
        fun latitude() = latitude
        fun longitude() = longitude
    }

    /** The boundary shunt's state, -1 unknown. */
    class RkShunt {
        var value = -1
        fun value() = value
    }

    class AntiTheft {
        var enabled = false
        var active = false
        var pin = 0
        fun isEnabled() = enabled
        fun isActive() = active
        fun pin() = pin
    }

    class Telemetry {
        var on = false
        var operationState = 0
        var batteryLevel = BatteryState.Level.EMPTY.value
        var batteryStatus = 0
        var mode = 0
        /** The robot has not told its battery yet. */
        val isUnknown get() = batteryLevel == BatteryState.Level.EMPTY.value
        var isPolling = false
            private set
        // The dashboard's part of the state answer (1010).
        var systemMode = 0
        var automaticOperation = -1
        var statusCode = 0
        var timePassed = 0
        var duration = 0
        var activeZone = 0
        var scheduled = false
        var charging = false
        var searchingBase = false
        var remainingTime = -1
        var mowingRequested = false

        fun systemMode() = systemMode
        @JvmName("changeSystemMode") fun setSystemMode(mode: Int) { systemMode = mode }
        fun automaticOperation() = automaticOperation
        fun statusCode() = statusCode
        fun timePassed() = timePassed
        fun duration() = duration
        fun mowingDurationPerDay() = duration
        fun activeZone() = activeZone
        fun timeZone(): String = java.util.TimeZone.getDefault().id
        fun isScheduled() = scheduled
        /** Nothing in the code fills it. */
        fun isMowingFixed() = false
        @JvmName("changeRemainingTime") fun setRemainingTime(time: Int) { remainingTime = time }
        @JvmName("changeMowingRequested") fun setMowingRequested(requested: Boolean) { mowingRequested = requested }
        fun isTelemetryOn() = on
        /** 2 charging, 0 not. */
        fun chargingState() = if (charging) 2 else 0
        /** The lawn's area in square metres. */
        var lawnArea = 0.0
        fun lawnArea() = lawnArea
        fun hasError() = statusCode != 0
        fun isDocked() = charging
        /** 3 while working (the system mode); in its station while charging. */
        val status get() = systemMode
        val isInBase get() = charging
        fun isSecondaryArea() = activeZone != 0
        /** Driving along the wire and turning on the spot (smart turn) right now, as the robot's state answer tells. */
        var isNearWire = false
        var isTurnSetting = false
        fun supportsNearWire() = isNearWire
        fun supportsTurnSetting() = isTurnSetting
        fun operationState() = operationState
        fun batteryLevel() = batteryLevel
        fun batteryStatus() = batteryStatus
        fun setPolling(polling: Boolean) {
            isPolling = polling
        }
    }

    class SupportedFeatures {
        var wifi = 0
        var ots = 0
        fun wifiSupport() = wifi
        fun otsSupport() = ots
        /** How many of these features the robot has. */
        val count get() = wifi + ots
    }

    class UserMessage {
        var code: Int? = null
        var stopCount = 0
        fun currentMessage(type: Byte): Message? = code?.let { Message(it, type) }
        fun stopCount() = stopCount

        class Message(private val code: Int, val robotType: Byte) {
            fun code() = code
        }
    }

    class ProgramReport {
        var program = ""
            private set
        var isSynced = false
            private set
        fun setRawData(data: String) {
            program = data
        }
        fun setSynced(synced: Boolean) {
            isSynced = synced
        }
        /** The days the program runs, one bit a day, and its next start in minutes of the week (0xFFFF none). */
        var daysMask = 0
        var nextStartMinutes = 0xFFFF
        fun daysMask() = daysMask
        fun nextStartMinutes() = nextStartMinutes
        fun hasProgram() = program.isNotEmpty()
        /** The program, by robot type: one program per robot here. */
        fun programs() = Programs()

        inner class Programs {
            fun forType(type: Byte): Program? = if (hasProgram()) Program(program) else null
        }

        class Program(private val name: String) {
            fun details() = this
            fun name() = name
        }
    }

    class OneTimeSetup {
        var active = false
        fun isActive() = active
    }

    class QuasaTec {
        var distance = 0
        fun distance() = distance
    }
}

/** The robot's Wi-Fi module: -999 is an unknown signal. */
class WifiState {
    enum class ConnectionStatus { Disconnected, Connecting, Connected }

    var setupInProgress = false
    var status = ConnectionStatus.Disconnected
    var signal = -999
    fun isSetupInProgress() = setupInProgress
    fun connectionStatus() = status
    fun signalStrength() = signal
    /** The module is switched on, and fitted at all (robot settings, answer 1037). */
    var enabled = false
    var assembled = false
    fun isEnabled() = enabled
    fun isAssembled() = assembled
}

object BatteryState {
    enum class Level(val value: Int) { EMPTY(0), FULL(100) }
}
