/*
 * Adapts EnterDateLastSatchetModule.provideInteractor to Dagger's Factory interface so the graph
 * can obtain the interactor on demand. get delegates to the static provideInteractor, which calls
 * the module method on the held instance and checks the result.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di;

import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.interactor.EnterDateLastSatchetInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnterDateLastSatchetModule_ProvideInteractorFactory implements Factory<EnterDateLastSatchetInteractor> {
  private final EnterDateLastSatchetModule module;

  public EnterDateLastSatchetModule_ProvideInteractorFactory(EnterDateLastSatchetModule module) {
    this.module = module;
  }

  @Override
  public EnterDateLastSatchetInteractor get() {
    return provideInteractor(module);
  }

  public static EnterDateLastSatchetModule_ProvideInteractorFactory create(
      EnterDateLastSatchetModule module) {
    return new EnterDateLastSatchetModule_ProvideInteractorFactory(module);
  }

  public static EnterDateLastSatchetInteractor provideInteractor(EnterDateLastSatchetModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null interactor is never handed out.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor());
  }
}
