package data

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.robotsZones.rxRobot.RxZoneModel

/**
 * The app's state of the connected robot as its robot link last reported it (the robot's zones,
 * telemetry, configuration), and the starting points the app keeps per robot serial.
 */
class Store(private val dataManager: DataManager, private val preferences: SharedPreferences) {
    private val gson = Gson()
    private val robot = Robot()
    private var zonesBySerial: HashMap<String, Any?>? = null

    fun getPreferences() = Preferences()
    fun getUser() = User()
    fun getRobot() = robot

    fun setZonesBySerial(zones: HashMap<String, Any?>) {
        zonesBySerial = zones
    }

    fun getZonesBySerial(): HashMap<String, Any?>? = zonesBySerial
        ?: preferences.getString("zonesBySerial", null)?.let {
            gson.fromJson<HashMap<String, RxZoneModel>>(it, object : TypeToken<HashMap<String, RxZoneModel>>() {}.type)
                ?.let { saved -> HashMap<String, Any?>(saved) }
        }?.also { zonesBySerial = it }

    fun save() {
        preferences.edit().putString("zonesBySerial", gson.toJson(getZonesBySerial() ?: HashMap<String, Any?>())).apply()
    }

    inner class Preferences {
        fun getSavedZones() = getZonesBySerial()

        /** The length unit's label id: feet for the imperial units setting, else metres. */
        fun getLengthUnit(): Int = if (dataManager.unitsSetting() == "imperial") R.string.rt_lbl_imperial_unit else R.string.rt_lbl_meters

        fun getActiveZone(): Int = preferences.getInt("activeZone", 0)

        fun setActiveZone(zone: Int) = preferences.edit().putInt("activeZone", zone).apply()
    }

    inner class User {
        fun isPowerUser(): Boolean? = preferences.getBoolean("powerUser", false)
    }

    inner class Robot {
        private val connectionCredentials = ConnectionCredentials()
        private val robotConfig = RobotConfig()
        private val telemetry = Telemetry()
        private val lawn = Lawn()
        private val weekPrograms = WeekPrograms()
        private val rkShunt = RkShunt()

        fun getConnectionCredentials() = connectionCredentials
        fun getRobotConfig() = robotConfig
        fun getTelemetry() = telemetry
        fun getLawn() = lawn
        fun getWeekPrograms() = weekPrograms
        fun getRkShunt() = rkShunt
    }

    inner class ConnectionCredentials {
        fun getSerialNumber(): String = dataManager.selectedSerial()
    }

    inner class RobotConfig {
        private var serialNumber: String? = null
        var modelId = 0
        var lawnAreaId = 0
        var robotType: Byte? = null

        /** The robot's own report, else the selected robot's serial. */
        fun getSerialNumber(): String? = serialNumber ?: dataManager.selectedSerial()
        fun setSerialNumber(serial: String?) { serialNumber = serial }
        fun getRtRobotModelId() = modelId
        fun getRtLawnAreaId() = lawnAreaId
        fun setRtLawnAreaId(id: Int) { lawnAreaId = id }
        /** The robot's own report, else the selected robot's type. */
        fun getType(): Byte = robotType ?: dataManager.currentRobot().robotConfig.type
    }

    /** systemMode and automaticOperation as the robot reports them, and its radio signal in percent. */
    class Telemetry {
        var systemMode = 0
        var automaticOperation = 0
        var signalStrength = 0

        fun getBrightness() = systemMode
        fun getBlink() = automaticOperation
    }

    /** A zone's starting-point distance from the station in hundredths of a metre; -1 when it has none. */
    class LawnZone {
        private var distance = -1
        fun getDistance() = distance
        fun setDistance(distance: Int) { this.distance = distance }
    }

    /** The robot's zones, indexed by their operating-zone id. */
    class Lawn {
        private val zones = LawnZones()
        fun getZones() = zones
    }

    class LawnZones : ArrayList<LawnZone>(List(7) { LawnZone() }) {
        operator fun get(id: Byte): LawnZone = get(id.toInt())
    }

    class DailyProgram(private var zone: Int) {
        fun getZone() = zone
        fun setZone(zone: Int) { this.zone = zone }
    }

    /** The week's programs by day 1..7; a day the robot did not report is null. */
    class WeekPrograms {
        private val dailyPrograms = arrayOfNulls<DailyProgram>(8)
        fun getDailyPrograms() = dailyPrograms
    }

    class RkShunt {
        private var level = -1
        fun getLevel() = level
    }
}
