/*
 * Produces the ShuttleTrackerService binding by taking a Retrofit instance from the injected
 * provider and handing it to ShuttleTrackerServiceModule.dhigaliService. It throws
 * NullPointerException if that method returns null. Because the provider is resolved inside get,
 * building Retrofit waits until the service is first requested.
 */
package mv.codeworks.nihazali.dhigali.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import mv.codeworks.nihazali.shuttletracker.api.ShuttleTrackerService;

import retrofit2.Retrofit;

public final class ShuttleTrackerServiceModule_DhigaliServiceFactory implements Factory<ShuttleTrackerService> {
  private final ShuttleTrackerServiceModule module;

  private final Provider<Retrofit> dhigaliRetrofitProvider;

  public ShuttleTrackerServiceModule_DhigaliServiceFactory(
      ShuttleTrackerServiceModule module, Provider<Retrofit> dhigaliRetrofitProvider) {
    this.module = module;
    this.dhigaliRetrofitProvider = dhigaliRetrofitProvider;
  }

  @Override
  public ShuttleTrackerService get() {
    // Each get resolves the provider again. Under the component's DoubleCheck wiring this returns
    // the same Retrofit instance, so the client chain is not rebuilt.
    return Preconditions.checkNotNull(
        module.dhigaliService(dhigaliRetrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ShuttleTrackerServiceModule_DhigaliServiceFactory create(
      ShuttleTrackerServiceModule module, Provider<Retrofit> dhigaliRetrofitProvider) {
    return new ShuttleTrackerServiceModule_DhigaliServiceFactory(module, dhigaliRetrofitProvider);
  }

  /** Proxies {@link ShuttleTrackerServiceModule#dhigaliService(Retrofit)}. */
  public static ShuttleTrackerService proxyDhigaliService(
      ShuttleTrackerServiceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.dhigaliService(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
