/*
 * Dagger factory that builds a ConnectToDosellInteractor through
 * ConnectFragmentModule.provideInteractor. It holds the module and one Provider for each argument.
 * Each get() reads those providers and calls the module again, so every call returns a new
 * interactor.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect.interactor.ConnectToDosellInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Fields are set once in the constructor and are never replaced.
 */
public final class ConnectFragmentModule_ProvideInteractorFactory implements Factory<ConnectToDosellInteractor> {
  private final ConnectFragmentModule module;

  private final Provider<DosellManager> dosellManagerProvider;

  private final Provider<DosellCommonInteractor> dosellCommonInteractorProvider;

  private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

  public ConnectFragmentModule_ProvideInteractorFactory(ConnectFragmentModule module,
      Provider<DosellManager> dosellManagerProvider,
      Provider<DosellCommonInteractor> dosellCommonInteractorProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    this.module = module;
    this.dosellManagerProvider = dosellManagerProvider;
    this.dosellCommonInteractorProvider = dosellCommonInteractorProvider;
    this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
  }

  @Override
  public ConnectToDosellInteractor get() {
    // The providers are read in the order of the module method's parameters. They are read on
    // every get(), so scoping follows whatever each provider does.
    return provideInteractor(module, dosellManagerProvider.get(), dosellCommonInteractorProvider.get(), dosellWorkflowInteractorProvider.get());
  }

  public static ConnectFragmentModule_ProvideInteractorFactory create(ConnectFragmentModule module,
      Provider<DosellManager> dosellManagerProvider,
      Provider<DosellCommonInteractor> dosellCommonInteractorProvider,
      Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
    // Static entry point that Dagger component code uses. It is the same as calling the
    // constructor.
    return new ConnectFragmentModule_ProvideInteractorFactory(module, dosellManagerProvider, dosellCommonInteractorProvider, dosellWorkflowInteractorProvider);
  }

  public static ConnectToDosellInteractor provideInteractor(ConnectFragmentModule module,
      DosellManager dosellManager, DosellCommonInteractor dosellCommonInteractor,
      DosellWorkflowInteractor dosellWorkflowInteractor) {
    // Dagger's checkNotNullFromProvides throws if the module method returns null, so a null
    // interactor never reaches the presenter. The static form lets callers that already have the
    // arguments build an interactor without a factory instance.
    return Preconditions.checkNotNullFromProvides(module.provideInteractor(dosellManager, dosellCommonInteractor, dosellWorkflowInteractor));
  }
}
