/*
 * Builds the app-wide object graph: the builder collects four modules, and initialize chains
 * factory objects so that each provider pulls its inputs from providers created before it. Every
 * provider is wrapped by DoubleCheck, so each binding is built lazily on its first get and the
 * same instance is returned for the life of this component. That sharing means one OkHttpClient
 * instance is handed to both the image downloader factory and the Retrofit factory. Only the
 * context module is required; build supplies new instances of the other three when they are
 * missing.
 */
package mv.codeworks.nihazali.dhigali.di.components;

import android.content.Context;

import com.google.gson.Gson;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import mv.codeworks.nihazali.dhigali.di.modules.ContextModule;
import mv.codeworks.nihazali.dhigali.di.modules.ContextModule_ContextFactory;
import mv.codeworks.nihazali.dhigali.di.modules.NetworkModule;
import mv.codeworks.nihazali.dhigali.di.modules.NetworkModule_CacheFactory;
import mv.codeworks.nihazali.dhigali.di.modules.NetworkModule_CacheFileFactory;
import mv.codeworks.nihazali.dhigali.di.modules.NetworkModule_GetSocketRequestFactory;
import mv.codeworks.nihazali.dhigali.di.modules.NetworkModule_LoggingInterceptorFactory;
import mv.codeworks.nihazali.dhigali.di.modules.NetworkModule_OkHttpClientFactory;
import mv.codeworks.nihazali.dhigali.di.modules.PicassoModule;
import mv.codeworks.nihazali.dhigali.di.modules.PicassoModule_OkHttpDownloadFactory;
import mv.codeworks.nihazali.dhigali.di.modules.PicassoModule_PicassoFactory;
import mv.codeworks.nihazali.dhigali.di.modules.ShuttleTrackerServiceModule;
import mv.codeworks.nihazali.dhigali.di.modules.ShuttleTrackerServiceModule_DhigaliServiceFactory;
import mv.codeworks.nihazali.dhigali.di.modules.ShuttleTrackerServiceModule_GsonFactory;
import mv.codeworks.nihazali.dhigali.di.modules.ShuttleTrackerServiceModule_RetrofitFactory;
import mv.codeworks.nihazali.dhigali.di.modules.ShuttleTrackerServiceModule_RxJavaAdapterFactory;
import mv.codeworks.nihazali.shuttletracker.api.ShuttleTrackerService;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * All provider fields are assigned once, inside initialize, and never reassigned, so the graph is
 * fixed once the constructor returns.
 */
public final class DaggerShuttleTrackerApplicationComponent implements ShuttleTrackerApplicationComponent {
  private Provider<Context> contextProvider;

  private Provider<File> cacheFileProvider;

  private Provider<Cache> cacheProvider;

  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<OkHttp3Downloader> okHttpDownloadProvider;

  private Provider<Picasso> picassoProvider;

  private Provider<Gson> gsonProvider;

  private Provider<RxJava2CallAdapterFactory> rxJavaAdapterProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<ShuttleTrackerService> dhigaliServiceProvider;

  private Provider<Request> getSocketRequestProvider;

