/*
 * Adapts PicassoModule.okHttpDownload to a Factory: each get fetches the OkHttpClient from its
 * provider, passes it to the module and throws NullPointerException if the module returns null.
 * Whether that client is shared depends on the provider given to create; the component passes its
 * DoubleCheck-wrapped client provider.
 */
package mv.codeworks.nihazali.dhigali.di.modules;

import com.jakewharton.picasso.OkHttp3Downloader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class PicassoModule_OkHttpDownloadFactory implements Factory<OkHttp3Downloader> {
  private final PicassoModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public PicassoModule_OkHttpDownloadFactory(
      PicassoModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public OkHttp3Downloader get() {
    return Preconditions.checkNotNull(
        module.okHttpDownload(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PicassoModule_OkHttpDownloadFactory create(
      PicassoModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new PicassoModule_OkHttpDownloadFactory(module, okHttpClientProvider);
  }

  /** Proxies {@link PicassoModule#okHttpDownload(OkHttpClient)}. */
  public static OkHttp3Downloader proxyOkHttpDownload(PicassoModule instance, OkHttpClient client) {
    return Preconditions.checkNotNull(
        instance.okHttpDownload(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
