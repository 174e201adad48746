/*
 * Fills the presenter field of an MVPBaseActivity with a value from a Provider; each injectMembers
 * call asks the provider again, so whether instances are shared depends on how the provider is
 * bound.
 */
package com.welrirel.mvp_template;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MVPBaseActivity_MembersInjector<V extends MVPBaseContract.View, S extends MVPBaseViewState,
        R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>>
        implements MembersInjector<MVPBaseActivity<V, S, R, P>> {

  private final Provider<P> presenterProvider;

  public MVPBaseActivity_MembersInjector(Provider<P> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static <V extends MVPBaseContract.View, S extends MVPBaseViewState,
          R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>> MembersInjector<MVPBaseActivity<V, S, R, P>> create(
          Provider<P> presenterProvider) {
    return new MVPBaseActivity_MembersInjector<V, S, R, P>(presenterProvider);
  }

  @Override
  public void injectMembers(MVPBaseActivity<V, S, R, P> instance) {
    // Every call gets a new value from the provider, but the activity keeps it only on the first
    // onCreate in its ViewModel scope.
    injectPresenter(instance, presenterProvider.get());
  }

  public static <V extends MVPBaseContract.View, S extends MVPBaseViewState,
          R extends MVPBaseContract.Router, P extends MVPBaseContract.Presenter<V, S, R>> void injectPresenter(
          MVPBaseActivity<V, S, R, P> instance, P presenter) {
    // Writes the field directly, which works because the field is protected and this class is in
    // the same package.
    instance.presenter = presenter;
  }
}
