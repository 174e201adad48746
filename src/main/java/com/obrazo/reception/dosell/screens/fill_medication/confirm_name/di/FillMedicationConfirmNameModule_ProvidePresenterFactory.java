/*
 * Dagger Factory that supplies the confirm-name presenter by pulling each dependency from its
 * Provider and building through the module. create and the constructor only store the module and
 * providers. get resolves the five providers at call time, in parameter order, and passes the
 * results to the static providePresenter. That method calls the module and rejects a null result.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameContract;
import com.obrazo.reception.dosell.screens.fill_medication.confirm_name.FillMedicationConfirmNameViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FillMedicationConfirmNameModule_ProvidePresenterFactory
        implements Factory<FillMedicationConfirmNameContract.Presenter<FillMedicationConfirmNameViewState>> {
    /**
     * Module instance whose providePresenter does the real construction; the static helper is
     * handed this instance explicitly.
     */
    private final FillMedicationConfirmNameModule module;

    private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

    private final Provider<MVPResourceManager> resourceManagerProvider;

    private final Provider<RxSchedulersAbs> schedulersProvider;

    private final Provider<DosellCommonInteractor> commonInteractorProvider;

    private final Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider;

    /**
     * Nothing is resolved here. Each provider is queried only when get runs, so building the
     * factory does not construct any dependency.
     */
    public FillMedicationConfirmNameModule_ProvidePresenterFactory(
            FillMedicationConfirmNameModule module,
            Provider<DosellInfoMapper> dosellInfoMapperProvider,
            Provider<MVPResourceManager> resourceManagerProvider,
            Provider<RxSchedulersAbs> schedulersProvider,
            Provider<DosellCommonInteractor> commonInteractorProvider,
            Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
        this.module = module;
        this.dosellInfoMapperProvider = dosellInfoMapperProvider;
        this.resourceManagerProvider = resourceManagerProvider;
        this.schedulersProvider = schedulersProvider;
        this.commonInteractorProvider = commonInteractorProvider;
        this.dosellWorkflowInteractorProvider = dosellWorkflowInteractorProvider;
    }

    /**
     * Every call asks each provider again and goes through the unscoped module method. Two calls
     * therefore return two distinct presenters.
     */
    @Override
    public FillMedicationConfirmNameContract.Presenter<FillMedicationConfirmNameViewState> get() {
        return providePresenter(module, dosellInfoMapperProvider.get(),
                resourceManagerProvider.get(), schedulersProvider.get(), commonInteractorProvider.get(),
                dosellWorkflowInteractorProvider.get());
    }

    /**
     * Static equivalent of the constructor, taking the same module and five providers in the same
     * order.
     */
    public static FillMedicationConfirmNameModule_ProvidePresenterFactory create(
            FillMedicationConfirmNameModule module,
            Provider<DosellInfoMapper> dosellInfoMapperProvider,
            Provider<MVPResourceManager> resourceManagerProvider,
            Provider<RxSchedulersAbs> schedulersProvider,
            Provider<DosellCommonInteractor> commonInteractorProvider,
            Provider<DosellWorkflowInteractor> dosellWorkflowInteractorProvider) {
        return new FillMedicationConfirmNameModule_ProvidePresenterFactory(module,
                dosellInfoMapperProvider, resourceManagerProvider, schedulersProvider,
                commonInteractorProvider, dosellWorkflowInteractorProvider);
    }

    public static FillMedicationConfirmNameContract.Presenter<FillMedicationConfirmNameViewState> providePresenter(
            FillMedicationConfirmNameModule instance,
            DosellInfoMapper dosellInfoMapper,
            MVPResourceManager resourceManager,
            RxSchedulersAbs schedulers,
            DosellCommonInteractor commonInteractor,
            DosellWorkflowInteractor dosellWorkflowInteractor) {
        return Preconditions.checkNotNullFromProvides(instance.providePresenter(dosellInfoMapper,
                resourceManager, schedulers, commonInteractor, dosellWorkflowInteractor));
    }
}
