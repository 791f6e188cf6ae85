// Runs the app under Robolectric, Android's host here, for stubs/start: not a test, and `mvn test`
// does not run it. It starts the Application and the launcher from the manifest, taps a TV, opens
// the map from the Intent that the tap started and keeps the main looper in step with real time.
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import java.io.File
import java.time.Duration
import mv.codeworks.nihazali.shuttletracker.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * Native graphics make drawing the decor view into a bitmap produce real pixels.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Advances the looper's clock 100 ms and sleeps 100 ms per step, so delayed tasks keep roughly
     * real pace while background threads work; it stops after the given wall time or once until
     * holds, and does not fail on timeout. run(20.0) takes at most about 200 steps.
     */
    private fun run(seconds: Double, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (System.currentTimeMillis() < end && !until()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        // createBitmap throws if the decor view has not been laid out to a nonzero size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The target directory must already exist, or opening the file throws.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/$name.png")
    }

    @Test
    fun start() {
        ShadowLog.stream = System.out
        val context = RuntimeEnvironment.getApplication()
        // Fails here if the manifest declares no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        val rows = launcher.findViewById<RecyclerView>(R.id.rv_tvs)
        run(20.0) { rows.childCount > 0 }
        // Only rows laid out as children are read, so a long list gives just its visible names.
        val names = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
        names.forEach { println("TV row: $it") }
        save(launcher, "tv-list")
        val wanted = System.getProperty("start.tv").orEmpty()
        // An unset or empty start.tv picks the first row; a name not among the rows gives -1, and
        // the require below fails with "no TV named" and that name.
        val row = if (wanted.isEmpty()) 0 else names.indexOf(wanted)
        require(row >= 0) { "no TV named $wanted" }
        rows.getChildAt(row).performClick()
        // Robolectric does not launch the started activity; it records the Intent, which is read
        // back here and built by hand.
        val intent = shadowOf(launcher).nextStartedActivity
        println("started ${intent.component!!.className} with ${intent.extras}")
        @Suppress("UNCHECKED_CAST")
        val map = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // Keeps the map running for 60 seconds unless start.seconds gives another number.
        run(System.getProperty("start.seconds", "60").toDouble())
        save(map, "map")
    }
}
