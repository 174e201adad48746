/*
 * Adapts DosellWorkflowModule.provideDosellWorkflowInteractor to a Provider. get obtains the
 * workflow state from its provider, passes it to the module and throws NullPointerException on a
 * null result. create wires a new factory from a module and a state provider, and the static proxy
 * makes the same call with a state the caller already holds. Nothing is cached here, so each get
 * calls the module again.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.workflowstate.DosellWorkflowState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DosellWorkflowModule_ProvideDosellWorkflowInteractorFactory implements Factory<DosellWorkflowInteractor> {
  private final DosellWorkflowModule module;

  private final Provider<DosellWorkflowState> dosellWorkflowStateProvider;

  public DosellWorkflowModule_ProvideDosellWorkflowInteractorFactory(
      DosellWorkflowModule module,
      Provider<DosellWorkflowState> dosellWorkflowStateProvider) {
    this.module = module;
    this.dosellWorkflowStateProvider = dosellWorkflowStateProvider;
  }

  @Override
  public DosellWorkflowInteractor get() {
    // The state provider is queried before the module method runs, so a failure while resolving
    // the state stops the call before the module is reached.
    return Preconditions.checkNotNullFromProvides(module.provideDosellWorkflowInteractor(dosellWorkflowStateProvider.get()));
  }

  public static DosellWorkflowModule_ProvideDosellWorkflowInteractorFactory create(
      DosellWorkflowModule module,
      Provider<DosellWorkflowState> dosellWorkflowStateProvider) {
    return new DosellWorkflowModule_ProvideDosellWorkflowInteractorFactory(module, dosellWorkflowStateProvider);
  }

  /** Proxies {@link DosellWorkflowModule#provideDosellWorkflowInteractor(DosellWorkflowState)}. */
  public static DosellWorkflowInteractor provideDosellWorkflowInteractor(
      DosellWorkflowModule instance, DosellWorkflowState dosellWorkflowState) {
    return Preconditions.checkNotNullFromProvides(instance.provideDosellWorkflowInteractor(dosellWorkflowState));
  }
}
