/*
 * Adapts EnterDateLastSatchetModule.providePresenter to Dagger's Factory interface. The factory
 * holds the module and one Provider for each of the four presenter dependencies. get resolves
 * every provider at call time and passes the results, together with the module, to the static
 * providePresenter. That method invokes the module method and rejects a null result. Because the
 * module creates its objects with new, each get returns a separately built presenter with its own
 * view state.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.di;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.EnterDateLastSatchetViewState;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.interactor.EnterDateLastSatchetInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EnterDateLastSatchetModule_ProvidePresenterFactory implements Factory<EnterDateLastSatchetContract.Presenter<EnterDateLastSatchetViewState>> {
  private final EnterDateLastSatchetModule module;

  private final Provider<MVPResourceManager> MVPResourceManagerProvider;

  private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersProvider;

  private final Provider<EnterDateLastSatchetInteractor> interactorProvider;

  public EnterDateLastSatchetModule_ProvidePresenterFactory(EnterDateLastSatchetModule module,
      Provider<MVPResourceManager> MVPResourceManagerProvider,
      Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<EnterDateLastSatchetInteractor> interactorProvider) {
    this.module = module;
    this.MVPResourceManagerProvider = MVPResourceManagerProvider;
    this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public EnterDateLastSatchetContract.Presenter<EnterDateLastSatchetViewState> get() {
    // Dependencies are fetched in the order resource manager, mapper, schedulers, interactor,
    // which matches the parameter order of the module method. Resolving them here instead of in
    // the constructor defers each lookup until a presenter is actually requested.
    return providePresenter(module, MVPResourceManagerProvider.get(), dosellInfoMapperProvider.get(), rxSchedulersProvider.get(), interactorProvider.get());
  }

  /**
   * A static shortcut for the constructor, taking the same arguments in the same order.
   */
  public static EnterDateLastSatchetModule_ProvidePresenterFactory create(
      EnterDateLastSatchetModule module,
      Provider<MVPResourceManager> MVPResourceManagerProvider,
      Provider<DosellInfoMapper> dosellInfoMapperProvider,
      Provider<RxSchedulersAbs> rxSchedulersProvider,
      Provider<EnterDateLastSatchetInteractor> interactorProvider) {
    return new EnterDateLastSatchetModule_ProvidePresenterFactory(module, MVPResourceManagerProvider, dosellInfoMapperProvider, rxSchedulersProvider, interactorProvider);
  }

  public static EnterDateLastSatchetContract.Presenter<EnterDateLastSatchetViewState> providePresenter(
      EnterDateLastSatchetModule instance,
      MVPResourceManager MVPResourceManager,
      DosellInfoMapper dosellInfoMapper,
      RxSchedulersAbs rxSchedulers,
      EnterDateLastSatchetInteractor interactor) {
    // The module is passed in explicitly because this method is static. A null from
    // providePresenter ends in a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(MVPResourceManager, dosellInfoMapper, rxSchedulers, interactor));
  }
}
