/*
 * Builds DosellMenuFragmentInteractor instances for Dagger by calling
 * DosellMenuFragmentModule.provideInteractor. The constructor, or create, stores the module and
 * the two dependency providers. Each get call pulls a DosellManager and a DosellInfoMapper from
 * them and passes both, with the module, to the static provideInteractor proxy.
 */
package com.obrazo.reception.dosell.screens.menu.main.di;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.menu.main.interactor.DosellMenuFragmentInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DosellMenuFragmentModule_ProvideInteractorFactory
        implements Factory<DosellMenuFragmentInteractor> {
    private final DosellMenuFragmentModule module;

    private final Provider<DosellManager> dosellManagerProvider;

    private final Provider<DosellInfoMapper> dosellInfoMapperProvider;

    public DosellMenuFragmentModule_ProvideInteractorFactory(
            DosellMenuFragmentModule module,
            Provider<DosellManager> dosellManagerProvider,
            Provider<DosellInfoMapper> dosellInfoMapperProvider) {
        this.module = module;
        this.dosellManagerProvider = dosellManagerProvider;
        this.dosellInfoMapperProvider = dosellInfoMapperProvider;
    }

    /**
     * Nothing is cached: every call asks both providers again and builds a new interactor, so any
     * reuse depends on how the providers themselves are scoped.
     */
    @Override
    public DosellMenuFragmentInteractor get() {
        return provideInteractor(module, dosellManagerProvider.get(), dosellInfoMapperProvider.get());
    }

    public static DosellMenuFragmentModule_ProvideInteractorFactory create(
            DosellMenuFragmentModule module,
            Provider<DosellManager> dosellManagerProvider,
            Provider<DosellInfoMapper> dosellInfoMapperProvider) {
        return new DosellMenuFragmentModule_ProvideInteractorFactory(
                module, dosellManagerProvider, dosellInfoMapperProvider);
    }

    /** Proxies {@link DosellMenuFragmentModule#provideInteractor(DosellManager, DosellInfoMapper)}. */
    public static DosellMenuFragmentInteractor provideInteractor(
            DosellMenuFragmentModule instance,
            DosellManager dosellManager,
            DosellInfoMapper dosellInfoMapper) {
        // If the module method returns null, checkNotNullFromProvides throws a
        // NullPointerException instead of handing null to the graph.
        return Preconditions.checkNotNullFromProvides(instance.provideInteractor(dosellManager, dosellInfoMapper));
    }
}
