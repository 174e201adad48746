/*
 * Builds the menu screen's presenter for Dagger by calling
 * DosellMenuFragmentModule.providePresenter. It holds the module plus six providers, one for each
 * parameter of that method. get pulls a value from each provider and forwards them to the static
 * providePresenter proxy, which calls the module and rejects a null result. Because nothing is
 * cached, each get yields a presenter with its own fresh view state.
 */
package com.obrazo.reception.dosell.screens.menu.main.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragmentContract;
import com.obrazo.reception.dosell.screens.menu.main.DosellMenuFragmentViewState;
import com.obrazo.reception.dosell.screens.menu.main.interactor.DosellMenuFragmentInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DosellMenuFragmentModule_ProvidePresenterFactory
        implements Factory<DosellMenuFragmentContract.Presenter<DosellMenuFragmentViewState>> {
    /**
     * Module instance whose providePresenter does the actual construction.
     */
    private final DosellMenuFragmentModule module;

    /**
     * Supplies the common interactor, which the module receives as its parameter named interactor.
     */
    private final Provider<DosellCommonInteractor> commonInteractorProvider;

    private final Provider<MVPResourceManager> resourceManagerProvider;

    private final Provider<RxSchedulersAbs> rxSchedulersAbsProvider;

    /**
     * Despite its name, this supplies the screen-specific DosellMenuFragmentInteractor, which
     * becomes the module's dosellMenuFragmentInteractor parameter; keep it apart from
     * commonInteractorProvider.
     */
    private final Provider<DosellMenuFragmentInteractor> interactorProvider;

    private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

    private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

    /**
     * Stores the providers without calling them; values are fetched only in get.
     */
    public DosellMenuFragmentModule_ProvidePresenterFactory(
            DosellMenuFragmentModule module,
            Provider<DosellCommonInteractor> commonInteractorProvider,
            Provider<MVPResourceManager> resourceManagerProvider,
            Provider<RxSchedulersAbs> rxSchedulersAbsProvider,
            Provider<DosellMenuFragmentInteractor> interactorProvider,
            Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
            Provider<DosellInfoMapper> dosellInfoMapperProvider) {
        this.module = module;
        this.commonInteractorProvider = commonInteractorProvider;
        this.resourceManagerProvider = resourceManagerProvider;
        this.rxSchedulersAbsProvider = rxSchedulersAbsProvider;
        this.interactorProvider = interactorProvider;
        this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
        this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    }

    @Override
    public DosellMenuFragmentContract.Presenter<DosellMenuFragmentViewState> get() {
        // Every call asks all six providers again, in the module method's parameter order: common
        // interactor, resource manager, schedulers, screen interactor, workflow interactor,
        // mapper.
        return providePresenter(
                module,
                commonInteractorProvider.get(),
                resourceManagerProvider.get(),
                rxSchedulersAbsProvider.get(),
                interactorProvider.get(),
                dosellWorkflowInteractorProvider.get(),
                dosellInfoMapperProvider.get());
    }

    /**
     * Static entry point that only wraps the constructor; it keeps the same parameter order, so
     * callers must pass the providers in that sequence.
     */
    public static DosellMenuFragmentModule_ProvidePresenterFactory
            create(
                    DosellMenuFragmentModule module,
                    Provider<DosellCommonInteractor> commonInteractorProvider,
                    Provider<MVPResourceManager> resourceManagerProvider,
                    Provider<RxSchedulersAbs> rxSchedulersAbsProvider,
                    Provider<DosellMenuFragmentInteractor> interactorProvider,
                    Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider,
                    Provider<DosellInfoMapper> dosellInfoMapperProvider) {
        return new DosellMenuFragmentModule_ProvidePresenterFactory(
                module,
                commonInteractorProvider,
                resourceManagerProvider,
                rxSchedulersAbsProvider,
                interactorProvider,
                dosellWorkflowInteractorProvider,
                dosellInfoMapperProvider);
    }

    /**
     * Proxies {@link DosellMenuFragmentModule#providePresenter(DosellCommonInteractor,
     * MVPResourceManager, RxSchedulersAbs, DosellMenuFragmentInteractor, DosellWorkflowInteractor,
     * DosellInfoMapper)}.
     */
    public static DosellMenuFragmentContract.Presenter<DosellMenuFragmentViewState>
            providePresenter(
                    DosellMenuFragmentModule instance,
                    DosellCommonInteractor interactor,
                    MVPResourceManager resourceManager,
                    RxSchedulersAbs rxSchedulersAbs,
                    DosellMenuFragmentInteractor dosellMenuFragmentInteractor,
                    DosellWorkflowInteractor dosellWorkflowInteractor,
                    DosellInfoMapper dosellInfoMapper) {
        // checkNotNullFromProvides throws a NullPointerException if providePresenter returns null,
        // so a null never reaches whoever requested the presenter.
        return Preconditions.checkNotNullFromProvides(instance.providePresenter(
                interactor,
                resourceManager,
                rxSchedulersAbs,
                dosellMenuFragmentInteractor,
                dosellWorkflowInteractor,
                dosellInfoMapper));
    }
}
