/*
 * Robolectric tests of the map screen against a TestServer that serves REST routes and a socket,
 * judged by the lines mapLog records for map calls. Each test opens MapsActivity with the extras
 * MainActivity sends and feeds shuttle positions through the socket. It then waits for add, move,
 * icon, title, show and hide lines, advancing the main looper's clock to fire timed work.
 */
package mv.codeworks.nihazali.shuttletracker

import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.WindowManager
import android.widget.TextView
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapsActivityTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server, started in
     * startServer.
     */
    private val server = TestServer()

    @Before
    fun startServer() {
        server.start()
    }

    /**
     * Builds the intent with fixed TV coordinates and the given rotation and refresh interval.
     * setup() then runs the activity through create, start and resume.
     */
    private fun open(rotation: Double = 0.0, refreshInterval: Int = 30): ActivityController<MapsActivity> =
        Robolectric.buildActivity(MapsActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MapsActivity::class.java)
            .putExtra("latitude", 5.3641).putExtra("longitude", 73.3348).putExtra("rotation", rotation)
            .putExtra("refresh_interval", refreshInterval).putExtra("facility", "North")).setup()

    /**
     * Example: position(11, "5.3648,73.3315", 90) gives deviceId 11, latitude 5.3648, longitude
     * 73.3315, course 90 and the current UTC time. A secondsAgo of 31 moves deviceTime back by
     * 31000 ms.
     */
    private fun position(deviceId: Int, at: String, course: Int, secondsAgo: Long = 0): String {
        val time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(System.currentTimeMillis() - secondsAgo * 1000))
        return """{"deviceId": $deviceId, "latitude": ${at.substringBefore(",")}, "longitude": ${at.substringAfter(",")}, "course": $course, "deviceTime": "$time"}"""
    }

    private fun send(vararg positions: String) {
        // Waits first because the socket is opened asynchronously after the activity starts.
        waitUntil { server.socket != null }
        server.socket!!.send("""{"positions": [${positions.joinToString()}]}""")
    }

    /** The id and the icon of the marker added with that title at that position. */
    private fun added(title: String, at: String = ""): List<String> {
        // The default at of "" matches any position. Callers end coordinates with a space, so
        // "5.36,73.33 " cannot match "5.36,73.331252".
        waitUntil { mapLog().any { it.startsWith("add ") && it.contains("title=$title at $at") } }
        val line = mapLog().first { it.startsWith("add ") && it.contains("title=$title at $at") }
        // The id is the second space-separated word of the add line, and the icon is everything
        // after "icon=".
        return listOf(line.split(" ")[1], line.substringAfter("icon="))
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, and throws
     * NoSuchFieldException when the name is absent.
     */
    private fun Any.field(name: String): Any = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test
    fun setsUpTheMapAtTheTV() {
        // The rotation extra of 90.0 is expected back as the camera bearing. The TV's coordinates
        // are expected as both the camera target and an untitled marker.
        val activity = open(rotation = 90.0).get()
        waitUntil { mapLog().any { it.startsWith("camera") } }
        assertTrue(mapLog().containsAll(listOf("style []", "map type 2")))
        added("null", "5.3641,73.3348 ")
        assertTrue(mapLog().contains("camera target=5.3641,73.3348 zoom=17.5 bearing=90.0 tilt=45.0"))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun addsAStationMarkerWhetherItsIconLoadsOrNot() {
        // No route exists for missing.png. Both stations must still get markers, and both icon
        // paths must be requested relative to the server root.
        server.route("/api/v1/locations", """[{"title": "Depot", "icon": "icons/depot.png", "latitude": 5.1, "longitude": 73.1},
            {"title": "Clinic", "icon": "icons/missing.png", "latitude": 5.2, "longitude": 73.2}]""")
        server.routes["/icons/depot.png"] = MockResponse().setBody(Buffer().write(File("src/main/res/drawable/car_zero.png").readBytes()))
        open()
        added("null", "5.1,73.1 ")
        added("null", "5.2,73.2 ")
        assertTrue(server.paths.containsAll(listOf("/icons/depot.png", "/icons/missing.png")))
    }

    @Test
    fun showsShuttlesMovingWithTheirHeadingAndName() {
        // Gives device 11 a name, which the label marker's title picks up after the label is first
        // added as "11".
        server.route("/gps/api/devices", """[{"id": 11, "name": "Shuttle A"}]""")
        val activity = open().get()
        send(position(11, "5.3648,73.3315", 90))
        val (car, carIcon) = added("UNNAMED_BUS", "5.3648,73.3315 ")
        val (label) = added("11")
        waitUntil { mapLog().contains("title $label Shuttle A") }

        // The second position keeps course 90, so the car's latest icon must still be the one it
        // was added with.
        send(position(11, "5.365,73.332", 90))
        waitUntil { mapLog().contains("move $car to 5.365,73.332") }
        assertEquals("icon $car $carIcon", mapLog().last { it.startsWith("icon $car ") })
        assertTrue(mapLog().any { it.startsWith("move $label to ") })

        // Reaches into the activity. buildDeviceList... buggyNameList is keyed by the device id as
        // a string, and the label's bitmap must match, pixel for pixel, what
        // getCustomInfoWindowMarker draws for the name.
        val labelMarker = (activity.field("buggyNameList") as Map<*, *>)["11"]!!
        val labelBitmap = labelMarker.field("icon").field("bitmap") as Bitmap
        val drawLabel = MapsActivity::class.java.getDeclaredMethod("getCustomInfoWindowMarker", String::class.java).apply { isAccessible = true }
        assertTrue(labelBitmap.sameAs(drawLabel.invoke(activity, "Shuttle A") as Bitmap))
    }

    @Test
    fun showsOnlyLiveShuttlesInsideTheServiceArea() {
        open()
        // Device 11 is current and inside the area, 12 is 31 seconds old, and 13 sits at
        // 5.36,73.33, which the test treats as outside. Only 11 is expected to be shown.
        send(position(11, "5.364777,73.331252", 0), position(12, "5.364649,73.333343", 0, 31), position(13, "5.36,73.33", 0))
        val cars = listOf("5.364777,73.331252 ", "5.364649,73.333343 ", "5.36,73.33 ").map { added("UNNAMED_BUS", it)[0] }
        val labels = listOf("11", "12", "13").map { added(it)[0] }
        // Advances the main looper's clock by 10 s so timed visibility passes run. The last line
        // ending in a marker's id is taken as that marker's latest show or hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val shown = listOf(true, false, false)
        for (i in 0..2) {
            assertEquals((if (shown[i]) "show " else "hide ") + cars[i], mapLog().last { it.endsWith(" " + cars[i]) })
            assertEquals((if (shown[i]) "show " else "hide ") + labels[i], mapLog().last { it.endsWith(" " + labels[i]) })
        }

        // The latest positions count: 11 has left the area, 12 reports again, 14 has no marker.
        send(position(11, "5.36,73.33", 0), position(12, "5.364649,73.333343", 0), position(14, "5.36,73.33", 0))
        // Waits for 11's move before idling, so the next visibility pass sees the new batch.
        waitUntil { mapLog().contains("move ${cars[0]} to 5.36,73.33") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals("hide " + cars[0], mapLog().last { it.endsWith(" " + cars[0]) })
        assertEquals("show " + cars[1], mapLog().last { it.endsWith(" " + cars[1]) })
    }

    @Test
    fun statusLineFollowsTheErrorMessage() {
        // server.url is a JVM-wide system property. It is first pointed at an address nothing
        // answers, then at the test server with a session route that returns 401.
        System.setProperty("server.url", "http://127.0.0.1:1/")
        val unreachable = open().get().findViewById<TextView>(R.id.error_message)
        waitUntil { unreachable.text == "Could not get response from server" }

        System.setProperty("server.url", server.server.url("/").toString())
        server.route("/gps/api/session", "").setResponseCode(401)
        val refused = open().get().findViewById<TextView>(R.id.error_message)
        waitUntil { refused.text == "Login failed" }

        // Offline, the message is set without any network work, so idling the main looper is
        // enough.
        disconnect()
        val offline = open().get().findViewById<TextView>(R.id.error_message)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Not connected", offline.text.toString())
    }

    @Test
    fun recreatesItselfAfterTheRefreshInterval() {
        // A refresh interval of 1 recreates the activity after 60 s of looper time: it is still
        // alive at 59 s and destroyed at 60 s.
        val activity = open(refreshInterval = 1).get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertTrue(!activity.isDestroyed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isDestroyed)

        // A second activity is destroyed before its timer is due. Idling for 60 s must then not
        // throw, which is the whole check.
        val closed = open(refreshInterval = 1)
        closed.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
    }
}
