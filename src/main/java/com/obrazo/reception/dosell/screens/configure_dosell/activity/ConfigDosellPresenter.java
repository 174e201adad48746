package com.obrazo.reception.dosell.screens.configure_dosell.activity;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.obrazo.reception.util.RxUtils;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

/**
 * Opens the first configuration screen, shows the Dosell's system errors and handles back.
 */
public class ConfigDosellPresenter<S extends ConfigDosellContract.ViewState>
        extends MVPBasePresenter<ConfigDosellContract.View, S, ConfigDosellContract.Router>
        implements ConfigDosellContract.Presenter<S> {

    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass().getSimpleName());

    private MVPResourceManager resourceManager;
    private DosellCommonInteractor commonInteractor;
    private DosellWorkflowInteractor dosellWorkflowInteractor;
    private RxSchedulersAbs rxSchedulers;

    public ConfigDosellPresenter(S viewState,
                                 MVPResourceManager resourceManager,
                                 DosellCommonInteractor commonInteractor,
                                 DosellWorkflowInteractor dosellWorkflowInteractor,
                                 RxSchedulersAbs rxSchedulers) {
        super(viewState);
        this.resourceManager = resourceManager;
        this.commonInteractor = commonInteractor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.rxSchedulers = rxSchedulers;
    }

    @Override
    public void onUserLeaveHeant() {
        LOG.trace("onUserLeaveHeant");
    }

    /**
     * A workflow that must finish (after a reset or a failed step) closes this screen too. Else,
     * on first start, the settings open when coming from the menu and the patient form otherwise.
     */
    @Override
    public void attachRouter(ConfigDosellContract.Router router) {
        super.attachRouter(router);
        // Checked before isContentPresented, so a recreated screen still closes while a fragment
        // is shown.
        if (dosellWorkflowInteractor.isNeededFinishDosellNow()) {
            getRouter().backToMainMenu();
        } else if (!getRouter().isContentPresented()) {
            if (getViewState().isFromDosellMenu()) {
                getRouter().openDosellConfig(true);
            } else {
                getRouter().openInitialConfig();
            }
        }
    }

    @Override
    public void attachView(ConfigDosellContract.View view) {
        super.attachView(view);

        viewLiveCompositeDisposable.add(
                commonInteractor.getOnSystemError()
                        .compose(rxSchedulers.getMainToMainTransformer())
                        .compose(RxUtils.debugObservable(LOG, "getOnSystemError configDosellPresenter"))
                        .subscribe(s -> {
                            // Errors that arrive with no view attached are dropped without raising
                            // the count. The count therefore matches the dialogs actually shown.
                            if (isViewAttached()) {
                                LOG.trace("showErrorMessage:" + s);
                                // Raised before the dialog is shown, so the count already includes
                                // it when the positive button is pressed.
                                getViewState().increaseNumberOfDosellErrors();
                                getView().showSystemError(s);
                            }
                        }, e -> {
                            // An error ends this subscription, so later system errors are not
                            // shown until the view attaches again.
                            LOG.trace("error:", e);
                            if (isViewAttached()) {
                                getView().showError(resourceManager.getString(R.string.dialog_message_connecting_to_dosell_failed));
                            }
                        }));
    }

    /**
     * The screen is left once the last system error dialog is confirmed.
     */
    @Override
    public void pressedSystemErrorDialogPositiveButton() {
        // Ignored with no router. The count is then left unchanged.
        if (isRouterAttached()) {
            getViewState().decreaseNumberOfDosellErrors();
            // With two dialogs shown, the first confirm takes the count from 2 to 1 and stays; the
            // second takes it to 0 and leaves.
            if (getViewState().getNumberOfDosellErrors() == 0) {
                leave();
            }
        }
    }

    @Override
    public void pressBack() {
        if (isRouterAttached()) {
            leave();
        }
    }

    /**
     * Without a configured patient the connect screen would open this screen again at once, so
     * leaving the initial configuration also ends the connection.
     */
    private void leave() {
        if (!getViewState().isFromDosellMenu()) {
            // The flag is set first, so it is already true for anything that runs during
            // disconnect.
            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
            commonInteractor.disconnect();
        }
        // From the menu, only back runs and the Dosell stays connected.
        getRouter().back();
    }
}
