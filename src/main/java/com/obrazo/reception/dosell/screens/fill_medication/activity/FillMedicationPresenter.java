/*
 * Drives the fill-medication activity. attachRouter either leaves at once or opens the first step.
 * attachView subscribes to the Dosell's system errors, adds one to the view state's count for each
 * error shown, and asks the view for a dialog. Each confirmation takes one off the count, and at
 * zero the router returns to the main menu. The router must be attached for navigation and the
 * view for errors to be shown.
 */
package com.obrazo.reception.dosell.screens.fill_medication.activity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.screens.fill_medication.activity.interactor.FillMedicationInteractor;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.obrazo.reception.util.RxUtils;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

/**
 * Opens the first fill-medication step, shows the Dosell's system errors and handles back.
 */
public class FillMedicationPresenter<S extends FillMedicationContract.ViewState>
        extends MVPBasePresenter<FillMedicationContract.View, S, FillMedicationContract.Router>
        implements FillMedicationContract.Presenter<S> {

    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass().getSimpleName());

    private MVPResourceManager resourceManager;
    private DosellWorkflowInteractor dosellWorkflowInteractor;
    private DosellCommonInteractor commonInteractor;
    private FillMedicationInteractor interactor;
    private RxSchedulersAbs rxSchedulers;

    public FillMedicationPresenter(S viewState,
                                   MVPResourceManager resourceManager,
                                   DosellWorkflowInteractor dosellWorkflowInteractor,
                                   DosellCommonInteractor commonInteractor,
                                   FillMedicationInteractor interactor,
                                   RxSchedulersAbs rxSchedulers) {
        super(viewState);
        this.resourceManager = resourceManager;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.commonInteractor = commonInteractor;
        this.interactor = interactor;
        this.rxSchedulers = rxSchedulers;
    }

    @Override
    public void onUserLeaveHeant() {
        // Leaving the app only writes a trace; no state changes.
        LOG.trace("onUserLeaveHeant");
    }

    /**
     * A workflow that must finish (a step failed and disconnected) closes this screen too; on
     * first start the confirm-name step opens.
     */
    @Override
    public void attachRouter(FillMedicationContract.Router router) {
        super.attachRouter(router);
        // Checked before anything is opened, so a workflow that has to finish wins over starting
        // the first step.
        if (dosellWorkflowInteractor.isNeededFinishDosellNow()) {
            getRouter().backToMainMenu();
        } else if (!getRouter().isContentPresented()) {
            getRouter().openConfirmName();
        }
    }

    @Override
    public void attachView(FillMedicationContract.View view) {
        super.attachView(view);

        // Added to viewLiveCompositeDisposable, the base class's container for view-bound
        // subscriptions; events come through the main-to-main transformer and are logged by
        // debugObservable.
        viewLiveCompositeDisposable.add(
                commonInteractor.getOnSystemError()
                        .compose(rxSchedulers.getMainToMainTransformer())
                        .compose(RxUtils.debugObservable(LOG, "getOnSystemError fillMedicationPresenter"))
                        .subscribe(s -> {
                            // Errors that arrive while no view is attached are neither counted nor
                            // shown, so the count matches the dialogs actually shown.
                            if (isViewAttached()) {
                                LOG.trace("showErrorMessage:" + s);
                                // The count goes up before the dialog is shown, so the confirm
                                // handler always finds at least one for that dialog.
                                getViewState().increaseNumberOfDosellErrors();
                                getView().showSystemError(s);
                            }
                        }, e -> {
                            // A failure of the stream itself shows the generic connecting-failed
                            // message, which is not counted; after onError this subscription
                            // receives no further system errors.
                            LOG.trace("error:", e);
                            if (isViewAttached()) {
                                getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                            }
                        }));
    }

    /**
     * The screen returns to the Dosell menu once the last system error dialog is confirmed.
     */
    @Override
    public void pressedSystemErrorDialogPositiveButton() {
        // Example: two errors raise the count to 2; the first confirmation lowers it to 1 and
        // nothing happens; the second lowers it to 0 and the router returns to the main menu. With
        // no router attached the count is left unchanged.
        if (isRouterAttached()) {
            getViewState().decreaseNumberOfDosellErrors();
            if (getViewState().getNumberOfDosellErrors() == 0) {
                getRouter().backToMainMenu();
            }
        }
    }

    @Override
    public void pressBack() {
        // Back does nothing while no router is attached; otherwise the router decides what back
        // does.
        if (isRouterAttached()) {
            getRouter().back();
        }
    }
}
