/*
 * Marks the app's Glide module so Glide's annotation processor generates its API.
 */
package mv.codeworks.nihazali.shuttletracker.di.modules

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyGlideApp : AppGlideModule()
