/*
 * Drives the manuals screen: when the router attaches, it opens the main manuals fragment unless
 * one is already shown, and while a view is attached it listens for system errors from
 * DosellCommonInteractor. Each error raises the view-state counter and shows a dialog, and each
 * positive press lowers it. Once the count reaches zero, the screen closes to the main menu. Back
 * presses go straight to the router.
 */
package com.obrazo.reception.dosell.screens.manuals.activity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.obrazo.reception.util.RxUtils;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

public class ManualsPresenter<S extends ManualsContract.ViewState> extends MVPBasePresenter<ManualsContract.View, S, ManualsContract.Router> implements ManualsContract.Presenter<S> {
    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass().getSimpleName());

    private MVPResourceManager resourceManager;
    private DosellCommonInteractor commonInteractor;
    private RxSchedulersAbs rxSchedulers;

    public ManualsPresenter(S viewState, MVPResourceManager resourceManager, DosellCommonInteractor commonInteractor, RxSchedulersAbs rxSchedulers) {
        super(viewState);
        this.resourceManager = resourceManager;
        this.commonInteractor = commonInteractor;
        this.rxSchedulers = rxSchedulers;
    }

    @Override
    public void onUserLeaveHeant() {
        LOG.trace("onUserLeaveHeant disconnect");
    }

    @Override
    public void attachRouter(ManualsContract.Router router) {
        super.attachRouter(router);
        // Skipping when content already exists prevents a second ManualsFragment from being
        // stacked after the activity is recreated.
        if (!getRouter().isContentPresented()) {
            getRouter().openMainManuals();
        }
    }

    @Override
    public void attachView(ManualsContract.View view) {
        super.attachView(view);

        viewLiveCompositeDisposable.add(
                commonInteractor.getOnSystemError()
                        .compose(rxSchedulers.getMainToMainTransformer())
                        .compose(RxUtils.debugObservable(LOG, "getOnSystemError manualsPresenter"))
                        .subscribe(s -> {
                            if (isViewAttached()) {
                                LOG.trace("showErrorMessage:" + s);
                                // The count rises before each dialog is shown, so two queued
                                // errors show two dialogs and need two positive presses before
                                // backToMainMenu runs.
                                getViewState().increaseNumberOfDosellErrors();
                                getView().showSystemError(s);
                            }
                        }, e -> {
                            // If the error stream itself fails, the user sees a connection failure
                            // message instead of a system error dialog, and the counter is left
                            // unchanged.
                            LOG.trace("error:", e);
                            if (isViewAttached()) {
                                getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                            }
                        }));
    }

    @Override
    public void pressedSystemErrorDialogPositiveButton() {
        if (isRouterAttached()) {
            getViewState().decreaseNumberOfDosellErrors();
            // Trace: a count of 2 becomes 1 and the screen stays; the next press takes it to 0 and
            // the activity finishes.
            if (getViewState().getNumberOfDosellErrors() == 0) {
                getRouter().backToMainMenu();
            }
        }
    }

    @Override
    public void pressBack() {
        if (isRouterAttached()) {
            getRouter().back();
        }
    }
}
