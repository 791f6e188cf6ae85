/*
 * Dagger factory for the HTTP disk cache. Each get() first asks the file provider for the
 * directory, then passes it to the module's cache method, which builds a new Cache. Nothing is
 * kept here, so any sharing comes from the component scoping this provider. A null result throws
 * NullPointerException.
 */
package mv.codeworks.nihazali.dhigali.di.modules;

import java.io.File;

import okhttp3.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_CacheFactory implements Factory<Cache> {
  private final NetworkModule module;

  private final Provider<File> cacheFileProvider;

  public NetworkModule_CacheFactory(NetworkModule module, Provider<File> cacheFileProvider) {
    this.module = module;
    this.cacheFileProvider = cacheFileProvider;
  }

  @Override
  public Cache get() {
    return Preconditions.checkNotNull(
        module.cache(cacheFileProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_CacheFactory create(NetworkModule module, Provider<File> cacheFileProvider) {
    return new NetworkModule_CacheFactory(module, cacheFileProvider);
  }
}
