/*
 * Robolectric tests of the TV list screen against a TestServer. One test serves two TVs and checks
 * the rows, the progress bar and the intent a tap starts. The other runs offline and expects an
 * empty list with the progress bar gone.
 */
package mv.codeworks.nihazali.shuttletracker

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun listsTheTVsAndOpensTheMapOfTheTappedOne() {
        // Only the second TV carries rotation and refresh_interval, both of which onItemClick
        // requires, so that row is the one tapped.
        TestServer().start().route("/api/v1/tvs", """[
            {"id": 1, "name": "North", "latitude": 5.1, "longitude": 73.1},
            {"id": 2, "name": "South", "latitude": 5.2, "longitude": 73.2, "rotation": 90.0, "refresh_interval": 15}]""")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.rv_tvs)
        // Right after setup the loading flag is already set, so the bar is visible before any rows
        // arrive.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress).visibility)
        waitUntil { rows.childCount == 2 }
        assertEquals(listOf("North", "South"), (0..1).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)

        rows.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MapsActivity::class.java.name, intent.component!!.className)
        // Doubles are compared with a delta of 0.0, so the extras must equal the JSON values
        // exactly. refresh_interval is read back as an int.
        assertEquals(5.2, intent.getDoubleExtra("latitude", 0.0), 0.0)
        assertEquals(73.2, intent.getDoubleExtra("longitude", 0.0), 0.0)
        assertEquals(90.0, intent.getDoubleExtra("rotation", 0.0), 0.0)
        assertEquals(15, intent.getIntExtra("refresh_interval", 0))
        assertEquals("South", intent.getStringExtra("facility"))
    }

    @Test
    fun withoutNetworkTheListStaysEmptyAndTheProgressGoes() {
        // Offline, MapModel returns the local list instead of calling the server.
        disconnect()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val progress = activity.findViewById<View>(R.id.progress)
        waitUntil { progress.visibility == View.GONE }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rv_tvs).childCount)
    }
}
