/*
 * Wraps ShuttleTrackerServiceModule.rxJavaAdapter as a Factory with no dependencies: get calls the
 * module each time and throws NullPointerException if it returns null. The component memoizes it
 * through DoubleCheck and passes the result to the Retrofit factory as its third input.
 */
package mv.codeworks.nihazali.dhigali.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class ShuttleTrackerServiceModule_RxJavaAdapterFactory implements Factory<RxJava2CallAdapterFactory> {
  private final ShuttleTrackerServiceModule module;

  public ShuttleTrackerServiceModule_RxJavaAdapterFactory(ShuttleTrackerServiceModule module) {
    this.module = module;
  }

  @Override
  public RxJava2CallAdapterFactory get() {
    return Preconditions.checkNotNull(
        module.rxJavaAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ShuttleTrackerServiceModule_RxJavaAdapterFactory create(
      ShuttleTrackerServiceModule module) {
    return new ShuttleTrackerServiceModule_RxJavaAdapterFactory(module);
  }

  /** Proxies {@link ShuttleTrackerServiceModule#rxJavaAdapter()}. */
  public static RxJava2CallAdapterFactory proxyRxJavaAdapter(ShuttleTrackerServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.rxJavaAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
