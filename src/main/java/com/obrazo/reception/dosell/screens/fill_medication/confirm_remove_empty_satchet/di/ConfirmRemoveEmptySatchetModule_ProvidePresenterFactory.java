/*
 * Wraps the module's presenter method in a Factory so callers can ask for a presenter on demand.
 * get pulls a resource manager from its Provider each time and hands it, with the stored module,
 * to the static providePresenter. That method calls the module and rejects a null result before
 * returning it.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.di;

import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetContract;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_remove_empty_satchet.ConfirmRemoveEmptySatchetViewState;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfirmRemoveEmptySatchetModule_ProvidePresenterFactory implements Factory<ConfirmRemoveEmptySatchetContract.Presenter<ConfirmRemoveEmptySatchetViewState>> {
    private final ConfirmRemoveEmptySatchetModule module;
    private final Provider<MVPResourceManager> resourceManagerProvider;

    public ConfirmRemoveEmptySatchetModule_ProvidePresenterFactory(ConfirmRemoveEmptySatchetModule module, Provider<MVPResourceManager> resourceManagerProvider) {
        this.module = module;
        this.resourceManagerProvider = resourceManagerProvider;
    }

    @Override
    public ConfirmRemoveEmptySatchetContract.Presenter<ConfirmRemoveEmptySatchetViewState> get() {
        // A resource manager is fetched from the provider on every get call rather than being kept
        // in this factory.
        return providePresenter(module, resourceManagerProvider.get());
    }

    /**
     * Static helper that builds the factory from the module and the resource manager provider,
     * without any extra setup.
     */
    public static ConfirmRemoveEmptySatchetModule_ProvidePresenterFactory create(ConfirmRemoveEmptySatchetModule module, Provider<MVPResourceManager> resourceManagerProvider) {
        return new ConfirmRemoveEmptySatchetModule_ProvidePresenterFactory(module, resourceManagerProvider);
    }

    public static ConfirmRemoveEmptySatchetContract.Presenter<ConfirmRemoveEmptySatchetViewState> providePresenter(ConfirmRemoveEmptySatchetModule module, MVPResourceManager resourceManager) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // callers never receive a null presenter.
        return Preconditions.checkNotNullFromProvides(module.providePresenter(resourceManager));
    }
}
