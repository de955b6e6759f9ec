package data

import android.content.Context
import com.google.gson.Gson
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.model.dataclasses.Country
import com.selrotro.selrotro.data.remote.servernetwork.ServerApi
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import com.google.gson.reflect.TypeToken
import com.selrotro.selrotro.data.model.robotmodel.MowerRecord
import com.selrotro.selrotro.data.model.usermodel.AccountDetails
import com.selrotro.selrotro.data.remote.robotnetwork.BleRobotLink
import com.selrotro.selrotro.data.remote.robotnetwork.ConnectionType
import com.selrotro.selrotro.data.remote.robotnetwork.RobotLink
import com.selrotro.selrotro.features.base.robotconnection.RobotConnection
import javax.inject.Inject
import javax.inject.Singleton

/** The app's data: what it keeps in its preferences, and how it reaches the robot. */
@Singleton
class DataManager @Inject constructor(private val context: Context) {

    private val preferences = context.getSharedPreferences("selrotro", Context.MODE_PRIVATE)
    private val gson = Gson()
    private val user = User()
    private val robotNetwork = RobotNetwork()

    private val api: ServerApi by lazy {
        Retrofit.Builder()
            .baseUrl(preferences.getString("apiBaseUrl", null) ?: AppConstants.apiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ServerApi::class.java)
    }

    fun user() = user

    /** The account server, at the address the "apiBaseUrl" setting gives, else the product's. */
    fun api() = api

    fun robotNetwork() = robotNetwork

    private val robotStore by lazy { Store(this, preferences) }

    /** The connected robot's state and the starting points kept per robot. */
    fun getStore() = robotStore

    fun packageName(): String = context.packageName

    /** Serial numbers of the cloud robots that an admin has picked before. */
    fun savedIotRobots(): List<String> = preferences.getString("savedIotRobots", null)?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()

    fun setSavedIotRobots(robots: List<String>) = preferences.edit().putString("savedIotRobots", robots.joinToString(",")).apply()

    fun setSelectedSerial(serialNumber: String) = preferences.edit().putString("selectedSerial", serialNumber).apply()

    fun selectedSerial(): String = preferences.getString("selectedSerial", "") ?: ""

    private var robots: HashMap<String, MowerRecord?>? = null
    private var currentRobot: MowerRecord? = null
    private var robotSettings: HashMap<String, Any>? = null

    /** The user's robots by serial number, as last saved. */
    fun robots(): HashMap<String, MowerRecord?> = robots
        ?: (gson.fromJson<HashMap<String, MowerRecord?>>(preferences.getString("robotRecords", null), object : TypeToken<HashMap<String, MowerRecord?>>() {}.type) ?: HashMap())
            .also { robots = it }

    fun setRobots(robots: HashMap<String, MowerRecord?>) {
        this.robots = robots
    }

    /** Keeps the robots, and their serial numbers as the user's robots. */
    fun saveRobots() {
        preferences.edit().putString("robotRecords", gson.toJson(robots())).putString("robotSettings", gson.toJson(robotSettings() ?: HashMap<String, Any>())).apply()
        user.setRobots(robots().keys)
    }

    /** The selected robot, or the one being set up. */
    fun currentRobot(): MowerRecord = currentRobot ?: robots()[selectedSerial()] ?: MowerRecord().also { currentRobot = it }

    fun setCurrentRobot(robot: MowerRecord) {
        currentRobot = robot
    }

    /** Settings of the user's robots; null until a robot was first saved. */
    fun robotSettings(): HashMap<String, Any>? = robotSettings
        ?: gson.fromJson<HashMap<String, Any>>(preferences.getString("robotSettings", null), object : TypeToken<HashMap<String, Any>>() {}.type)
            .also { robotSettings = it }

    fun setRobotSettings(settings: HashMap<String, Any>) {
        robotSettings = settings
    }

    /** The account server's id of the user: the account's e-mail address. */
    fun userId(): String? = user.profile().email

    /** "metric" or "imperial". */
    fun unitsSetting(): String = preferences.getString("units", "metric") ?: "metric"

