/*
 * Stand-in for the app's servers (account, IoT and notification REST endpoints), which cannot be
 * had here. It serves them over loopback from what it keeps in memory; the app reaches it when its
 * "apiBaseUrl" setting points here. Mails that a server would send land in [mails]. Not part of the
 * app: the launcher and the tests start it.
 */
package standin

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class ServerStandIn {
    /** The oldest app version served. */
    var minimumAppVersion = "3.5.3"

    class Account(
        val email: String,
        var password: String,
        var fullName: String,
        val country: String,
        var confirmed: Boolean = false,
        var termsAccepted: Boolean = false,
        var isAdmin: Boolean = false,
        var isPowerUser: Boolean = false,
        var appAccess: Boolean = true,
        var failedLogins: Int = 0,
        var lockedUntil: Long = 0,
        val robots: MutableList<Map<String, Any>> = mutableListOf(),
    )

    val accounts = mutableMapOf<String, Account>()

    /** The robots that the IoT server knows, by serial number. */
    val products = mutableMapOf<String, Map<String, Any>>()

    /** Sent mails: the address, and the link in the mail. */
    val mails = mutableListOf<Pair<String, String>>()

    /** The newest robot software: its version, release notes and file (null: the file is missing on the server). */
    var firmwareVersion = "5.13"
    var releaseNotes: String? = "Quieter mowing and a longer battery life."
    var firmwareFile: ByteArray? = ByteArray(20_000) { (it % 251).toByte() }
    var firmwareChecks = 0

    /** The error each robot's last download reported, by serial number: the firmware check's codeId (4 connection, 6 no space...). */
    val downloadErrors = mutableMapOf<String, Int>()

    /** The software each robot runs, as the app reported it after an update, by serial number. */
    val robotVersions = mutableMapOf<String, String>()

    /** The notification server: push tokens by robot serial number. */
    val pushTokens = mutableMapOf<String, MutableSet<String>>()
    /** How many coming token removals fail with a server error. */
    var failingTokenRemovals = 0
    var tokenRemovalCalls = 0

    /** Mails the app asked the server to send: address, subject, text. */
    val sentEmails = mutableListOf<Triple<String, String, String>>()
    /** The robots' operations that the IoT server keeps, by serial number: startTime, success, workingMinutes, errorCodes. */
    val histories = mutableMapOf<String, List<Map<String, Any>>>()
    /** Help requests and feedback that reached support, with their logs. */
    val feedbacks = mutableListOf<Map<String, String>>()
    /** The geofence each robot's app last sent (by serial number), the robots whose base point was deleted, the "I'm on it" answers to a geofence alarm, and where the server last saw each robot (latitude, longitude, time). */
    val geofences = HashMap<String, Map<String, String>>()
    val deletedBases = mutableListOf<String>()
    val imOnIt = mutableListOf<String>()
    val robotPositions = HashMap<String, Triple<Double, Double, Long>>()
    /** The notification server's push registrations: the language of each user's robot, by user id and serial number. */
    val pushLanguages = mutableMapOf<Pair<String, String>, String>()

    /** Whether the notification server answers token removals (false: it fails them). */
    var removeTokensAnswers = true

    /** The account token that the robot network uses, by user. */
    val iotTokens = mutableMapOf<String, String>()

    private val sessions = mutableMapOf<String, Account>()
    private val verifications = mutableMapOf<String, Account>()
    private val resets = mutableMapOf<String, Account>()
    private val termsUpdates = mutableMapOf<String, Account>()

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/api/"

    private class Reply(val code: Int, val body: Any? = null)

    init {
        route("App/Version") { exchange, _ ->
            val token = exchange.requestHeaders.getFirst("Authorization")
            if (token != null && token !in sessions) Reply(401) else Reply(200, mapOf("minimumVersion" to minimumAppVersion))
        }
        route("Account/SignUp") { _, body ->
            val email = body["email"].orEmpty().lowercase()
            if (email in accounts) return@route Reply(400, mapOf("message" to "User already exists"))
            val account = Account(email, body["password"].orEmpty(), body["fullName"].orEmpty(), body["country"].orEmpty())
            accounts[email] = account
            sendConfirmation(account)
            Reply(568, mapOf("message" to newToken(account, termsUpdates)))
        }
        route("Terms/Policy") { _, _ ->
            Reply(200, mapOf("title" to "Privacy policy", "privatePolicyHtml" to "<p>We keep your account data to run your robot.</p>"))
        }
        route("Terms/Accept") { _, body ->
            val account = termsUpdates.remove(body["updateToken"]) ?: return@route Reply(400)
            account.termsAccepted = body["privacy"] == "true"
            Reply(200, mapOf("errorCode" to 0))
        }
        route("Account/VerifyMembership") { _, body ->
            val account = verifications.remove(body["token"]) ?: return@route Reply(400)
            account.confirmed = true
            Reply(200, emptyMap<String, String>())
        }
        route("Account/ResendConfirmation") { _, body ->
            val account = accounts[body["email"].orEmpty().lowercase()] ?: return@route Reply(400, mapOf("errorCode" to 1))
            sendConfirmation(account)
            Reply(200, mapOf("errorCode" to 0))
        }
        route("Account/ClearCache") { _, _ -> Reply(200, emptyMap<String, String>()) }
        route("Geofence/Update") { exchange, body -> signedIn(exchange) { geofences[body["serialNumber"].orEmpty()] = body; Reply(200, mapOf("errorCode" to 0)) } }
        route("Geofence/DeleteBase") { exchange, _ -> signedIn(exchange) { deletedBases += query(exchange, "serial"); Reply(200, mapOf("errorCode" to 0)) } }
        route("Geofence/ImOnIt") { exchange, _ -> signedIn(exchange) { imOnIt += query(exchange, "serial"); Reply(200) } }
        route("Geofence/Position") { exchange, _ ->
            signedIn(exchange) { robotPositions[query(exchange, "serial")]?.let { (lat, lng, time) -> Reply(200, mapOf("latitude" to lat, "longitude" to lng, "time" to time)) } ?: Reply(404) }
        }
        route("Account/Login") { _, body ->
            val account = accounts[body["email"].orEmpty().lowercase()] ?: return@route Reply(401)
            when {
                account.lockedUntil > System.currentTimeMillis() -> Reply(568, isoDate(account.lockedUntil))
                account.password != body["password"] -> {
                    account.failedLogins++
                    if (account.failedLogins < MAX_FAILED_LOGINS) return@route Reply(401)
                    account.lockedUntil = System.currentTimeMillis() + LOCK_MILLIS
                    Reply(568, isoDate(account.lockedUntil))
                }
                !account.confirmed -> Reply(564)
                !account.appAccess -> Reply(557)
                else -> {
                    account.failedLogins = 0
                    Reply(200, mapOf("accessToken" to newToken(account, sessions)))
                }
            }
        }
        route("Account/Products") { exchange, _ -> signedIn(exchange) { Reply(200, it.robots) } }
        route("Account/RobotLocations") { exchange, _ -> signedIn(exchange) { Reply(200, emptyList<Any>()) } }
        route("Account/Details") { exchange, _ ->
            signedIn(exchange) {
                Reply(200, mapOf(
                    "firstName" to it.fullName.substringBeforeLast(" ", it.fullName), "lastName" to it.fullName.substringAfterLast(" ", ""),
                    "email" to it.email, "country" to it.country, "isAdmin" to it.isAdmin, "isPowerUser" to it.isPowerUser,
                ))
            }
        }
        route("Account/UpdateName") { exchange, body ->
            signedIn(exchange) {
                it.fullName = body["fullName"].orEmpty()
                Reply(200, mapOf("errorCode" to 0))
            }
        }
        route("Iot/CheckSerial") { exchange, _ ->
            signedIn(exchange) { account ->
                val serial = query(exchange, "serial")
                val owner = accounts.values.firstOrNull { other -> other.robots.any { it["serialNumber"] == serial } }
                when {
                    serial !in products -> Reply(200, mapOf("errorCode" to 404, "message" to mapOf("errorMessage" to "Unknown serial number")))
                    owner != null && owner !== account -> Reply(200, mapOf("errorCode" to 409, "message" to mapOf("errorMessage" to "Robot belongs to another account")))
                    else -> Reply(200, emptyMap<String, String>())
                }
            }
        }
        route("Iot/Product") { exchange, _ ->
            signedIn(exchange) { products[query(exchange, "serial")]?.let { Reply(200, mapOf("product" to it)) } ?: iotError(404, 13, "PRODUCT_NOT_FOUND", "GetProduct") }
        }
        route("Iot/History") { exchange, _ ->
            signedIn(exchange) { Reply(200, mapOf("operationHistory" to histories[query(exchange, "serial")].orEmpty())) }
        }
        route("Robots/Save") { _, body ->
            val account = accounts[body["userId"]] ?: return@route Reply(404, mapOf("errorCode" to 404))
            val product = products[body["serialNumber"]] ?: return@route Reply(404, mapOf("errorCode" to 404))
            if (account.robots.none { it["serialNumber"] == body["serialNumber"] }) account.robots += product
            Reply(200, mapOf("errorCode" to 0))
        }
        route("Robots/ChangeName") { exchange, body ->
            signedIn(exchange) { account ->
                val index = account.robots.indexOfFirst { it["serialNumber"] == body["serialNumber"] }
                if (index < 0) return@signedIn Reply(200, mapOf("errorCode" to 28))
                account.robots[index] = account.robots[index] + ("customName" to body["name"].orEmpty())
                Reply(200, mapOf("errorCode" to 0))
            }
        }
        route("Robots/Remove") { _, body ->
            accounts[body["userId"]]?.robots?.removeAll { it["serialNumber"] == body["serialNumber"] }
            Reply(200, mapOf("errorCode" to 0))
        }
        route("Firmware/LinkToFile") { exchange, body ->
            signedIn(exchange) {
                firmwareChecks++
                val serial = body["serialNumber"].orEmpty()
                val newer = body["softwareVersionRelease"]?.let { isNewer(firmwareVersion, it) } ?: true
                Reply(200, mapOf(
                    "codeId" to (downloadErrors[serial] ?: if (newer) 0 else UP_TO_DATE), "softwareVersionId" to firmwareVersion,
                    "softwareTestVersionId" to 0, "versionPath" to "Firmware/File/$firmwareVersion", "releaseNotes" to releaseNotes,
                ))
            }
        }
        route("Firmware/File/") { exchange, _ ->
            signedIn(exchange) { firmwareFile?.takeIf { exchange.requestURI.path.endsWith("/$firmwareVersion") }?.let { Reply(200, it) } ?: Reply(404) }
        }
        route("Robots/UpdateSwVersion") { exchange, body ->
            signedIn(exchange) {
                robotVersions[body["identifier"].orEmpty()] = body["softwareVersionRelease"].orEmpty()
                Reply(200, mapOf("codeId" to 0))
            }
        }
        route("RobotServices.asmx/InsertToken") { _, body ->
            body["userId"]?.takeIf { it.isNotEmpty() }?.let { pushLanguages[it to body["serialNumber"].orEmpty()] = body["language"].orEmpty() }
            pushTokens.getOrPut(body["serialNumber"].orEmpty()) { mutableSetOf() } += body["token"].orEmpty()
            Reply(200, mapOf("errorCode" to 0))
        }
        route("RobotServices.asmx/RemoveToken") { _, body ->
            tokenRemovalCalls++
            if (failingTokenRemovals > 0 || !removeTokensAnswers) {
                if (failingTokenRemovals > 0) failingTokenRemovals--
                return@route Reply(500)
            }
            pushTokens[body["serialNumber"]]?.remove(body["token"])
            val serials = body["serialNumbers"].orEmpty().split(".")
            // An account's removal names its robots: their push tokens go with it.
            serials.forEach { pushTokens.remove(it) }
            pushLanguages.keys.removeAll { it.first == body["userId"] && it.second in serials }
            Reply(200, mapOf("errorCode" to 0))
        }
        route("Email/Send") { exchange, body ->
            signedIn(exchange) {
                sentEmails += Triple(body["to"].orEmpty(), body["subject"].orEmpty(), body["message"].orEmpty())
                Reply(200, mapOf("errorCode" to 0))
            }
        }
        route("Iot/Unlink") { exchange, _ ->
            val account = sessions[exchange.requestHeaders.getFirst("Authorization")] ?: return@route iotError(401, 12, "TOKEN_EXPIRED", "UnlinkCustomerProduct")
            val serial = query(exchange, "serial")
            if (account.robots.removeAll { it["serialNumber"] == serial }) Reply(200, emptyMap<String, String>()) else iotError(404, 13, "PRODUCT_NOT_FOUND", "UnlinkCustomerProduct")
        }
        route("Support/Feedback") { exchange, body -> signedIn(exchange) { feedbacks += body; Reply(200, mapOf("errorCode" to 0)) } }
        route("Help/FAQ") { exchange, _ -> Reply(200, "<html><body><h1>FAQ (${query(exchange, "country")})</h1></body></html>") }
        route("Account/ChangePassword") { exchange, body ->
            signedIn(exchange) {
                val password = body["newPassword"].orEmpty()
                val broken = PASSWORD_RULES.entries.firstOrNull { (_, rule) -> !rule.containsMatchIn(password) }?.key
                when {
                    it.password != body["currentPassword"] -> Reply(400, mapOf("message" to "Current password is incorrect."))
                    it.isPowerUser -> Reply(400, mapOf("message" to "Can't change power user password"))
                    broken != null -> Reply(400, mapOf("message" to broken))
                    else -> {
                        it.password = password
                        Reply(200, mapOf("errorCode" to 0))
                    }
                }
            }
        }
        route("Account/Delete") { exchange, _ ->
            signedIn(exchange) { account ->
                accounts.remove(account.email)
                sessions.values.removeAll { it === account }
                Reply(200, mapOf("errorCode" to 0))
            }
        }
        route("Iot/Token") { exchange, _ ->
            signedIn(exchange) {
                iotTokens[it.email] = exchange.requestHeaders.getFirst("Authorization")
                Reply(200, mapOf("errorCode" to 0))
            }
        }
        route("Account/ForgotPassword") { _, body ->
            accounts[body["email"].orEmpty().lowercase()]?.let { sendReset(it) }
            Reply(200, mapOf("errorCode" to 0))
        }
        route("Account/ResetPassword") { _, body ->
            val account = resets.remove(body["token"]) ?: return@route Reply(400, mapOf("errorCode" to 1))
            account.password = body["newPassword"].orEmpty()
            account.failedLogins = 0
            account.lockedUntil = 0
            Reply(200, mapOf("errorCode" to 0))
        }
    }

    private fun signedIn(exchange: HttpExchange, reply: (Account) -> Reply): Reply =
        sessions[exchange.requestHeaders.getFirst("Authorization")]?.let(reply) ?: Reply(401)

    /** The IoT user API's failure: an error status with the error code, its name and the request's type in the body. */
    private fun iotError(status: Int, code: Int, name: String, request: String) = Reply(status, mapOf("errorCode" to code,
        "errorCodeName" to name, "errorMessage" to name.lowercase().replace('_', ' '), "requestType" to 7, "requestTypeName" to request))

    /** Every signed-in session ends, as when their tokens expire. */
    fun expireSessions() = sessions.clear()

    private fun query(exchange: HttpExchange, name: String) =
        exchange.requestURI.query.orEmpty().split("&").map { it.split("=", limit = 2) }.firstOrNull { it[0] == name }?.getOrNull(1).orEmpty()

    /** A signed-in session of the account; returns its token. */
    fun signIn(account: Account) = newToken(account, sessions)

    /** A robot that the IoT server knows. */
    fun addProduct(serialNumber: String, type: Int, model: String) {
        products[serialNumber] = mapOf("serialNumber" to serialNumber, "type" to type, "modelDescription" to model, "isIotRobot" to true)
    }

    private fun newToken(account: Account, into: MutableMap<String, Account>) = UUID.randomUUID().toString().also { into[it] = account }

    /** Mails a link that confirms the account's address; returns the link. */
    fun sendConfirmation(account: Account) = mail(account, "verify", verifications)

    /** Mails a link that sets a new password; returns the link. */
    fun sendReset(account: Account) = mail(account, "reset", resets)

    private fun mail(account: Account, path: String, tokens: MutableMap<String, Account>): String {
        val link = "https://api.service.example/$path?token=${newToken(account, tokens)}"
        mails += account.email to link
        return link
    }

    /** "5.13" is newer than "5.9". */
    private fun isNewer(version: String, than: String): Boolean {
        val (a, b) = listOf(version, than).map { v -> v.split(".").map { it.toIntOrNull() ?: 0 } }
        return (0 until maxOf(a.size, b.size)).map { a.getOrElse(it) { 0 } - b.getOrElse(it) { 0 } }.firstOrNull { it != 0 }?.let { it > 0 } ?: false
    }

    private fun isoDate(millis: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    private fun route(path: String, handle: (HttpExchange, Map<String, String>) -> Reply) {
        server.createContext("/api/$path") { exchange ->
            val text = exchange.requestBody.bufferedReader().readText()
            val body = if (text.isBlank()) emptyMap() else gson.fromJson(text, Map::class.java).entries.associate { it.key.toString() to it.value.toString() }
            val reply = synchronized(this) { handle(exchange, body) }
            val bytes = reply.body as? ByteArray ?: (reply.body as? String ?: gson.toJson(reply.body ?: emptyMap<String, String>())).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    /** An account that has confirmed its address and accepted the terms. */
    fun addAccount(email: String, password: String, fullName: String) = Account(email, password, fullName, "DE", confirmed = true, termsAccepted = true)
        .also { accounts[email] = it }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    companion object {
        const val MAX_FAILED_LOGINS = 3
        const val LOCK_MILLIS = 15 * 60 * 1000L
        /** The firmware check's codeId when the robot runs the newest software. */
        const val UP_TO_DATE = 8

        /** The rules a new password must meet, by the message that names a broken one. */
        val PASSWORD_RULES = linkedMapOf(
            "Password_Validation_Window_Length" to Regex("^.{8,20}$"), "Password_Validation_Window_Lowercase" to Regex("\\p{Ll}"),
            "Password_Validation_Window_Uppercase" to Regex("\\p{Lu}"), "Password_Validation_Window_Number" to Regex("[0-9]"),
            "Password_Validation_Window_Symbol" to Regex("[^\\p{Ll}\\p{Lu}0-9]"),
        )
    }
}
