/*
 * Presenter for the already-configured confirmation screen. When a view attaches, it loads the
 * first patient through the mapper and shows it, with a progress indicator while it waits. It
 * stops waiting if a disconnect arrives first. Confirming routes to the device menu. Subscriptions
 * go into viewLiveCompositeDisposable from the base presenter, which ties them to the attached
 * view.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base.ConnectConfirmPresenter;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPResourceManager;

public class ConfirmAlreadyConfiguredPresenter <S extends ConfirmAlreadyConfiguredContract.ViewState>
        extends ConnectConfirmPresenter<ConfirmAlreadyConfiguredContract.View, S, ConfirmAlreadyConfiguredContract.Router>
        implements ConfirmAlreadyConfiguredContract.Presenter<S> {
    public ConfirmAlreadyConfiguredPresenter(S viewState,
                                             DosellInfoMapper dosellInfoMapper, MVPResourceManager resourceManager,
                                             RxSchedulersAbs rxSchedulers, DosellCommonInteractor dosellCommonInteractor) {
        super(viewState, dosellInfoMapper, resourceManager, rxSchedulers, dosellCommonInteractor);
    }

    @Override
    public void attachView(ConfirmAlreadyConfiguredContract.View view) {
        super.attachView(view);
        // Pipeline: first patient, cut short by disconnect, mapped to view data, then delivered
        // through the schedulers transformer. If the disconnect comes first, the stream ends with
        // no patient and only the progress indicator is hidden.
        viewLiveCompositeDisposable.add(
                dosellCommonInteractor
                    .getPatientObservable()
                    .takeUntil(dosellCommonInteractor.getDisconnectObservable())
                    .take(1)
                .map(patientData -> dosellInfoMapper.getPatientViewData(patientData))
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnSubscribe(disposable -> {
                    // Each view call checks that the view is still attached, because callbacks can
                    // run after the view has detached.
                    if (isViewAttached()) {
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                    }
                })
                .doFinally(() -> {
                    // doFinally hides the progress indicator on success, error and dispose alike,
                    // so it never stays visible.
                    if (isViewAttached()) {
                        getView().hideProgress();
                    }
                })
                .subscribe(
                        patientViewData -> {
                            if (isViewAttached()) {
                                getView().showPatientInfo(patientViewData);
                            }
                        },
                        e -> {
                            // Any failure in reading or mapping shows the generic message that
                            // connecting to the device failed.
                            if (isViewAttached()) {
                                getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                            }
                        }
                )
        );
    }

    @Override
    public void confirmDosell() {
        // With no router attached, confirming does nothing.
        if (isRouterAttached()) {
            getRouter().openDosellMenu();
        }
    }
}