  private DaggerShuttleTrackerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here because each factory captures the Provider reference it is given at
   * creation. If a line were moved above the provider it reads, for example okHttpDownloadProvider
   * above okHttpClientProvider, the factory would store null and throw NullPointerException on its
   * first get. No object is built in this method; real construction waits until a getter is
   * called.
   */
  private void initialize(final Builder builder) {
    this.contextProvider = DoubleCheck.provider(ContextModule_ContextFactory.create(builder.contextModule));
    this.cacheFileProvider = DoubleCheck.provider(NetworkModule_CacheFileFactory.create(builder.networkModule, contextProvider));
    this.cacheProvider = DoubleCheck.provider(NetworkModule_CacheFactory.create(builder.networkModule, cacheFileProvider));
    this.loggingInterceptorProvider = DoubleCheck.provider(NetworkModule_LoggingInterceptorFactory.create(builder.networkModule));
    this.okHttpClientProvider = DoubleCheck.provider(NetworkModule_OkHttpClientFactory.create(builder.networkModule, cacheProvider, loggingInterceptorProvider));
    this.okHttpDownloadProvider = DoubleCheck.provider(PicassoModule_OkHttpDownloadFactory.create(builder.picassoModule, okHttpClientProvider));
    // The downloader built on the line above receives the client from okHttpClientProvider, which
    // is the same provider passed to the Retrofit factory below.
    this.picassoProvider = DoubleCheck.provider(PicassoModule_PicassoFactory.create(builder.picassoModule, contextProvider, okHttpDownloadProvider));
    this.gsonProvider = DoubleCheck.provider(ShuttleTrackerServiceModule_GsonFactory.create(builder.shuttleTrackerServiceModule));
    this.rxJavaAdapterProvider = DoubleCheck.provider(ShuttleTrackerServiceModule_RxJavaAdapterFactory.create(builder.shuttleTrackerServiceModule));
    // Retrofit combines three memoized inputs, and the service on the next line is derived from
    // that single Retrofit instance.
    this.retrofitProvider = DoubleCheck.provider(ShuttleTrackerServiceModule_RetrofitFactory.create(builder.shuttleTrackerServiceModule, okHttpClientProvider, gsonProvider, rxJavaAdapterProvider));
    this.dhigaliServiceProvider = DoubleCheck.provider(ShuttleTrackerServiceModule_DhigaliServiceFactory.create(builder.shuttleTrackerServiceModule, retrofitProvider));
    // This has no dependencies. Because it is wrapped in DoubleCheck, every getSocketRequest call
    // returns the same Request instance.
    this.getSocketRequestProvider = DoubleCheck.provider(NetworkModule_GetSocketRequestFactory.create(builder.networkModule));
  }

  @Override
  public Picasso getPicasso() {
    // On a cold component the first call builds context, then cache file, cache, interceptor,
    // client, downloader and finally Picasso; later calls return the cached Picasso.
    return picassoProvider.get();
  }

  @Override
  public ShuttleTrackerService getShuttleTrackerService() {
    // The first call builds whatever is still missing among client, Gson, adapter and Retrofit,
    // then the service; later calls return the same service.
    return dhigaliServiceProvider.get();
  }

  @Override
  public OkHttpClient getOkHttp() {
    // Returns the instance shared with the downloader and Retrofit factories, creating it now if
    // neither has needed it yet.
    return okHttpClientProvider.get();
  }

  @Override
  public Gson getGson() {
    return gsonProvider.get();
  }

  @Override
  public Request getSocketRequest() {
    return getSocketRequestProvider.get();
  }

  /**
   * Each setter rejects null through Preconditions.checkNotNull, so the only way to leave a module
   * unset is to not call its setter. Calling a setter twice keeps the last value.
   */
  public static final class Builder {
    private ShuttleTrackerServiceModule shuttleTrackerServiceModule;

    private NetworkModule networkModule;

    private ContextModule contextModule;

    private PicassoModule picassoModule;

    private Builder() {
    }

    public ShuttleTrackerApplicationComponent build() {
      // The context module has no fallback; leaving it out makes build throw IllegalStateException
      // with a message that names ContextModule.
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      // Missing modules are created with their no-argument constructors, so callers only pass the
      // modules they want to replace.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (picassoModule == null) {
        this.picassoModule = new PicassoModule();
      }
      if (shuttleTrackerServiceModule == null) {
        this.shuttleTrackerServiceModule = new ShuttleTrackerServiceModule();
      }
      // The component copies the module references during initialize, so later changes to this
      // builder do not affect it. Calling build again yields a separate component with its own
      // singletons.
      return new DaggerShuttleTrackerApplicationComponent(this);
    }

    public Builder shuttleTrackerServiceModule(
        ShuttleTrackerServiceModule shuttleTrackerServiceModule) {
      this.shuttleTrackerServiceModule = Preconditions.checkNotNull(shuttleTrackerServiceModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder picassoModule(PicassoModule picassoModule) {
      this.picassoModule = Preconditions.checkNotNull(picassoModule);
      return this;
    }
  }
}
