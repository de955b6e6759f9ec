/*
 * Stand-in for the app's servers (account, IoT and notification REST endpoints), which cannot be
 * had here. It serves them over loopback from what it keeps in memory; the app reaches it when its
 * "apiBaseUrl" setting points here. Not part of the app: the launcher and the tests start it.
 */
package standin

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class ServerStandIn {
    /** The oldest app version served. */
    var minimumAppVersion = "3.5.3"

    /** Account tokens of the sessions that are open. */
    val sessions = mutableSetOf<String>()

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/api/"

    init {
        route("App/Version") { exchange ->
            val token = exchange.requestHeaders.getFirst("Authorization")
            if (token != null && token !in sessions) 401 to null else 200 to mapOf("minimumVersion" to minimumAppVersion)
        }
    }

    private fun route(path: String, handle: (HttpExchange) -> Pair<Int, Any?>) {
        server.createContext("/api/$path") { exchange ->
            val (code, body) = handle(exchange)
            val bytes = gson.toJson(body ?: emptyMap<String, String>()).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}
