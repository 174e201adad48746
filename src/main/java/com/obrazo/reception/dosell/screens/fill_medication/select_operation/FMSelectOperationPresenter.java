/*
 * Decides which strip operations the select-operation screen offers, based on the device load
 * status, and passes the user's choice on to the router. attachView merges status changes with the
 * current status and shows progress while subscribing. It then pushes a two- or three-entry label
 * list to the view. selectOperation forwards the code unchanged, so the mapping from position to
 * code lives in the fragment.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.devices.Dosell;
import com.obrazo.reception.dosell.screens.fill_medication.select_operation.interactor.FMSelectOperationInteractor;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.obrazo.reception.util.RxUtils;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;

public class FMSelectOperationPresenter<S extends FMSelectOperationContract.ViewState> extends MVPBasePresenter<
            FMSelectOperationContract.View,
        S,
              FMSelectOperationContract.Router> implements FMSelectOperationContract.Presenter<S> {
    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass());
    private RxSchedulersAbs rxSchedulers;
    private FMSelectOperationInteractor interactor;
    private DosellCommonInteractor commonInteractor;
    private MVPResourceManager resourceManager;

    public FMSelectOperationPresenter(
            S viewState,
            RxSchedulersAbs rxSchedulers,
            MVPResourceManager resourceManager,
            FMSelectOperationInteractor interactor,
            DosellCommonInteractor commonInteractor
    ) {
        super(viewState);
        this.rxSchedulers = rxSchedulers;
        this.interactor = interactor;
        this.commonInteractor = commonInteractor;
        this.resourceManager = resourceManager;
    }

    @Override
    public void selectOperation(int op) {
        // When no router is attached, the choice is dropped silently, with no error and no retry.
        if (isRouterAttached()) {
            getRouter().forward(op);
        }
    }

    @Override
    public void attachView(FMSelectOperationContract.View view) {
        super.attachView(view);
        // Both status sources are merged, so the screen gets the current status as well as later
        // changes. The subscription goes into viewLiveCompositeDisposable instead of being kept in
        // a field.
        viewLiveCompositeDisposable.add(Observable.merge(commonInteractor.subscribeOnChangesDosellStatusObservable(), commonInteractor.getDosellStatusObservable())
                .compose(rxSchedulers.getMainToMainTransformer())
                .compose(RxUtils.debugObservable(LOG, "dosellStatus"))
                .doOnSubscribe(disposable -> {
                    // This runs when the chain is subscribed, before any status arrives, so
                    // progress shows until the first status or error.
                    if (isViewAttached()) {
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                    }
                })
                .subscribe(status -> {
                    if (isViewAttached()) {
                        getView().hideProgress();
                        // Loaded and Loading both drop the insert label. Every other status offers
                        // insert, splice and reload, in the order that the fragment's code
                        // arithmetic expects.
                        if (status.getLoadStatus() == Dosell.LoadStatus.Loaded || status.getLoadStatus() == Dosell.LoadStatus.Loading) {
                            getView().showOperations(new String[] {
                                    resourceManager.getString(R.string.splice_current_strip),
                                    resourceManager.getString(R.string.reload_previous_strip)
                            });
                        } else {
                            getView().showOperations(new String[] {
                                resourceManager.getString(R.string.insert_new_strip),
                                resourceManager.getString(R.string.splice_current_strip),
                                resourceManager.getString(R.string.reload_previous_strip)
                            });
                        }
                    }
                }, e -> {
                    LOG.trace("error:", e);
                    if (isViewAttached()) {
                        getView().hideProgress();
                        // A Bluetooth disconnect only hides progress and shows no message, while
                        // any other error shows the generic device error. Either way the stream
                        // has ended, so this subscription delivers no further status updates.
                        if (!(e instanceof BleDisconnectedException)) {
                            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                        }
                    }
                })
        );
    }
}
