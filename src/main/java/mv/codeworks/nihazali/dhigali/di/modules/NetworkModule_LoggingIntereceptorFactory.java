package mv.codeworks.nihazali.dhigali.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Calls loggingIntereceptor on every get() without caching. Where one shared interceptor is
 * needed, the provider must be wrapped, as the component does. A null result throws
 * NullPointerException.
 */
public final class NetworkModule_LoggingIntereceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public NetworkModule_LoggingIntereceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return Preconditions.checkNotNull(
        module.loggingIntereceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_LoggingIntereceptorFactory create(NetworkModule module) {
    return new NetworkModule_LoggingIntereceptorFactory(module);
  }

  /** Proxies {@link NetworkModule#loggingIntereceptor()}. */
  public static HttpLoggingInterceptor proxyLoggingIntereceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.loggingIntereceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
