package data

import android.content.Context
import com.google.gson.Gson
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.local.ConnectionState
import com.selrotro.selrotro.data.model.dataclasses.Country
import com.selrotro.selrotro.data.remote.servernetwork.ServerApi
import retrofit2.Retrofit
import com.selrotro.selrotro.data.remote.servernetwork.iot.restApi.AwsUserApi
import com.selrotro.selrotro.data.remote.servernetwork.iot.restApi.AwsUserApiClient
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import com.google.gson.reflect.TypeToken
import com.selrotro.selrotro.data.model.robotmodel.Languages
import com.selrotro.selrotro.data.model.robotmodel.SessionProgram
import com.selrotro.selrotro.data.model.robotmodel.MowerRecord
import mideria.RkWeeklyParams
import com.selrotro.selrotro.data.model.response.ProductOperation
import com.selrotro.selrotro.data.model.robotmodel.NotificationSettings
import com.lokalise.sdk.Lokalise
import java.util.Locale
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
    val localDataManager = LocalDataManager()
    private val history = History()
    private val appData = AppData()
    private val connectionState = ConnectionState()
    val robotState = RobotState()

    private val api: ServerApi by lazy {
        Retrofit.Builder()
            .baseUrl(preferences.getString("apiBaseUrl", null) ?: AppConstants.apiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ServerApi::class.java)
    }

    /** The IoT server's user API (the robots linked to the account, their history), on the same server. */
    private val awsUserApiClient: AwsUserApiClient by lazy {
        AwsUserApiClient(Retrofit.Builder()
            .baseUrl(preferences.getString("apiBaseUrl", null) ?: AppConstants.apiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(AwsUserApi::class.java))
    }

    fun user() = user

    /** The account server, at the address the "apiBaseUrl" setting gives, else the product's. */
    fun api() = api

    /** The help centre's page for the country, on the server the "apiBaseUrl" setting gives. */
    fun helpCentreUrl(country: String): String =
        (preferences.getString("apiBaseUrl", null) ?: AppConstants.apiBaseUrl) + "Help/FAQ?country=" + android.net.Uri.encode(country)

    fun robotNetwork() = robotNetwork

    /** A notification-server address; with the "apiBaseUrl" setting the notification server is at that address too. */
    fun notificationUrl(url: String): String =
        preferences.getString("apiBaseUrl", null)?.let { url.replace(AppConstants.notificationsBaseUrl, it) } ?: url
    fun history() = history

    /** The phone has a network connection. */
    fun isOnline(): Boolean = com.selrotro.selrotro.extensions.isFeatureEnabled(context)

    /** 12 or 24: how the app shows times. */
    fun hourFormat(): Int = preferences.getInt("hourFormat", 24)
    /** The app's own settings, and the robot's that the screens show. */
    fun appData() = appData

    fun connectionState() = connectionState

    /** The robot's state as it last reported it. */
    fun robotState() = robotState

    private val remoteData = RemoteData()

    fun remoteData() = remoteData

    fun currentRobotState() = appData.robot()

    fun isScheduleEnabled(): Boolean = preferences.getBoolean("scheduleEnabled", true)

    fun setScheduleEnabled(enabled: Boolean) = preferences.edit().putBoolean("scheduleEnabled", enabled).apply()

    private val robotStore by lazy { Store(this, preferences) }

    /** The connected robot's state and the starting points kept per robot. */
    fun getStore() = robotStore

    /** What the app knows of the selected robot and the account. */
    fun cache() = Cache()

    inner class Cache {
        fun robot() = currentRobot()

        fun account() = Account()

        fun user() = user.profile()

        fun preferences() = local.preferences()
    }

    /** The selected robot's state while the app runs. */
    fun session() = local.session()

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

    /** How the robot learns the lawn, chosen at the end of the one-time setup: mapping it, or a drawn course. */
    fun setOtsMapping(mapping: Boolean) = preferences.edit().putBoolean("otsMapping", mapping).apply()

    /** Reads the stored user again, dropping what is held in memory. */
    fun load() = user.reload()

    fun isForgotPinRequested(): Boolean = preferences.getBoolean("forgotPinRequested", false)

    fun setForgotPinRequested(requested: Boolean) = preferences.edit().putBoolean("forgotPinRequested", requested).apply()

    /** The learn-distance flow runs for the selected robot. */
    fun setQuasaTecActive(active: Boolean) =
        preferences.edit().putBoolean("quasaTecActive", active).putString("quasaTecSerial", selectedSerial()).apply()

    fun isQuasaTecActive(): Boolean = preferences.getBoolean("quasaTecActive", false)

    private val local = Local()
    private val remote = Remote()

    /** What the app keeps on the phone: settings, the session, the robot's last reported state. */
    fun local() = local

    /** What the app reaches: its servers and the robot. */
    fun remote() = remote

    inner class Local {
        private val connection = Connection()
        private val preferencesStore = Preferences()
        private val session = Session()
        private val robot = Robot()
        private val settingsState = settings.SettingsState()

        fun preferences() = preferencesStore
        fun session() = session
        fun robot() = robot
        fun user() = user.profile()
        @Suppress("UNCHECKED_CAST")
        fun robots(): HashMap<String, MowerRecord> = this@DataManager.robots() as HashMap<String, MowerRecord>
        fun connectionState() = this@DataManager.connectionState()
        fun settingsState() = settingsState
        fun settingsSync() = settingsState
        /** 1 until the user has seen the welcome on the main screen once. */
        fun startMode(): Int = preferences.getInt("startMode", 1).also { preferences.edit().putInt("startMode", 0).apply() }
        fun setRobot(record: MowerRecord) = setCurrentRobot(record)
        /** Forgets what the previous robot reported. */
        fun resetRobotData() = robot.reset()
        fun pendingItems(): Collection<Any>? = null
        /** The push token of this phone, as FCM last gave it. */
        fun notificationToken(): String = preferences.getString("notificationToken", "") ?: ""
        /** Bluetooth addresses of the robots the link has reached, by serial number. */
        fun getRobotAddresses(): HashMap<String, String>? =
            gson.fromJson(preferences.getString("robotAddresses", null), object : TypeToken<HashMap<String, String>>() {}.type)
        fun addRobotAddress(serialNumber: String, address: String) =
            preferences.edit().putString("robotAddresses", gson.toJson((getRobotAddresses() ?: HashMap()).apply { put(serialNumber, address) })).apply()

        /** The software update's log, sent whole with a crash report. */
        fun getLog(): String = preferences.getString("updateLog", "") ?: ""
        fun setLog(log: String) = preferences.edit().putString("updateLog", log).apply()
        /** The phone's and the robot's reach, as the info screen reads it. */
        fun connection() = connection
        fun disconnectCount(): Int = preferences.getInt("disconnectCount", 0)
        fun setDisconnectCount(count: Int) = preferences.edit().putInt("disconnectCount", count).apply()
    }

    inner class Preferences {
        private fun flag(key: String) = preferences.getBoolean(key, false)
        private fun setFlag(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
        /** The robot reports its lock (shunt) state. */
        fun isShuntEnabled(): Boolean = flag("shuntEnabled")
        /** Anti-theft was armed on the robot and its PIN code shown. */
        fun isAntiTheftArmed(): Boolean = flag("antiTheftArmed")
        fun setAntiTheftArmed(armed: Boolean) = setFlag("antiTheftArmed", armed)

        fun setupStep(): String? = this@DataManager.setupStep()
        fun isSetupCompleted() = preferences.getBoolean("setupCompleted", true)
        fun isSetupPending() = flag("setupPending")
        fun setSetupPending(pending: Boolean) = setFlag("setupPending", pending)
        fun isRebootRequired() = flag("rebootRequired")
        fun setRebootRequired(required: Boolean) = setFlag("rebootRequired", required)
        fun isUpdateInProgress() = flag("updateInProgress")
        fun setStorageRequired(required: Boolean) = setFlag("storageRequired", required)
        fun isQuasaTecInProcess() = flag("quasaTecInProcess")
        fun setQuasaTecInProcess(inProcess: Boolean) = setFlag("quasaTecInProcess", inProcess)
        fun isQuasaTecActive() = this@DataManager.isQuasaTecActive()
        fun quasaTecSerial(): String? = preferences.getString("quasaTecSerial", null)
        fun isTempReleaseActive() = flag("tempReleaseActive")
        fun isOtsFirstFlow() = flag("otsFirstFlow")
        fun setOtsFirstFlow(first: Boolean) = setFlag("otsFirstFlow", first)
        fun resetOtsState() = setFlag("otsFirstFlow", true)
        fun setManualRefresh(manual: Boolean) = setFlag("manualRefresh", manual)
        fun scannedCode(): String = preferences.getString("scannedCode", "") ?: ""
        fun setScannedCode(code: String) = preferences.edit().putString("scannedCode", code).apply()
        /** "Add robot" was chosen while a robot was connected: setup opens the robot registration. */
        fun isWaitingForRobot() = flag("waitingForRobot")
        fun setWaitingForRobot(waiting: Boolean) = setFlag("waitingForRobot", waiting)
        fun serialAttempts(): Pair<Int?, Long?>? =
            if (preferences.contains("serialAttempts")) Pair(preferences.getInt("serialAttempts", 0), preferences.getLong("serialAttemptsTime", 0)) else null
        fun setSerialAttempts(attempts: Pair<Int?, Long?>) =
            preferences.edit().putInt("serialAttempts", attempts.first ?: 0).putLong("serialAttemptsTime", attempts.second ?: 0).apply()
        fun reminderCounter(): Int = preferences.getInt("reminderCounter", 0)
        fun setReminderCounter(counter: Int) = preferences.edit().putInt("reminderCounter", counter).apply()
        fun setAntiTheftCode(code: String?) = preferences.edit().putString("antiTheftCode", code).apply()
        /** The serial number of the robot that the link last connected to. */
        fun connectedSerial(): String? = currentRobot().connectionCredentials.robotId
        fun pendingMessage(): String? = preferences.getString("pendingMessage", null)
        fun setPendingMessage(message: String) = preferences.edit().putString("pendingMessage", message).apply()
        fun nextFirmwareCheck(): Long = preferences.getLong("nextFirmwareCheck", 0)
        fun setNextFirmwareCheck(time: Long) = preferences.edit().putLong("nextFirmwareCheck", time).apply()
        fun setLinkToFileResponse(response: Any?) = preferences.edit().putString("linkToFileResponse", response?.let { gson.toJson(it) }).apply()
        fun languageCode(): String = java.util.Locale.getDefault().language
        fun lastSyncTime(): Long = AppConstants.lastSyncTime
        fun isOnboardingShown() = flag("onboardingShown")
        fun isWifiCheckSkipped() = flag("wifiCheckSkipped")
        fun isWeeklyResetPending() = flag("weeklyResetPending")
        fun setWeeklyResetPending(pending: Boolean) = setFlag("weeklyResetPending", pending)
        fun setRbleVersion(version: String?) = this@DataManager.setRbleVersion(version)
        fun setRebootPending(pending: Boolean) = setFlag("rebootPending", pending)
        fun softwareUpdateState(): Int = preferences.getInt("softwareUpdateState", 0)
        fun getStoredStep(): String = preferences.getString("updateStep", "not_started") ?: "not_started"
        fun setStoredStep(step: String) = preferences.edit().putString("updateStep", step).apply()
        fun isBurningInProgress() = flag("burningInProgress")
        fun setBurningInProgress(burning: Boolean) = setFlag("burningInProgress", burning)
        fun setPreviousSwVersion(version: String?) = preferences.edit().putString("previousSwVersion", version).apply()
        fun getUpdateSerial(): String? = preferences.getString("updateSerial", "")
        fun setUpdateSerial(serial: String) = preferences.edit().putString("updateSerial", serial).apply()
        fun setDownloadStarted(started: Boolean) = setFlag("downloadStarted", started)
        fun isUpdateFinished() = flag("updateFinished")
        fun setUpdateFinished(finished: Boolean) = setFlag("updateFinished", finished)
        fun setStepFinished(finished: Boolean) = setFlag("stepFinished", finished)
        fun getRobotType(): Byte = preferences.getInt("updateRobotType", -1).toByte()
        fun setRobotType(type: Byte) = preferences.edit().putInt("updateRobotType", type.toInt()).apply()
        fun getConnectTimes(): HashMap<String, Long>? =
            gson.fromJson(preferences.getString("connectTimes", null), object : TypeToken<HashMap<String, Long>>() {}.type)
        fun setConnectTimes(times: HashMap<String, Long>?) = preferences.edit().putString("connectTimes", times?.let { gson.toJson(it) }).apply()
        /** The server's last answer to the firmware check. */
        fun linkToFileResponse(): com.selrotro.selrotro.data.model.response.LinkToFileResponse? =
            gson.fromJson(preferences.getString("linkToFileResponse", null), com.selrotro.selrotro.data.model.response.LinkToFileResponse::class.java)
        fun setInstallReady(ready: Boolean) = setFlag("installReady", ready)
        /** The update's step files by step, and the step that was last sent. */
        fun stepFiles() = stepFiles
        fun setStepFiles(files: android.util.SparseArray<Any>) {
            stepFiles = files
        }
        var stepIndex: Byte = -1
        private var stepFiles: android.util.SparseArray<*>? = null
        fun alertMessage(): String? = preferences.getString("alertMessage", null)
        fun isSignedIn() = user.profile().token != null
        /** 12 for the robot family with its own status titles. */
        fun robotFamily(): Int = preferences.getInt("robotFamily", 0)
        /** R.string.feet (imperial, 2131953513) or R.string.meter, as the "units" setting keeps it. */
        fun unitSystem(): Int = appData.preferences().measurementUnit
        /** The robot's last position and when it was taken, as the robot reported it and as the server did. */
        fun robotLatLng() = latLng("robotLatLng")
        fun setRobotLatLng(latLng: com.google.android.gms.maps.model.LatLng) = preferences.edit().putString("robotLatLng", "${latLng.latitude},${latLng.longitude}").apply()
        fun robotLocationTime(): Long = preferences.getLong("robotLocationTime", 0)
        fun setRobotLocationTime(time: Long) = preferences.edit().putLong("robotLocationTime", time).apply()
        fun serverLatLng() = latLng("serverLatLng")
        fun serverLocationTime(): Long = preferences.getLong("serverLocationTime", 0)
        private fun latLng(key: String) = (preferences.getString(key, null) ?: "0,0").split(",")
            .let { com.google.android.gms.maps.model.LatLng(it[0].toDouble(), it[1].toDouble()) }
    }

    /** The phone's and the robot's reach; listeners hear when the robot's changes. */
    inner class Connection {
        fun addListener(listener: ConnectionState.RepositoryListener) = connectionState.listeners.add(listener)
        fun removeListener(listener: ConnectionState.RepositoryListener) = connectionState.listeners.remove(listener)
        fun isOnline() = this@DataManager.isOnline()
        fun isConnected() = robotNetwork.isConnected
        fun isRobotConnected() = connectionState.isRobotConnected()
    }

    /** The robot the app works with now: its serial number, and the anti-theft release times per robot. */
    inner class Session {
        fun robot() = currentRobot()
        fun serialNumber(): String? = selectedSerial()
        fun setSerialNumber(serialNumber: String) = setSelectedSerial(serialNumber)
        fun releaseTimes(): HashMap<String, Long>? =
            gson.fromJson(preferences.getString("releaseTimes", null), object : TypeToken<HashMap<String, Long>>() {}.type)
        fun setReleaseTimes(times: HashMap<String, Long>?) = preferences.edit().putString("releaseTimes", times?.let { gson.toJson(it) }).apply()
    }

    /** What the robot last reported; the robot link's answers fill it ([com.selrotro.selrotro.data.model.robotmodel.RobotReport]). */
    inner class Robot {
        var robotConfig: com.selrotro.selrotro.data.model.robotmodel.Product
            get() = currentRobot().robotConfig
            set(value) {
                // Another robot's config makes its record the current one.
                val record = robots()[value.serialNumber] ?: currentRobot()
                record.robotConfig = value
                setCurrentRobot(record)
            }
        val connectionCredentials get() = currentRobot().connectionCredentials
        var report = com.selrotro.selrotro.data.model.robotmodel.RobotReport()
            private set
        val antiTheft get() = report.antiTheft
        val telemetry get() = report.telemetry
        val supportedFeatures get() = report.supportedFeatures
        val wifiState get() = report.wifiState
        val userMessage get() = report.userMessage
        val programReport get() = report.programReport
        val oneTimeSetup get() = report.oneTimeSetup
        val quasaTec get() = report.quasaTec
        val rsRcStartingPoints get() = report.startingPoints
        val lawn get() = report.lawn
        val gsmProperties get() = report.gsmProperties
        val rkShunt get() = report.rkShunt

        fun reset() {
            report = com.selrotro.selrotro.data.model.robotmodel.RobotReport()
        }
    }

    inner class Remote {
        /** The robot's mobile (GSM) link. */
        fun gsm() = Gsm()
        fun api() = api
        fun iotApi() = awsUserApiClient
        fun robotNetwork() = robotNetwork
    }

    inner class Gsm {
        /** Its mobile module is on with a network (telemetry status 1, as its answer 1046 tells). */
        fun isActive() = robotState.telemetry.status == 1
    }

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
        /** The selected robot is one of the account's own robots. */
        fun isOwner(): Boolean = user.robots()?.contains(selectedSerial()) == true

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
        /** The robot's shunt as it last reported it; -1 until it did. */
        var shunt = -1
        /** Connected, and the robot has answered. */
        var isReady = false
        var isBusy = false
        var isSyncing = false
        private val connectionManager = ConnectionManager()
        private val cloudClient = CloudClient()
        private var robotConnection: RobotConnection? = null

        /** Bluetooth LE unless something else reaches the robot (the robot stand-in). */
        var link: RobotLink = BleRobotLink(context)

        fun connectionManager() = connectionManager

        fun isBleMode() = connectionManager.mode != ConnectionType.Mode.CLOUD
        fun isCloudMode() = connectionManager.mode == ConnectionType.Mode.CLOUD
        fun connectionHelper() = robotConnection
        /** Setting none detaches the one in place, so it no longer answers connect requests. */
        fun setConnectionHelper(connection: RobotConnection?) {
            if (connection == null) robotConnection?.detach()
            robotConnection = connection
        }
        /** The cloud side of the robot network. */
        fun client(): CloudClient? = cloudClient
        /** The robot link as the main screen drives it. */
        fun robotNetworkManager(): ConnectionManager? = connectionManager
        fun bleConnection(dataManager: DataManager) = bleSignal
        /** The robot's Bluetooth signal as it last reported it. */
        val bleSignal = com.selrotro.selrotro.data.remote.robotnetwork.ble.BleSignal()

        fun getRobotConnection() = robotConnection

        fun setRobotConnection(connection: RobotConnection?) {
            robotConnection = connection
        }
    }

    /** The robot's operations: those it last reported, and the list the history screen keeps for one robot. */
    inner class History {
        private var refreshPending = false
        var lastOperations: MutableList<ProductOperation>? = null

        /** The robot has operations the app has not asked for yet. */
        fun isRefreshPending() = refreshPending

        fun setRefreshPending(pending: Boolean) {
            refreshPending = pending
        }

        fun getOperations(): MutableList<ProductOperation>? =
            gson.fromJson(preferences.getString("operations", null), object : TypeToken<MutableList<ProductOperation>>() {}.type)

        fun saveOperations(operations: List<ProductOperation>) = preferences.edit().putString("operations", gson.toJson(operations)).apply()

        fun saveLastOperations(operations: List<ProductOperation>) = preferences.edit().putString("lastOperations", gson.toJson(operations)).apply()

        /** The robot whose operations are saved. */
        fun getSerialNumber(): String? = preferences.getString("historySerial", null)

        fun setSerialNumber(serialNumber: String?) = preferences.edit().putString("historySerial", serialNumber).apply()

        fun setLastHistoryUpdate(millis: Long) = preferences.edit().putLong("lastHistoryUpdate", millis).apply()

        fun setLastOperationDate(date: String) = preferences.edit().putString("lastOperationDate", date).apply()

        fun getDateFormat(): String? = preferences.getString("dateFormat", null)

        /** Robots without history get a hint to connect to them. */
        fun isPromptEnabled(): Boolean = preferences.getBoolean("historyPrompt", true)
    }

    inner class CloudClient {
        /** Hands the account token to the IoT server. */
        fun sendToken(token: String) {
            api.sendToken(token).subscribe({}, { it.printStackTrace() })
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

        /** Searches the robot with this serial number through the robot connection. */
        fun connect(serialNumber: String) = robotNetwork.getRobotConnection()?.connect(serialNumber)

        fun reconnect() = connect(selectedSerial())

        fun stopListening() = robotNetwork.link.stopScan()

        fun setInternetAvailable(available: Boolean) {}

        fun onAppStateChanged(state: manager.AppLifecycle.State) {}
    }

    inner class AppData {
        private val settings = Settings()

        private val robot = RobotStatus()
        private val linkState = LinkState()
        private var selectedZone = -1
        private var connectionAttempts = 0

        fun prefs() = Prefs()

        fun settings() = settings

        fun robot() = robot
        fun preferences() = prefs()
        fun connectionState() = linkState
        fun user() = user.profile()
        fun accessToken(): String = user.profile().token ?: ""
        fun setSelectedZone(zone: Int) { selectedZone = zone }
        fun setConnectionAttempts(attempts: Int) { connectionAttempts = attempts }

        /** The languages the app can switch to: the locales of the translation project. */
        fun languages(): ArrayList<Languages> =
            Lokalise.getAvailableLocales().mapTo(ArrayList()) { Languages(it.language, it.getDisplayLanguage(it).replaceFirstChar { c -> c.titlecase(it) }) }
    }

    /** The app settings screen's values. */
    inner class Prefs {
        /** 12 or 24 (hours). */
        val timeFormat: Int get() = preferences.getInt("timeFormat", 24)

        fun setTimeFormat(timeFormat: Int) = preferences.edit().putInt("timeFormat", timeFormat).apply()

        val dateFormat: String? get() = preferences.getString("dateFormat", null)

        fun setDateFormat(dateFormat: String) = preferences.edit().putString("dateFormat", dateFormat).apply()

        /** 0 Sunday, 1 Monday (the schedules' [ScheduleSettings.datesOrder]). */
        val weekFirstDay: Int get() = preferences.getInt("weekFirstDay", 1)

        fun setWeekFirstDay(day: Int) = preferences.edit().putInt("weekFirstDay", day).apply()

        /** R.string.feet or R.string.meter, kept as the "units" setting. */
        val measurementUnit: Int get() = if (unitsSetting() == "imperial") R.string.feet else R.string.meter

        /** The id of the app's language. */
        val currentLanguage: String get() = preferences.getString("languageId", null) ?: Locale.getDefault().language

        fun saveLanguage(language: Languages) = preferences.edit().putString("languageName", language.name).apply()

        fun saveLanguageId(id: String) = preferences.edit().putString("languageId", id).apply()

        fun setMeasurementUnit(unit: Int) = preferences.edit().putString("units", if (unit == R.string.feet) "imperial" else "metric").apply()

        fun tipShown() = preferences.getBoolean("tipShown", false)
        fun setTipShown(shown: Boolean) = preferences.edit().putBoolean("tipShown", shown).apply()
        fun buttonStage() = preferences.getInt("arcStage", 0)
        fun saveButtonStage(stage: Int) = preferences.edit().putInt("arcStage", stage).apply()
        fun localeSetting(): String = preferences.getString("localeSetting", "en") ?: "en"
        fun timeZoneFormat() = preferences.getInt("timeZoneFormat", 24)
        fun popupMessage(): String? = preferences.getString("popupMessage", null)
        fun shouldShowSbdAccountPopup() = preferences.getBoolean("sbdPopup", true)
        fun setShouldShowSbdAccountPopup(show: Boolean) = preferences.edit().putBoolean("sbdPopup", show).apply()
        fun accountPopupDontShowAgain() = preferences.getBoolean("sbdNever", false)
        fun setAccountPopupDontShowAgain(never: Boolean) = preferences.edit().putBoolean("sbdNever", never).apply()
        fun showAccountPopupByDate() = preferences.getLong("sbdDate", 0L)
        fun setShowAccountPopupByDate(date: Long) = preferences.edit().putLong("sbdDate", date).apply()
        fun numberOfDayToRemindMeLater() = preferences.getInt("sbdDays", 0)
        fun setNumberOfDayToRemindMeLater(days: Int) = preferences.edit().putInt("sbdDays", days).apply()
        fun mowingState(): com.selrotro.selrotro.data.model.robotmodel.MowingState? =
            gson.fromJson(preferences.getString("mowingState", null), com.selrotro.selrotro.data.model.robotmodel.MowingState::class.java)
        fun saveMowingState(state: com.selrotro.selrotro.data.model.robotmodel.MowingState?) =
            preferences.edit().putString("mowingState", state?.let { gson.toJson(it) }).apply()
        fun ratingReminder(): Pair<Int?, Long?>? =
            if (preferences.contains("ratingStage")) Pair(preferences.getInt("ratingStage", 0), preferences.getLong("ratingTime", 0L)) else null
        fun setRatingReminder(reminder: Pair<Int?, Long?>) =
            preferences.edit().putInt("ratingStage", reminder.first ?: 0).putLong("ratingTime", reminder.second ?: -1L).apply()
    }

    inner class RobotState {
        val notifications = NotificationSettings()
        /** The geofence screen's view of the robot: its record and its state answer. */
        val mower: GeofenceRobot get() = GeofenceRobot()
        val geofence = Geofence()
        val connection: RobotNetwork get() = robotNetwork
        val session: AccountDetails get() = user.profile()
        val antiTheft = AntiTheft()
        val telemetry = Telemetry()
        val wifiState = WifiState()
        /** The GSM test is blocked: the mobile module is busy. */
        var isGsmAvailable = false
    }

    class AntiTheft {
        var isActive = true
    }

    /** The robot as the geofence reads it: its record's GSM properties, config and features, and its state answer. */
    inner class GeofenceRobot {
        val gsmProperties: com.selrotro.selrotro.data.model.robotmodel.GsmProperties get() = currentRobot().gsmProperties
        val robotConfig: com.selrotro.selrotro.data.model.robotmodel.Product get() = currentRobot().robotConfig
        val supportedFeatures: com.selrotro.selrotro.data.model.robotmodel.SupportedFeatures get() = currentRobot().supportedFeatures
        val telemetry: com.selrotro.selrotro.data.model.robotmodel.RobotReport.Telemetry get() = local.robot().telemetry
    }

    /**
     * The robot's position as the robot told it ([robotLatLng], [lastUpdate]) and as the server did ([latLng], [time]), and a
     * geofence alarm that a push brought ([isActive]).
     */
    inner class Geofence {
        val isActive: Boolean get() = preferences.getBoolean("geofenceEvent", false)
        val latLng: com.google.android.gms.maps.model.LatLng get() = local.preferences().serverLatLng()
        val time: Long get() = local.preferences().serverLocationTime()
        val robotLatLng: com.google.android.gms.maps.model.LatLng get() = local.preferences().robotLatLng()
        val lastUpdate: Long get() = local.preferences().robotLocationTime()
        val unitSystem: Int get() = local.preferences().unitSystem()

        /** [location] is "latitude,longitude". */
        fun setLocation(location: String) = preferences.edit().putString("robotLatLng", location).apply()
        fun setTime(time: Long) = local.preferences().setRobotLocationTime(time)
        fun setActive(active: Boolean) = preferences.edit().putBoolean("geofenceEvent", active).apply()
        fun setAddress(address: String) = preferences.edit().putString("geofenceAddress", address).apply()
        fun setServerLocation(latitude: Double, longitude: Double, time: Long) =
            preferences.edit().putString("serverLatLng", "$latitude,$longitude").putLong("serverLocationTime", time).apply()
    }

    class Telemetry {
        /** 1 on, 2 on without a mobile network, 0 off. */
        var status = 0
        var isMuted = false
    }

    class WifiState {
        var isAvailable = false
        var isConnected = false
    }

    /** The robot's settings as it last reported them. */
    class Settings {
        /** The RK robot's shunt (lock) state; negative until the robot reported it. */
        val rkShunt = Shunt()
    }

    class Shunt {
        private var value = -1

        fun value() = value

        fun setValue(value: Int) {
            this.value = value
        }
    }

    /** What the app keeps of its settings and of the robot's reports. */
    inner class LocalDataManager {
        val settings = ScheduleSettings()
        val robotModel = RobotModel()
    }

    inner class ScheduleSettings {
        /** 1: the week starts on Sunday, as the app settings' week's first day tells. */
        val datesOrder: Int get() = if (appData.prefs().weekFirstDay == 0) 1 else 0
        /** 12 or 24 (hours). */
        val timeFormat: Int get() = preferences.getInt("timeFormat", 24)
        val timeConvention: Int get() = timeFormat

        fun timeFormat() = timeFormat
    }

    class RobotModel {
        val sessionProgram = SessionProgram()
        /** An RK robot's weekly schedule as edited, and as the robot last confirmed it. */
        private val rkWeeklyParams = RkWeeklyParams()
        val savedRkWeeklyParams = RkWeeklyParams()

        fun getRkWeeklyParams() = rkWeeklyParams
    }

    /** The robot's state: what it answered to the state request (group 1010). */
    inner class RobotStatus {
        private val schedule = com.selrotro.selrotro.data.model.robotmodel.RobotScheduleModel(0, 0, 0, 0) { local.robot().report }
        private val robotConfig = RobotConfig()
        var isGoingHome = false
        var lastSeen = ""
        val robotInfo get() = RobotInfo(robotConfig)

        /** The robot's telemetry, one with the main screen's (RobotReport). */
        fun getTelemetry() = local.robot().telemetry
        fun getRobotConfig() = robotConfig
        fun getSchedule() = schedule
        /** The lawn's zones by operating zone, as the robot reported them (1076). */
        fun getLawn() = local.robot().lawn
        fun getOneTimeSetup() = this
        /** No one-time setup is running on the robot, as its state answer tells. */
        fun isCompleted() = !local.robot().oneTimeSetup.isActive()
        fun getRsRcStartingPoints() = this
        /** The starting zones' states: main, sub-zones 1-4, separated (0: not set up). */
        var startingZones = List(6) { app.ui.connectionicons.Zone(if (it == 0) 1 else 0) }
        fun getZones(): List<app.ui.connectionicons.Zone> = startingZones
        fun getRkShunt() = com.selrotro.selrotro.data.model.robotmodel.ShuntModel()
        fun getLastOperations(): List<ProductOperation> = history.lastOperations ?: emptyList()
        /** The robot's anti-theft state, as its last answer gave it. */
        fun getAntiTheft() = local.robot().antiTheft
        fun getLastSeenData() = lastSeen
    }

    class RobotInfo(val robotConfig: RobotConfig) {
        val supportedFeatures get() = robotConfig
    }

    inner class RobotConfig {
        fun getType(): Byte = currentRobot().robotConfig.type
        fun setType(type: Byte) { currentRobot().robotConfig.type = type }
        fun isRks() = currentRobot().robotConfig.isRks
        fun getSerialNumber(): String? = selectedSerial()
        /** As the robot's answers gave it. */
        fun getRtRobotModelId() = getStore().getRobot().getRobotConfig().getRtRobotModelId()
        /** From the robot's record. */
        fun getRkRobotModelId() = currentRobot().robotConfig.rkRobotModelId
        fun doesDebugDataNeedToBeDisabled() = false
        /** As the robot's config answer (1000) gave it. */
        fun getSoftwareVersion(): String = currentRobot().robotConfig.softwareVersionRelease ?: ""
        /** From the robot's record. */
        fun featureCount() = currentRobot().supportedFeatures.featureCount
        val separatedZoneOptionalDuration = 0
    }

    /** The link's state as the dashboard reads it. */
    inner class LinkState {
        fun isBleConnected() = robotNetwork.isConnected
        fun isReady() = robotNetwork.isConnected && robotNetwork.isReady
        fun isBusy() = robotNetwork.isBusy
        fun isOffline() = !robotNetwork.isConnected
        fun isWaiting() = robotNetwork.isConnected && !robotNetwork.isReady
        fun isSearching() = false
        fun isLimited() = false
        fun state() = if (isReady()) "ready" else if (isWaiting()) "waiting" else "offline"
    }

    private val currentSession = CurrentSession()
    private val networkService = NetworkService()

    /** The remote control's view of the robot and its drive settings. */
    fun currentSession() = currentSession

    fun networkService() = networkService

    inner class CurrentSession {
        private val mower = Mower()
        private val settings = DriveSettings()
        fun mower() = mower
        fun settings() = settings
    }

    inner class Mower {
        val rkShunt get() = appData.settings().rkShunt
        val telemetry = LinkTelemetry()
        val robotConfig = MowerConfig()
        var goingHome: Boolean
            get() = appData.robot().isGoingHome
            set(value) { appData.robot().isGoingHome = value }
    }

    inner class MowerConfig {
        /** 4 RK, 5 RT. */
        val type: Int get() = local.robot().robotConfig.type.toInt()
    }

    inner class LinkTelemetry {
        /** 3 the link is lost, else the robot's operation state (2: it takes no drive commands). */
        fun state(): Int = if (!robotNetwork.isConnected) 3 else local.robot().telemetry.operationState
    }

    /** The joystick's side per orientation: [fastSpeed] portrait, [slowSpeed] landscape; true is the right side. */
    inner class DriveSettings {
        var fastSpeed: Boolean
            get() = preferences.getBoolean("joystickRightPortrait", false)
            set(value) = preferences.edit().putBoolean("joystickRightPortrait", value).apply()
        var slowSpeed: Boolean
            get() = preferences.getBoolean("joystickRightLandscape", false)
            set(value) = preferences.edit().putBoolean("joystickRightLandscape", value).apply()
        /** The robot's answers reach the screens as events: no listener is kept. */
        fun setRobotListener(listener: Any?) {}
    }

    inner class NetworkService {
        fun transport() = this
        /** The robot's client while the robot is connected. */
        fun getRobotClient(): RobotClient? = if (robotNetwork.isConnected) RobotClient() else null
    }

    inner class RobotClient {
        /** Remote control on ("X" 2) or off ("X" 0). */
        fun sendBundle(bundle: android.os.Bundle) = commands.CommandSender(this@DataManager).setRemoteMode(bundle.getInt("X"))
    }

    inner class RemoteData {
        private val robotConnection = RobotConnectionState()
        fun robotConnection() = robotConnection
        fun accountContext(): String = user.profile().email ?: ""
    }

    inner class RobotConnectionState {
        /** The robot link is up through the cloud (ConnectionSwitchingHandler.switchConnection: Bluetooth did not reach the robot). */
        fun isIotConnected() = robotNetwork.isCloudMode() && robotNetwork.isConnected
        fun isLocalConnected() = robotNetwork.isConnected
        /** The Bluetooth client, while the robot is connected. */
        fun bleClient(): BleClient? = if (robotNetwork.isConnected) BleClient() else null
    }

    inner class BleClient {
        fun sendMowCommand(mode: Int, stop: Boolean) = commands.CommandSender(this@DataManager).sendMowCommand(mode, stop)
    }

    /** The manage-zones screens' view: the robot as it reported itself, the units setting, what the account may change. */
    val session get() = ZoneSession()
    val account get() = ZoneAccount()

    inner class ZoneSession {
        val robot get() = local.robot()
        val settings get() = ZoneSettings()
        val features get() = ZoneFeatures()
    }

    inner class ZoneSettings {
        /** R.string.feet for the imperial units setting, else R.string.meter. */
        val units get() = appData.preferences().measurementUnit
    }

    inner class ZoneFeatures {
        val isNearWireEnabled get() = currentRobot().robotConfig.doesSupportNearWire()
    }

    inner class ZoneAccount {
        val permissions get() = ZonePermissions()
    }

    inner class ZonePermissions {
        /** A robot locked by its anti-theft takes no zone changes. */
        val isSetupBlocked get() = local.robot().antiTheft.active
        /** The robot is reached over Bluetooth, where zones are set up. */
        val isZoneSetupAllowed get() = robotNetwork.isConnected
    }

    /** The starting-point picker is handed the robot's battery level. */
    fun batteryLevel(): Int = local.robot().telemetry.batteryLevel

    /** The other family's manage-zones view: its zone slots, the robot's report, the units setting, the starting points kept per robot. */
    val appState get() = zoneAppState
    private val zoneAppState by lazy { ZoneAppState() }

    /** A robot's zone slots, as they are kept. */
    class ZoneList(var zones: MutableList<app.ui.connectionicons.Zone> = com.selrotro.selrotro.data.model.robotmodel.RobotReport.StartingPoints.newSlots())

    inner class ZoneAppState {
        val robot = ZoneAppRobot()
        val settings = ZoneAppSettings()
        val user get() = getStore().getUser()
        val robotIdentity get() = RobotIdentity()
        var startingPointsMap: HashMap<String, ZoneList>? =
            gson.fromJson(preferences.getString("startingPointsMap", null), object : TypeToken<HashMap<String, ZoneList>>() {}.type) ?: HashMap()

        fun setStoredStartingPoints(points: HashMap<String, ZoneList>) {
            settings.storedStartingPoints = points
        }

        fun save() = preferences.edit().putString("startingPointsMap", gson.toJson(startingPointsMap)).apply()
    }

    inner class ZoneAppRobot {
        val rsRcStartingPoints = ZoneList()
        val lawn get() = ZoneLawn()
        val robotConfig get() = currentRobot().robotConfig
        val telemetry get() = ZoneTelemetry()
        val schedule get() = ZoneSchedule()
        val connectionCredentials get() = RobotIdentity()
        val rkShunt get() = local.robot().rkShunt
    }

    inner class ZoneAppSettings {
        val units get() = appData.preferences().measurementUnit
        var storedStartingPoints: HashMap<String, ZoneList>? = null
    }

    /** The robot's zones by operating zone: each one's largest area id; how many sub-zones its lawn takes. */
    inner class ZoneLawn {
        val areaCount get() = local.robot().lawn.areaCount
        val areas get() = local.robot().lawn.getLawnZones().map { ZoneArea(it.lawnZoneType) }
    }

    class ZoneArea(val cuttingHeight: Int)

    inner class ZoneTelemetry {
        val state get() = local.robot().telemetry.systemMode
        val subState get() = local.robot().telemetry.automaticOperation
    }

    /** The weekly program on or off. */
    inner class ZoneSchedule {
        fun isEnabled() = isScheduleEnabled()
        fun setEnabled(enabled: Boolean) = setScheduleEnabled(enabled)
    }

    inner class RobotIdentity {
        val key: String? get() = selectedSerial()
        val id: String? get() = currentRobot().connectionCredentials.robotId
    }
}
