/*
 * Robolectric tests of the wiring below the screens: the Dagger component's scoped network
 * objects, MapModel's online and offline paths, the view model's delayed socket connection and its
 * close, and the age limit on positions. A TestServer is started per test instance, and the
 * component reaches it through server.url.
 */
package mv.codeworks.nihazali.shuttletracker

import android.os.Looper
import mv.codeworks.nihazali.shuttletracker.api.NetManager
import mv.codeworks.nihazali.shuttletracker.api.models.Position
import mv.codeworks.nihazali.shuttletracker.api.models.TV
import mv.codeworks.nihazali.shuttletracker.di.ShuttleTrackerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

@RunWith(RobolectricTestRunner::class)
class ShuttleTrackerApplicationTest {
    private val server = TestServer().start()

    @Test
    fun componentHandsOutTheSharedNetworkParts() {
        server.route("/api/v1/tvs", """[{"id": 1, "name": "North"}]""")
        server.routes["/icon.png"] = MockResponse().setBody(Buffer().write(File("src/main/res/drawable/car_zero.png").readBytes()))
        val component = ShuttleTrackerApplication.component
        val client = component.getOkHttp()
        // The provider is scoped, so both calls return the same client.
        assertSame(client, component.getOkHttp())

        // The blocking call runs on a worker thread and is polled, so the test thread stays free.
        val tvs = Executors.newSingleThreadExecutor().submit<List<TV>> { component.getShuttleTrackerService().getTVs().blockingFirst() }
        waitUntil { tvs.isDone }
        assertEquals("North", tvs.get()[0].name)
        // The provided Gson uses default settings. Mapping refresh_interval onto refreshInterval
        // therefore comes from TV's own field naming.
        assertEquals(15, component.getGson().fromJson("""{"refresh_interval": 15}""", TV::class.java).refreshInterval)
        // The socket URL is the test server's base plus gps/api/socket, and the scope returns the
        // same Request each time.
        assertEquals(server.server.url("/gps/api/socket"), component.getSocketRequest().url())
        assertSame(component.getSocketRequest(), component.getSocketRequest())

        // Picasso downloads through the shared client, so the cache's request count must rise by
        // exactly one for the icon.
        val cached = client.cache()!!.requestCount()
        val bitmap = Executors.newSingleThreadExecutor().submit<Any> { component.getPicasso().load(server.server.url("/icon.png").toString()).get() }
        waitUntil { bitmap.isDone }
        assertTrue(bitmap.get() != null)
        assertEquals(cached + 1, client.cache()!!.requestCount())
    }

    @Test
    fun mapModelGivesTheRemoteListWhenConnectedAndTheLocalOneWhenNot() {
        server.route("/api/v1/tvs", """[{"id": 1, "name": "North"}, {"id": 2, "name": "South"}]""")
        val mapModel = MapModel(NetManager(RuntimeEnvironment.getApplication()))
        // While connected, the TVs come from the server.
        val remote = mapModel.getTVs().test()
        waitUntil { remote.valueCount() == 1 }
        assertEquals(listOf("North", "South"), remote.values()[0].map { it.name })

        // After disconnect, getLocations takes the local path: it emits an empty list and never
        // requests the locations route.
        disconnect()
        val local = mapModel.getLocations().test()
        waitUntil { local.valueCount() == 1 }
        assertTrue(local.values()[0].isEmpty())
        assertFalse("/api/v1/locations" in server.paths)
    }

    @Test
    fun viewModelReconnectsAfterTenSecondsAndClosesTheSocketNormally() {
        val viewModel = ShuttleTrackerViewModel(RuntimeEnvironment.getApplication())
        viewModel.scheduleSocket()
        // After 9.9 s of looper time, plus 300 ms of real time for background work, the server
        // must still have seen no request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900))
        Thread.sleep(300)
        assertEquals(0, server.server.requestCount)
        // At 10 s the connection starts, and the session request comes first, before the socket.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        waitUntil { server.socket != null }
        assertEquals("/gps/api/session", server.paths[0])

        viewModel.closeSocket()
        // 1000 is the WebSocket code for a normal closure.
        waitUntil { server.closeCode == 1000 }
    }

    @Test
    fun positionIsAliveUnderThirtySeconds() {
        // deviceTime is formatted in UTC without milliseconds or offset. A position 28 s old is
        // alive and one 30 s old is not, so the cutoff lies between them.
        fun ago(seconds: Int) = Position(deviceTime = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply {
            timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date(System.currentTimeMillis() - seconds * 1000L)))
        assertTrue(ago(28).isAlive)
        assertFalse(ago(30).isAlive)
    }
}
