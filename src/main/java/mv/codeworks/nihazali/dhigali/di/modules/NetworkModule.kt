/*
 * Provides the HTTP stack. A directory under the app's cache dir backs a disk cache, and that
 * cache plus a BASIC-level logging interceptor go into the one shared OkHttpClient. The module
 * also builds the request for the socket endpoint.
 */
package mv.codeworks.nihazali.dhigali.di.modules

import android.content.Context
import android.util.Log

import dagger.Module
import dagger.Provides

import java.io.File

import javax.inject.Singleton

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

@Module
class NetworkModule {

    @Provides
    @Singleton
    fun cacheFile(context: Context): File = File(context.cacheDir, "okhttp_cache")

    @Provides
    @Singleton
    fun cache(cacheFile: File): Cache = Cache(cacheFile, 10L * 1024 * 1024)

    @Provides
    @Singleton
    fun loggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { Log.d("OkHttp", it) })
            .setLevel(HttpLoggingInterceptor.Level.BASIC)

    @Provides
    @Singleton
    fun okHttpClient(cache: Cache, loggingInterceptor: HttpLoggingInterceptor): OkHttpClient =
        OkHttpClient.Builder().cache(cache).addInterceptor(loggingInterceptor).build()

    @Provides
    @Singleton
    fun getSocketRequest(): Request =
        Request.Builder().url(System.getProperty("server.url", "https://service.example/") + "gps/api/socket").build()
}
