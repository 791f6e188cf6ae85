/*
 * Supplies the socket Request binding by calling NetworkModule.getSocketRequest on every get and
 * throwing NullPointerException if that returns null. The component wraps this factory in
 * DoubleCheck, so within one component the module is asked only once.
 */
package mv.codeworks.nihazali.dhigali.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Request;

public final class NetworkModule_GetSocketRequestFactory implements Factory<Request> {
  private final NetworkModule module;

  public NetworkModule_GetSocketRequestFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Request get() {
    return Preconditions.checkNotNull(
        module.getSocketRequest(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NetworkModule_GetSocketRequestFactory create(NetworkModule module) {
    return new NetworkModule_GetSocketRequestFactory(module);
  }

  /** Proxies {@link NetworkModule#getSocketRequest()}. */
  public static Request proxyGetSocketRequest(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.getSocketRequest(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
