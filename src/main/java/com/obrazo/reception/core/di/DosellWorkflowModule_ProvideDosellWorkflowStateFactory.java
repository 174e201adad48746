/*
 * Adapts DosellWorkflowModule.provideDosellWorkflowState to a Provider. get takes the user
 * settings from its provider, hands them to the module and rejects a null return with
 * NullPointerException. create builds the factory from a module and a settings provider, and the
 * static proxy makes the same call with settings already in hand.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.dosell.repository.workflowstate.DosellWorkflowState;
import com.obrazo.reception.storage.UserSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DosellWorkflowModule_ProvideDosellWorkflowStateFactory implements Factory<DosellWorkflowState> {
  private final DosellWorkflowModule module;

  private final Provider<UserSettings> userSettingsProvider;

  public DosellWorkflowModule_ProvideDosellWorkflowStateFactory(
      DosellWorkflowModule module, Provider<UserSettings> userSettingsProvider) {
    this.module = module;
    this.userSettingsProvider = userSettingsProvider;
  }

  @Override
  public DosellWorkflowState get() {
    // Settings are requested on every call, and if the settings provider throws, the module method
    // is never reached.
    return Preconditions.checkNotNullFromProvides(module.provideDosellWorkflowState(userSettingsProvider.get()));
  }

  public static DosellWorkflowModule_ProvideDosellWorkflowStateFactory create(
      DosellWorkflowModule module, Provider<UserSettings> userSettingsProvider) {
    return new DosellWorkflowModule_ProvideDosellWorkflowStateFactory(module, userSettingsProvider);
  }

  /** Proxies {@link DosellWorkflowModule#provideDosellWorkflowState(UserSettings)}. */
  public static DosellWorkflowState provideDosellWorkflowState(
      DosellWorkflowModule instance, UserSettings userSettings) {
    return Preconditions.checkNotNullFromProvides(instance.provideDosellWorkflowState(userSettings));
  }
}
