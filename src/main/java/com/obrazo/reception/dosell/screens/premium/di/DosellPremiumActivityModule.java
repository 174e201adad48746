/*
 * Dagger module that builds the premium screen's logout helper, interactor and presenter; the
 * presenter binding takes the other two as inputs, so Dagger must resolve them first. Context,
 * Bus, ServiceHelper, UserSettings, Repository, MVPResourceManager and RxSchedulersAbs have to be
 * bound by the enclosing component. No method here is scoped, and each one constructs a new object
 * per request.
 */
package com.obrazo.reception.dosell.screens.premium.di;

import android.content.Context;

import com.obrazo.reception.core.Bus;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumContract;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumPresenter;
import com.obrazo.reception.dosell.screens.premium.DosellPremiumViewState;
import com.obrazo.reception.dosell.screens.premium.LogoutHelper;
import com.obrazo.reception.dosell.screens.premium.interactor.DosellPremiumInteractor;
import com.obrazo.reception.dosell.screens.premium.interactor.DosellPremiumInteractorIml;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import commandexecutorservice.ServiceHelper;

import dagger.Module;
import dagger.Provides;

@Module
public class DosellPremiumActivityModule {

	@Provides
	LogoutHelper provideLogoutHelper(Context context) {
		return new LogoutHelper(context);
	}

	@Provides
	public DosellPremiumInteractor provideInteractor(UserSettings userSettings, Repository repository){
		return new DosellPremiumInteractorIml(userSettings, repository);
	}

	/**
	 * Each call starts the presenter with a fresh DosellPremiumViewState; the presenter
	 * constructor takes its arguments in a different order from this method, with serviceHelper
	 * passed last, so keep the two lists aligned when adding a dependency.
	 */
	@Provides
	public DosellPremiumContract.Presenter<DosellPremiumViewState> providePresenter(Bus bus,
																					ServiceHelper serviceHelper,
																					UserSettings userSettings,
																					LogoutHelper logoutHelper,
																					MVPResourceManager mvpResourceManager,
																					RxSchedulersAbs rxSchedulersAbs,
																					DosellPremiumInteractor interactor) {
		return new DosellPremiumPresenter<>(new DosellPremiumViewState(), bus, userSettings, logoutHelper, mvpResourceManager, rxSchedulersAbs, interactor, serviceHelper);
	}
}
