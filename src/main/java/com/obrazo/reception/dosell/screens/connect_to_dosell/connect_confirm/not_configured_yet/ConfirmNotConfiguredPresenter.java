/*
 * Presenter for the not-yet-configured confirm screen. All behavior comes from the shared confirm
 * presenter. This class binds that presenter to this screen's view and router types and keeps the
 * state type generic, so a subtype of the view state can be supplied.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base.ConnectConfirmPresenter;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

public class ConfirmNotConfiguredPresenter<S extends ConfirmNotConfiguredContract.ViewState>
        extends ConnectConfirmPresenter<
        ConfirmNotConfiguredContract.View,
        S,
        ConfirmNotConfiguredContract.Router
        >
        implements ConfirmNotConfiguredContract.Presenter<S> {

    public ConfirmNotConfiguredPresenter(S state, DosellInfoMapper DosellInfoMapper, MVPResourceManager resourceManager, RxSchedulersAbs rxSchedulersAbs, DosellCommonInteractor interactor) {
        // Passes every dependency unchanged to the base presenter. The state object is the one the
        // module constructs for each presenter.
        super(state, DosellInfoMapper, resourceManager, rxSchedulersAbs, interactor);
    }

}
