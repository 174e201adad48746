/*
 * Adapts RxModule's scheduler method to Factory. Both get and the static provideRx call the
 * module, so each get yields a new RxSchedulers, and a null return would throw.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.util.RxSchedulersAbs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RxModule_ProvideRxFactory implements Factory<RxSchedulersAbs> {
  private final RxModule module;

  public RxModule_ProvideRxFactory(RxModule module) {
    this.module = module;
  }

  @Override
  public RxSchedulersAbs get() {
    return provideRx(module);
  }

  public static RxModule_ProvideRxFactory create(RxModule module) {
    return new RxModule_ProvideRxFactory(module);
  }

  public static RxSchedulersAbs provideRx(RxModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRx());
  }
}
