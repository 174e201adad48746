/*
 * Supplies the app-wide Dagger bindings. The context and preferences given to the constructor are
 * returned as they are, four objects are fetched from the ObrazoCore singleton, and the Dosell
 * manager, resource manager and common interactor are built here. Every binding is
 * singleton-scoped, so within one component each method runs at most once and later requests reuse
 * that object. The common interactor needs the manager and the resource manager, and both of those
 * need the context, so resolving the interactor resolves that chain first.
 */
package com.obrazo.reception.core.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrazo.reception.core.Bus;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractorImpl;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManagerRxImpl;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

import commandexecutorservice.ServiceHelper;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ApplicationModule {
    private Context context;
    private SharedPreferences credentialsSharedPref;

    /**
     * Both arguments are stored without checks, so a null only shows up when a factory first asks
     * for the value and its not-null check throws.
     */
    public ApplicationModule(Context context, SharedPreferences sharedPreferences) {
        this.context = context;
        this.credentialsSharedPref = sharedPreferences;
    }

    @Provides
    @Singleton
    Context providesContext(){
        return context;
    }

    @Provides
    @Singleton
    SharedPreferences providesCredentialsSharedPref(){
        return credentialsSharedPref;
    }

    /**
     * These bindings hand out objects owned by ObrazoCore, so its singleton must be set up before
     * this graph first resolves them.
     */
    @Provides
    @Singleton
    UserSettings providesUserSettings(){
        return ObrazoCore.getInstance().getUserSettings();
    }

    @Provides
    @Singleton
    Repository providesRepository(){
        return ObrazoCore.getInstance().getRepository();
    }

    @Provides
    @Singleton
    Bus providesBus(){
        return ObrazoCore.getInstance().getBus();
    }

    @Provides
    @Singleton
    ServiceHelper providesServiceHelper(){
        return ObrazoCore.getInstance().getServiceHelper();
    }

    @Provides
    @Singleton
    MVPResourceManager provideResourceManager(Context context) {
        return new MVPResourceManager(context);
    }

    @Provides
    @Singleton
    DosellManager provideDosellManager(Context context, SharedPreferences preferences,
                                       RxSchedulersAbs rxSchedulers) {
        // Built once per component and handed the same context instance that providesContext
        // returns, along with the schedulers bound elsewhere in the graph.
        return new DosellManagerRxImpl(context, rxSchedulers);
    }

    @Provides
    @Singleton
    DosellCommonInteractor provideDosellCommonInteractor(
            DosellManager dosellManager, MVPResourceManager resourceManager) {
        // Receives the scoped manager and resource manager, so the interactor shares those
        // instances with every other class injected with those types.
        return new DosellCommonInteractorImpl(dosellManager, resourceManager);
    }
}
