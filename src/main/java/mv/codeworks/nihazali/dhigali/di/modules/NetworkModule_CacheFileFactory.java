/*
 * Dagger factory for the cache directory. get() takes a Context from its provider and hands it to
 * the module's cacheFile, which builds a new File on every call. Scoping is left to the component.
 * A null result throws NullPointerException with the given message, and create() just calls the
 * constructor.
 */
package mv.codeworks.nihazali.dhigali.di.modules;

import android.content.Context;

import java.io.File;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_CacheFileFactory implements Factory<File> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_CacheFileFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return Preconditions.checkNotNull(
        module.cacheFile(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_CacheFileFactory create(NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_CacheFileFactory(module, contextProvider);
  }
}
