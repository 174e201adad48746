/*
 * Fills the presenter field of an MVPBaseFragment from a Provider; each injectMembers call asks
 * the provider again, so instance sharing depends on the provider's binding.
 */
package com.welrirel.mvp_template;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MVPBaseFragment_MembersInjector<V extends MVPBaseContract.View, S extends MVPBaseViewState,
        R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>>
        implements MembersInjector<MVPBaseFragment<V, S, R, P>> {

  private final Provider<P> presenterProvider;

  public MVPBaseFragment_MembersInjector(Provider<P> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static <V extends MVPBaseContract.View, S extends MVPBaseViewState,
          R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>> MembersInjector<MVPBaseFragment<V, S, R, P>> create(
          Provider<P> presenterProvider) {
    return new MVPBaseFragment_MembersInjector<V, S, R, P>(presenterProvider);
  }

  @Override
  public void injectMembers(MVPBaseFragment<V, S, R, P> instance) {
    // A new value per call, which the fragment keeps only on the first onCreate in its ViewModel
    // scope.
    injectPresenter(instance, presenterProvider.get());
  }

  public static <V extends MVPBaseContract.View, S extends MVPBaseViewState,
          R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>> void injectPresenter(
          MVPBaseFragment<V, S, R, P> instance, P presenter) {
    // Works because the field is protected and this class shares its package.
    instance.presenter = presenter;
  }
}
