/*
 * Dagger factory for the premium presenter binding. It holds the module plus one provider per
 * presenter dependency; get() resolves all seven providers and forwards the values to the static
 * providePresenter, which calls the module method and rejects a null result. Nothing is cached, so
 * each get() yields a new presenter built around a fresh view state.
 */
package com.obrazo.reception.dosell.screens.premium.di;

import com.obrazo.reception.core.Bus;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumContract;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumViewState;
import com.obrazo.reception.dosell.screens.premium.LogoutHelper;
import com.obrazo.reception.dosell.screens.premium.interactor.DosellPremiumInteractor;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import commandexecutorservice.ServiceHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DosellPremiumActivityModule_ProvidePresenterFactory implements Factory<DosellPremiumContract.Presenter<DosellPremiumViewState>> {
  private final DosellPremiumActivityModule module;

  private final Provider<Bus> busProvider;

  private final Provider<ServiceHelper> serviceHelperProvider;

  private final Provider<UserSettings> userSettingsProvider;

  private final Provider<LogoutHelper> logoutHelperProvider;

  private final Provider<MVPResourceManager> mvpResourceManagerProvider;

  private final Provider<RxSchedulersAbs> rxSchedulersAbsProvider;

  private final Provider<DosellPremiumInteractor> interactorProvider;

  /**
   * Stores the providers without calling them, so no dependency is built until get() runs.
   */
  public DosellPremiumActivityModule_ProvidePresenterFactory(DosellPremiumActivityModule module,
      Provider<Bus> busProvider, Provider<ServiceHelper> serviceHelperProvider,
      Provider<UserSettings> userSettingsProvider, Provider<LogoutHelper> logoutHelperProvider,
      Provider<MVPResourceManager> mvpResourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersAbsProvider,
      Provider<DosellPremiumInteractor> interactorProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.serviceHelperProvider = serviceHelperProvider;
    this.userSettingsProvider = userSettingsProvider;
    this.logoutHelperProvider = logoutHelperProvider;
    this.mvpResourceManagerProvider = mvpResourceManagerProvider;
    this.rxSchedulersAbsProvider = rxSchedulersAbsProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public DosellPremiumContract.Presenter<DosellPremiumViewState> get() {
    // Providers are read in the order of providePresenter's parameters; all seven types are
    // distinct, so a swapped argument will not compile, but adding a dependency means updating the
    // field, constructor, create, get and providePresenter together.
    return providePresenter(module, busProvider.get(), serviceHelperProvider.get(), userSettingsProvider.get(), logoutHelperProvider.get(), mvpResourceManagerProvider.get(), rxSchedulersAbsProvider.get(), interactorProvider.get());
  }

  public static DosellPremiumActivityModule_ProvidePresenterFactory create(
      DosellPremiumActivityModule module, Provider<Bus> busProvider,
      Provider<ServiceHelper> serviceHelperProvider, Provider<UserSettings> userSettingsProvider,
      Provider<LogoutHelper> logoutHelperProvider,
      Provider<MVPResourceManager> mvpResourceManagerProvider,
      Provider<RxSchedulersAbs> rxSchedulersAbsProvider,
      Provider<DosellPremiumInteractor> interactorProvider) {
    // create is a static alias for the constructor, taking the same arguments in the same order.
    return new DosellPremiumActivityModule_ProvidePresenterFactory(module, busProvider, serviceHelperProvider, userSettingsProvider, logoutHelperProvider, mvpResourceManagerProvider, rxSchedulersAbsProvider, interactorProvider);
  }

  public static DosellPremiumContract.Presenter<DosellPremiumViewState> providePresenter(
      DosellPremiumActivityModule instance, Bus bus, ServiceHelper serviceHelper,
      UserSettings userSettings, LogoutHelper logoutHelper,
      MVPResourceManager mvpResourceManager, RxSchedulersAbs rxSchedulersAbs,
      DosellPremiumInteractor interactor) {
    // Delegates to the module's providePresenter, which reorders the arguments for the presenter
    // constructor; a null return becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(bus, serviceHelper, userSettings, logoutHelper, mvpResourceManager, rxSchedulersAbs, interactor));
  }
}