    /** Forgets the link to the robot. */
    fun clearSession() {
        robotNetwork.isConnected = false
    }

    /** Text size of the app's screens, relative to the system's. */
    fun fontScale(): Float = preferences.getFloat("fontScale", 1f)

    fun robotName(): String = preferences.getString("robotName", "") ?: ""

    fun setRobotName(name: String?) = preferences.edit().putString("robotName", name).apply()

    /** The robot's BLE firmware version, as it last reported it. */
    fun setRbleVersion(version: String?) = preferences.edit().putString("rbleVersion", version).apply()

    /** How far the robot's setup got, e.g. "burning_completed". */
    fun setupStep(): String? = preferences.getString("setupStep", null)

    fun robotModel(): String = preferences.getString("robotModel", "") ?: ""

    /** Reads the stored user again, dropping what is held in memory. */
    fun load() = user.reload()

    fun setForgotPinRequested(requested: Boolean) = preferences.edit().putBoolean("forgotPinRequested", requested).apply()

    inner class User {
        private var profile: AccountDetails? = null

        fun reload() {
            profile = null
        }

        fun account() = Account()

        /** An account was created and its e-mail address is not confirmed yet. */
        fun isEmailPending(): Boolean = preferences.getBoolean("emailPending", false)

        fun setEmailPending(pending: Boolean) = preferences.edit().putBoolean("emailPending", pending).apply()

        fun profile(): AccountDetails =
            profile ?: (gson.fromJson(preferences.getString("profile", null), AccountDetails::class.java) ?: AccountDetails())
                .also { profile = it }

        fun saveProfile() = preferences.edit().putString("profile", gson.toJson(profile())).apply()

        /** Forgets the signed-in user. */
        fun clearUser() {
            profile = AccountDetails()
            saveProfile()
        }

        /** Countries that the server offers at sign-up; none are kept yet, so the defaults apply. */
        fun countries(): ArrayList<Country> = ArrayList()

        fun setRobots(serialNumbers: Set<String>) = preferences.edit().putStringSet("robots", serialNumbers).apply()

        fun robots(): Set<String>? = preferences.getStringSet("robots", null)

        fun contact() = Contact()
    }

    inner class Account {
        fun hasAcceptedTerms(): Boolean = preferences.getBoolean("termsAccepted", false)

        fun setAcceptedTerms(accepted: Boolean) = preferences.edit().putBoolean("termsAccepted", accepted).apply()

        fun pendingEmail(): String? = preferences.getString("pendingEmail", null)

        fun setPendingEmail(email: String?) = preferences.edit().putString("pendingEmail", email).apply()
    }

    inner class Contact {
        fun email(): String? = preferences.getString("contactEmail", null)

        fun setEmail(email: String?) = preferences.edit().putString("contactEmail", email).apply()
    }

    inner class RobotNetwork {
        var isConnected = false
        /** Connected, and the robot has answered. */
        var isReady = false
        var isBusy = false
        var isSyncing = false
        private val connectionManager = ConnectionManager()
        private var robotConnection: RobotConnection? = null

        /** Bluetooth LE unless something else reaches the robot (the robot stand-in). */
        var link: RobotLink = BleRobotLink(context)

        fun connectionManager() = connectionManager

        fun getRobotConnection() = robotConnection

        fun setRobotConnection(connection: RobotConnection) {
            robotConnection = connection
        }
    }

    /** Opens the link to the robot in the chosen mode. */
    inner class ConnectionManager {
        var mode: ConnectionType.Mode? = null
            private set

        /** A connection was asked for and no screen has started it yet. */
        var isConnectionRequested = false
            private set

        fun connect(mode: ConnectionType.Mode, dataManager: DataManager) {
            this.mode = mode
            isConnectionRequested = true
        }

        fun clearConnectionRequest() {
            isConnectionRequested = false
        }

        fun disconnect() {
            mode = null
            robotNetwork.isConnected = false
            robotNetwork.isReady = false
        }
    }
}
