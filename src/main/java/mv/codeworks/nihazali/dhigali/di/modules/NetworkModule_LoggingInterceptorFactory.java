package mv.codeworks.nihazali.dhigali.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Calls loggingInterceptor on every get() without caching. Where one shared interceptor is
 * needed, the provider must be wrapped, as the component does. A null result throws
 * NullPointerException.
 */
public final class NetworkModule_LoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public NetworkModule_LoggingInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return Preconditions.checkNotNull(
        module.loggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_LoggingInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_LoggingInterceptorFactory(module);
  }

  /** Proxies {@link NetworkModule#loggingInterceptor()}. */
  public static HttpLoggingInterceptor proxyLoggingInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.loggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
