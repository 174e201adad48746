/*
 * Dagger factory for the interactor binding: get() pulls a UserSettings and a Repository from
 * their providers on every call and hands them to the module's provideInteractor. Nothing is
 * cached, so each get() yields a new DosellPremiumInteractorIml. The static provideInteractor lets
 * a caller that already holds both dependencies skip the providers.
 */
package com.obrazo.reception.dosell.screens.premium.di;

import com.obrazo.reception.dosell.screens.premium.interactor.DosellPremiumInteractor;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DosellPremiumActivityModule_ProvideInteractorFactory implements Factory<DosellPremiumInteractor> {
  private final DosellPremiumActivityModule module;

  private final Provider<UserSettings> userSettingsProvider;

  private final Provider<Repository> repositoryProvider;

  public DosellPremiumActivityModule_ProvideInteractorFactory(DosellPremiumActivityModule module,
      Provider<UserSettings> userSettingsProvider, Provider<Repository> repositoryProvider) {
    this.module = module;
    this.userSettingsProvider = userSettingsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DosellPremiumInteractor get() {
    return provideInteractor(module, userSettingsProvider.get(), repositoryProvider.get());
  }

  public static DosellPremiumActivityModule_ProvideInteractorFactory create(
      DosellPremiumActivityModule module, Provider<UserSettings> userSettingsProvider,
      Provider<Repository> repositoryProvider) {
    return new DosellPremiumActivityModule_ProvideInteractorFactory(module, userSettingsProvider, repositoryProvider);
  }

  public static DosellPremiumInteractor provideInteractor(DosellPremiumActivityModule instance,
      UserSettings userSettings, Repository repository) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null interactor fails at this point instead of later inside the presenter.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(userSettings, repository));
  }
}
