/*
 * Builds the OkHttpClient binding from two upstream providers. Each get first resolves the Cache
 * and the HttpLoggingInterceptor, passes both to NetworkModule.okHttpClient and throws
 * NullPointerException on a null result. The factory keeps no instance of its own, so every get
 * asks the module again. The single shared client comes from the DoubleCheck wrapper the component
 * places around this factory.
 */
package mv.codeworks.nihazali.dhigali.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public NetworkModule_OkHttpClientFactory(
      NetworkModule module,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so the cache is resolved before the interceptor.
    // With the component's wiring, that first lookup also creates the context and the cache file
    // if they are not built yet.
    return Preconditions.checkNotNull(
        module.okHttpClient(cacheProvider.get(), loggingInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_OkHttpClientFactory create(
      NetworkModule module,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new NetworkModule_OkHttpClientFactory(module, cacheProvider, loggingInterceptorProvider);
  }

  /** Proxies {@link NetworkModule#okHttpClient(Cache, HttpLoggingInterceptor)}. */
  public static OkHttpClient proxyOkHttpClient(
      NetworkModule instance, Cache cache, HttpLoggingInterceptor loggingInterceptor) {
    return Preconditions.checkNotNull(
        instance.okHttpClient(cache, loggingInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
