/*
 * Builds the REST client. A default Gson and an RxJava2 call adapter join the shared OkHttpClient
 * in one Retrofit, and that Retrofit creates the ShuttleTrackerService implementation. Service
 * calls therefore return RxJava types and parse JSON with this Gson.
 */
package mv.codeworks.nihazali.dhigali.di.modules

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import mv.codeworks.nihazali.shuttletracker.api.ShuttleTrackerService

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module(includes = [NetworkModule::class])
class ShuttleTrackerServiceModule {

    @Provides
    @Singleton
    fun gson(): Gson = GsonBuilder().create()

    @Provides
    @Singleton
    fun rxJavaAdapter(): RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create()

    /**
     * The REST API (api/v1/...) and the GPS server (gps/api/...) share one host.
     */
    @Provides
    @Singleton
    fun retrofit(okHttpClient: OkHttpClient, gson: Gson, rxJava2CallAdapterFactory: RxJava2CallAdapterFactory): Retrofit =
        Retrofit.Builder()
            .baseUrl(System.getProperty("server.url", "https://service.example/"))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(rxJava2CallAdapterFactory)
            .build()

    @Provides
    @Singleton
    fun dhigaliService(retrofit: Retrofit): ShuttleTrackerService = retrofit.create(ShuttleTrackerService::class.java)
}
