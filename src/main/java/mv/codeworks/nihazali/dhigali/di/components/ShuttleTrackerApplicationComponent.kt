/*
 * Dagger component that builds one object graph from the context, network, Picasso and service
 * modules. It hands the graph's shared objects to code that is not injected. The component is
 * @Singleton and so are the module providers, so each getter returns the same instance on every
 * call.
 */
package mv.codeworks.nihazali.dhigali.di.components

import com.google.gson.Gson
import com.squareup.picasso.Picasso

import dagger.Component

import javax.inject.Singleton

import mv.codeworks.nihazali.dhigali.di.modules.ContextModule
import mv.codeworks.nihazali.dhigali.di.modules.NetworkModule
import mv.codeworks.nihazali.dhigali.di.modules.PicassoModule
import mv.codeworks.nihazali.dhigali.di.modules.ShuttleTrackerServiceModule
import mv.codeworks.nihazali.shuttletracker.api.ShuttleTrackerService

import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
@Component(modules = [ContextModule::class, NetworkModule::class, PicassoModule::class, ShuttleTrackerServiceModule::class])
interface ShuttleTrackerApplicationComponent {

    fun getPicasso(): Picasso

    fun getShuttleTrackerService(): ShuttleTrackerService

    fun getOkHttp(): OkHttpClient

    fun getGson(): Gson

    fun getSocketRequest(): Request
}
