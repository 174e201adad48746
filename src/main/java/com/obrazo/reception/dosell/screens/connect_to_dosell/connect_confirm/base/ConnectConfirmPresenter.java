/*
 * Shared presenter for Dosell connection confirmation. It turns user actions into router calls
 * and, while a view is attached, watches the Dosell connection state to report failures. Every
 * action is ignored when no router is attached. Declining or acknowledging an error disconnects
 * through the common interactor before going back, while confirming only moves on to
 * configuration.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base;

import android.util.Log;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;

public class ConnectConfirmPresenter<V extends ConnectConfirmContract.View, S extends ConnectConfirmContract.ViewState, R extends ConnectConfirmContract.Router>
        extends MVPBasePresenter<V, S, R> implements ConnectConfirmContract.Presenter<V, S, R> {

    protected DosellInfoMapper dosellInfoMapper;
    protected MVPResourceManager resourceManager;
    protected RxSchedulersAbs rxSchedulers;
    protected DosellCommonInteractor dosellCommonInteractor;

    public ConnectConfirmPresenter(S viewState, DosellInfoMapper dosellInfoMapper, MVPResourceManager resourceManager,
                                   RxSchedulersAbs rxSchedulers, DosellCommonInteractor dosellCommonInteractor) {
        super(viewState);
        this.dosellInfoMapper = dosellInfoMapper;
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.dosellCommonInteractor = dosellCommonInteractor;
    }

    @Override
    public void openInstructions() {
        if (isRouterAttached()) {
            getRouter().openInstructions();
        }
    }

    @Override
    public void notConfirmDosell() {
        if (isRouterAttached()) {
            disconnect();
            getRouter().back();
        }
    }

    @Override
    public void confirmDosell() {
        if (isRouterAttached()) {
            getRouter().openConfigurationDosell();
        }
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        if (isRouterAttached()) {
            disconnect();
            getRouter().back();
        }
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        Log.d("ConConfirmPres", "attachView");
        // Watches state changes until the interactor's disconnect observable emits. The
        // subscription goes into viewLiveCompositeDisposable, so its lifetime is tied to that
        // container.
        viewLiveCompositeDisposable.add(dosellCommonInteractor.getDosellStateObservable()
                .takeUntil(dosellCommonInteractor.getDisconnectObservable())
                .filter(dosellState -> {
                    // Any state other than connected counts as a failure. For example,
                    // DOSELL_BLUETOOTH_OFF shows the bluetooth-off message, and every other
                    // non-connected state shows the generic failure message.
                    return dosellState != DosellState.DOSELL_CONNECTED;
                })
                .compose(rxSchedulers.getMainToMainTransformer())
                .flatMap(dosellState -> {
                    Log.d("ConConfirmPres", "dosellState:" + dosellState);
                    if (isViewAttached()) {
                        if (dosellState == DosellState.DOSELL_BLUETOOTH_OFF) {
                            getView().hideProgress();
                            getView().showError(
                                    resourceManager.getString(com.obrazo.reception.R.string.dialog_message_connecting_dosell_failed_bluetooth_off));
                        } else {
                            getView().hideProgress();
                            getView().showError(
                                    resourceManager.getString(com.obrazo.reception.R.string.dialog_message_connecting_to_dosell_failed));
                        }
                        // flatMap emits nothing in either branch, so the work happens as a side
                        // effect and subscribe() receives no items.
                        return Observable.empty();
                    } else {
                        return Observable.empty();
                    }
                }).subscribe());
    }

    /**
     * Protected so subclasses can reuse or extend the disconnect step shared by decline and error
     * handling.
     */
    protected void disconnect() {
        dosellCommonInteractor.disconnect();
    }

}
