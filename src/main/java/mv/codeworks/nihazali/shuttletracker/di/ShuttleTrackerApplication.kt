/*
 * Application subclass that builds the Dagger component once in onCreate, using a ContextModule
 * that wraps itself. It stores the component in a static field so any code can reach it.
 */
package mv.codeworks.nihazali.shuttletracker.di

import android.app.Application
import android.support.v7.app.AppCompatActivity
import android.util.Log

import mv.codeworks.nihazali.dhigali.di.components.DaggerShuttleTrackerApplicationComponent
import mv.codeworks.nihazali.dhigali.di.components.ShuttleTrackerApplicationComponent
import mv.codeworks.nihazali.dhigali.di.modules.ContextModule

class ShuttleTrackerApplication : Application() {

    /**
     * The cast throws if the activity's application is another class.
     */
    fun get(activity: AppCompatActivity): ShuttleTrackerApplication {
        return activity.application as ShuttleTrackerApplication
    }

    override fun onCreate() {
        super.onCreate()
        Log.e("App Level", "On create called")
        component = DaggerShuttleTrackerApplicationComponent.builder().contextModule(ContextModule(this)).build()
    }

    fun component(): ShuttleTrackerApplicationComponent {
        return component
    }

    companion object {
        /**
         * Reading this before onCreate has run throws, because a lateinit field starts unset.
         */
        lateinit var component: ShuttleTrackerApplicationComponent
    }
}
