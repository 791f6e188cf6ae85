/*
 * Wires Picasso to the shared OkHttpClient by wrapping the client in an OkHttp3Downloader. Image
 * downloads therefore go through the same cache and logging as the API calls. The included modules
 * supply the Context and the client.
 */
package mv.codeworks.nihazali.dhigali.di.modules

import android.content.Context

import com.jakewharton.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.OkHttpClient

@Module(includes = [ContextModule::class, NetworkModule::class])
class PicassoModule {

    @Provides
    @Singleton
    fun okHttpDownload(client: OkHttpClient): OkHttp3Downloader = OkHttp3Downloader(client)

    @Provides
    @Singleton
    fun picasso(context: Context, okHttp3Downloader: OkHttp3Downloader): Picasso =
        Picasso.Builder(context).downloader(okHttp3Downloader).build()
}
