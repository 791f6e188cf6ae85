/*
 * Assembles the Retrofit binding from three dependencies held as providers: the OkHttpClient, the
 * Gson instance and the RxJava2 call adapter factory. get resolves them in that order, passes them
 * to ShuttleTrackerServiceModule.retrofit and throws NullPointerException on a null result.
 * Because the factory holds providers rather than instances, nothing upstream is built until the
 * first get. The static create method wires providers, and proxyRetrofit accepts ready instances.
 */
package mv.codeworks.nihazali.dhigali.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class ShuttleTrackerServiceModule_RetrofitFactory implements Factory<Retrofit> {
  private final ShuttleTrackerServiceModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider;

  public ShuttleTrackerServiceModule_RetrofitFactory(
      ShuttleTrackerServiceModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.rxJava2CallAdapterFactoryProvider = rxJava2CallAdapterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // The arguments follow the module method's parameter order of client, Gson and adapter.
    // Because Java evaluates them left to right, a cold component builds the whole client chain
    // before Gson and the adapter.
    return Preconditions.checkNotNull(
        module.retrofit(
            okHttpClientProvider.get(),
            gsonProvider.get(),
            rxJava2CallAdapterFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ShuttleTrackerServiceModule_RetrofitFactory create(
      ShuttleTrackerServiceModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<RxJava2CallAdapterFactory> rxJava2CallAdapterFactoryProvider) {
    return new ShuttleTrackerServiceModule_RetrofitFactory(
        module, okHttpClientProvider, gsonProvider, rxJava2CallAdapterFactoryProvider);
  }

  /**
   * Proxies {@link ShuttleTrackerServiceModule#retrofit(OkHttpClient, Gson,
   * RxJava2CallAdapterFactory)}.
   */
  public static Retrofit proxyRetrofit(
      ShuttleTrackerServiceModule instance,
      OkHttpClient okHttpClient,
      Gson gson,
      RxJava2CallAdapterFactory rxJava2CallAdapterFactory) {
    return Preconditions.checkNotNull(
        instance.retrofit(okHttpClient, gson, rxJava2CallAdapterFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
