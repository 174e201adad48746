package com.obrazo.reception.core.di;

import com.obrazo.reception.storage.UserSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Returns the user settings held by ObrazoCore through the module.
 */
public final class ApplicationModule_ProvidesUserSettingsFactory implements Factory<UserSettings> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesUserSettingsFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public UserSettings get() {
    // A null settings object from ObrazoCore throws here at injection time.
    return Preconditions.checkNotNullFromProvides(module.providesUserSettings());
  }

  public static ApplicationModule_ProvidesUserSettingsFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesUserSettingsFactory(module);
  }

  /** Proxies {@link ApplicationModule#providesUserSettings()}. */
  public static UserSettings providesUserSettings(ApplicationModule instance) {
    // Direct call with the same null check as get.
    return Preconditions.checkNotNullFromProvides(instance.providesUserSettings());
  }
}
