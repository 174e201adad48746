/*
 * Dagger factory that obtains the instructions presenter by calling
 * InstructionsFragmentModule.providePresenter on the module instance it holds.
 */
package com.obrazo.reception.dosell.screens.instructions.di;

import com.obrazo.reception.dosell.screens.instructions.InstructionsContract;
import com.obrazo.reception.dosell.screens.instructions.InstructionsViewState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InstructionsFragmentModule_ProvidePresenterFactory implements Factory<InstructionsContract.Presenter<InstructionsViewState>> {
  private final InstructionsFragmentModule module;

  public InstructionsFragmentModule_ProvidePresenterFactory(InstructionsFragmentModule module) {
    this.module = module;
  }

  @Override
  public InstructionsContract.Presenter<InstructionsViewState> get() {
    // Each get call runs the module method again, so every caller receives a new presenter.
    return providePresenter(module);
  }

  public static InstructionsFragmentModule_ProvidePresenterFactory create(
      InstructionsFragmentModule module) {
    return new InstructionsFragmentModule_ProvidePresenterFactory(module);
  }

  public static InstructionsContract.Presenter<InstructionsViewState> providePresenter(
      InstructionsFragmentModule module) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, because
    // the binding is not marked nullable.
    return Preconditions.checkNotNullFromProvides(module.providePresenter());
  }
}
