/*
 * Module that puts the Context given to its constructor into the graph as a scoped binding.
 */
package mv.codeworks.nihazali.dhigali.di.modules

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class ContextModule(private val context: Context) {

    @Provides
    @Singleton
    fun context(): Context = context
}
