/*
 * Dagger module that supplies the configure-screen presenter, built around a fresh view state
 * seeded with the menu flag given to the module's constructor. The flag is fixed for each module
 * instance, so a module made with one value always yields presenters carrying that value.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.activity.di;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellContract;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellPresenter;
import com.obrazo.reception.dosell.screens.configure_dosell.activity.ConfigDosellViewState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import dagger.Module;
import dagger.Provides;

@Module
public class ConfigDosellActivityModule {

    private boolean fromDosellMenu;

    public ConfigDosellActivityModule(boolean fromDosellMenu) {
        this.fromDosellMenu = fromDosellMenu;
    }

    @Provides
    public ConfigDosellContract.Presenter<ConfigDosellViewState> providePresenter(MVPResourceManager resourceManager,
                                                                           RxSchedulersAbs rxSchedulers,
                                                                           DosellCommonInteractor commonInteractor,
                                                                           DosellWorkflowInteractor dosellWorkflowInteractor) {
        // Each call builds a new view state and a new presenter. The presenter constructor takes
        // the two interactors before rxSchedulers, which is not the order of this method's
        // parameters.
        return new ConfigDosellPresenter<>(new ConfigDosellViewState(fromDosellMenu), resourceManager, commonInteractor, dosellWorkflowInteractor, rxSchedulers);
    }

}
