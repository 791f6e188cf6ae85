/*
 * Test helpers that stand in for the app's backend under Robolectric. TestServer answers each
 * request with the body registered for its exact path, records every path it sees, and upgrades a
 * request to a WebSocket only when it targets /gps/api/socket with the cookie that the
 * /gps/api/session route sets; otherwise it falls through to the routes and, lacking one, a 404.
 * start() must run before the app reads the server.url and icons.url properties, since it points
 * both at this server. The free functions pump the main looper, read the map's log and drop the
 * network.
 */
package mv.codeworks.nihazali.shuttletracker

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CopyOnWriteArrayList

/** The app's servers for a test: answers by path, and keeps the socket that the app opens. */
class TestServer : Dispatcher() {
    val server = MockWebServer()
    val routes = HashMap<String, MockResponse>()
    /**
     * Written on MockWebServer's threads and read on the test thread, hence the concurrent list.
     */
    val paths = CopyOnWriteArrayList<String>()
    @Volatile var socket: WebSocket? = null
    /**
     * Stays 0 until the server receives a close frame, then holds the app's close code.
     */
    @Volatile var closeCode = 0

    fun start(): TestServer {
        server.dispatcher = this
        server.start()
        System.setProperty("server.url", server.url("/").toString())
        System.setProperty("icons.url", server.url("/").toString())
        route("/gps/api/session", "{}").addHeader("Set-Cookie", "JSESSIONID=1")
        return this
    }

    /**
     * Returns the response so headers can be added, as start() does; a later route for the same
     * path replaces it.
     */
    fun route(path: String, body: String): MockResponse = MockResponse().setBody(body).also { routes[path] = it }

    override fun dispatch(request: RecordedRequest): MockResponse {
        // The path includes any query string, so routes must be registered with it.
        paths += request.path
        if (request.path == "/gps/api/socket" && request.getHeader("Cookie") == "JSESSIONID=1") {
            return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) { socket = webSocket }
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { closeCode = code }
            })
        }
        return routes[request.path] ?: MockResponse().setResponseCode(404)
    }
}

/** Runs the main looper while background work goes on, until the condition holds. */
fun waitUntil(condition: () -> Boolean) {
    // Gives up after 15 seconds by failing the check.
    val end = System.currentTimeMillis() + 15000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Runs the tasks queued on the main looper, so results posted from background threads are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

fun mapLog(): List<String> = ShadowLog.getLogsForTag("GoogleMap").map { it.msg }

fun disconnect() {
    val connectivityManager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network info the app sees no connection.
    @Suppress("DEPRECATION")
    shadowOf(connectivityManager).setActiveNetworkInfo(null)
}
