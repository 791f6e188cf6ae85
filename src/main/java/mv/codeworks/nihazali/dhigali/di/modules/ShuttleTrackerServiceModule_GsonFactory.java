/*
 * Dagger factory for Gson. get() calls the module's gson method every time, so without a scoped
 * wrapper each call builds a new Gson. A null result throws NullPointerException, and create()
 * mirrors the constructor.
 */
package mv.codeworks.nihazali.dhigali.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShuttleTrackerServiceModule_GsonFactory implements Factory<Gson> {
  private final ShuttleTrackerServiceModule module;

  public ShuttleTrackerServiceModule_GsonFactory(ShuttleTrackerServiceModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.gson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ShuttleTrackerServiceModule_GsonFactory create(ShuttleTrackerServiceModule module) {
    return new ShuttleTrackerServiceModule_GsonFactory(module);
  }
}
