/*
 * Dagger module that supplies the two bindings for the Dosell configuration screen. The interactor
 * wraps a DosellManager, and the presenter combines that interactor with a mapper, resources, the
 * shared interactors and the Rx schedulers.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragmentContract;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragmentPresenter;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.DosellConfigFragmentViewState;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.interactor.DosellConfigInteractor;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.interactor.DosellConfigInteractorImpl;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class DosellConfigFragmentModule {

	/**
	 * Unscoped, so each call builds a new presenter with its own new
	 * DosellConfigFragmentViewState. The interactor argument is resolved through the
	 * DosellConfigInteractor binding, such as provideInteractor below.
	 */
	@Provides
	public DosellConfigFragmentContract.Presenter<DosellConfigFragmentViewState> providePresenter(DosellInfoMapper dosellInfoMapper, MVPResourceManager mvpResourceManager, DosellWorkflowInteractor dosellWorkflowInteractor, DosellCommonInteractor commonInteractor, RxSchedulersAbs rxSchedulersAbs, DosellConfigInteractor interactor) {
		return new DosellConfigFragmentPresenter<>(new DosellConfigFragmentViewState(), dosellInfoMapper, mvpResourceManager, dosellWorkflowInteractor, commonInteractor, rxSchedulersAbs, interactor);
	}

	/**
	 * Binds the interface to DosellConfigInteractorImpl, which forwards every call to the given
	 * DosellManager.
	 */
	@Provides
	public DosellConfigInteractor provideInteractor(DosellManager dosellManager) {
		return new DosellConfigInteractorImpl(dosellManager);
	}
}
