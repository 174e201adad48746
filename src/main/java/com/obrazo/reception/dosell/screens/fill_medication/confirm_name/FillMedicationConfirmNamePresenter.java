/*
 * Loads the current patient when a view attaches and handles the confirmation step. attachView
 * subscribes to the common interactor's patient stream until a disconnect event, shows progress on
 * subscribe, maps each patient to view data and displays it. Errors other than a BLE disconnect
 * produce an unexpected-error message. Confirm opens the operation-selection screen, and
 * acknowledging the error dialog disconnects, flags the workflow to finish and closes the
 * activity.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

public class FillMedicationConfirmNamePresenter<S extends FillMedicationConfirmNameContract.ViewState>
        extends MVPBasePresenter<FillMedicationConfirmNameContract.View, S, FillMedicationConfirmNameContract.Router>
        implements FillMedicationConfirmNameContract.Presenter<S> {

    private DosellInfoMapper dosellInfoMapper;
    private MVPResourceManager resourceManager;
    private RxSchedulersAbs rxSchedulers;
    private DosellCommonInteractor commonInteractor;
    private DosellWorkflowInteractor dosellWorkflowInteractor;

    public FillMedicationConfirmNamePresenter(S viewState,
                                              DosellInfoMapper dosellInfoMapper,
                                              MVPResourceManager resourceManager,
                                              RxSchedulersAbs rxSchedulers,
                                              DosellCommonInteractor commonInteractor,
                                              DosellWorkflowInteractor dosellWorkflowInteractor) {
        super(viewState);
        this.dosellInfoMapper = dosellInfoMapper;
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.commonInteractor = commonInteractor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
    }

    @Override
    public void attachView(FillMedicationConfirmNameContract.View view) {
        super.attachView(view);
        // takeUntil completes the stream without an error once the disconnect observable emits, so
        // a disconnect produces neither a patient update nor an error dialog. Every view call
        // below is guarded by isViewAttached because emissions can arrive after the view detaches.
        viewLiveCompositeDisposable.add(commonInteractor.getPatientObservable()
                .takeUntil(commonInteractor.getDisconnectObservable())
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnSubscribe(disposable -> {
                    if (isViewAttached()) {
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                    }

                })
                .map(patientData -> dosellInfoMapper.getPatientViewData(patientData))
                .subscribe(patientViewData -> {
                            if (isViewAttached()) {
                                getView().hideProgress();
                                getView().showPatientInfo(patientViewData);
                            }
                        },
                        throwable -> {
                            // Progress is always hidden, but a BleDisconnectedException counts as
                            // an expected end of the connection and shows no error.
                            if (isViewAttached()) {
                                getView().hideProgress();
                            }
                            if (isViewAttached() && !(throwable instanceof BleDisconnectedException)) {
                                getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                            }
                        }));
    }

    @Override
    public void confirm() {
        // Does nothing when no router is attached, so a click that arrives after detach is
        // dropped.
        if (isRouterAttached()) {
            getRouter().openFillMedicationSelectOperation();
        }
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        if (isRouterAttached()) {
            // The disconnect runs before finish, so the workflow is flagged before the activity
            // closes; without a router, neither step runs.
            disconnect();
            getRouter().finish();
        }
    }

    /**
     * Within this class, the error-dialog path is the only caller.
     */
    private void disconnect() {
        commonInteractor.disconnect();
        dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
    }

}
