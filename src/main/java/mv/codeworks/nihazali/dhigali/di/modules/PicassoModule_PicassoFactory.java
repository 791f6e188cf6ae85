/*
 * Dagger factory for Picasso. Each get() resolves a Context and then a downloader from its
 * providers and passes both to the module's picasso method. The module is called every time, so a
 * single shared Picasso depends on the component wrapping this factory in a scoped provider.
 */
package mv.codeworks.nihazali.dhigali.di.modules;

import android.content.Context;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PicassoModule_PicassoFactory implements Factory<Picasso> {
  private final PicassoModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttp3Downloader> okHttpDownloadProvider;

  public PicassoModule_PicassoFactory(
      PicassoModule module,
      Provider<Context> contextProvider,
      Provider<OkHttp3Downloader> okHttpDownloadProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpDownloadProvider = okHttpDownloadProvider;
  }

  @Override
  public Picasso get() {
    // If the module returns null, this throws NullPointerException instead of handing null to the
    // caller.
    return Preconditions.checkNotNull(
        module.picasso(contextProvider.get(), okHttpDownloadProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PicassoModule_PicassoFactory create(
      PicassoModule module,
      Provider<Context> contextProvider,
      Provider<OkHttp3Downloader> okHttpDownloadProvider) {
    return new PicassoModule_PicassoFactory(module, contextProvider, okHttpDownloadProvider);
  }
}
