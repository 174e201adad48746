/*
 * The logout request id in the view state ties the running LogoutCommand to this screen.
 * confirmLogout stores it, and completeLogout clears it, run from onServiceResult or from the next
 * attachView. While an id is stored, another confirmation starts nothing. The bus and service
 * listeners are registered only for an attached view, so a result that arrives without a view is
 * found at the next attach by asking whether the request is still pending.
 */
package com.obrazo.reception.dosell.screens.premium;

import android.content.Intent;
import android.os.Bundle;

import com.obrazo.reception.R;
import com.obrazo.reception.command.LogoutCommand;
import com.obrazo.reception.core.Bus;
import com.obrazo.reception.dosell.screens.premium.interactor.DosellPremiumInteractor;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.ui.events.PushEvent;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import commandexecutorservice.ServiceHelper;

/**
 * Shows the logged-in user, opens the Dosell connection and logs out: the server is told
 * (LogoutCommand) and, whatever it answers, the session ends here and the login screen opens.
 * Pushes that end the session elsewhere (logged in on another device, account revoked) end it
 * here too.
 */
public class DosellPremiumPresenter<S extends DosellPremiumContract.ViewState>
        extends MVPBasePresenter<DosellPremiumContract.View, S, DosellPremiumContract.Router>
        implements DosellPremiumContract.Presenter<S>, ServiceHelper.OnServiceResultListener, Bus.OnBusEventListener {

    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    private ObrazoLogger LOG = ObrazoLogger.getLogger(getClass().getSimpleName());

    private Bus bus;
    private UserSettings userSettings;
    /**
     * Ends the session on this device, both for the user's logout and for pushes that end the
     * session.
     */
    private LogoutHelper logoutHelper;
    private MVPResourceManager resourceManager;
    private RxSchedulersAbs rxSchedulers;
    private DosellPremiumInteractor interactor;
    private ServiceHelper serviceHelper;

    public DosellPremiumPresenter(S viewState,
                                  Bus bus,
                                  UserSettings userSettings,
                                  LogoutHelper logoutHelper,
                                  MVPResourceManager resourceManager,
                                  RxSchedulersAbs rxSchedulers,
                                  DosellPremiumInteractor interactor,
                                  ServiceHelper serviceHelper) {
        super(viewState);
        this.bus = bus;
        this.userSettings = userSettings;
        this.logoutHelper = logoutHelper;
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.interactor = interactor;
        this.serviceHelper = serviceHelper;
    }

    /**
     * A session that ended while this screen was away sends the user to the login screen.
     */
    @Override
    public void attachRouter(DosellPremiumContract.Router router) {
        super.attachRouter(router);
        // openLogin also finishes the activity, so the screen closes at once.
        if (!userSettings.isLoginOn()) {
            getRouter().openLogin();
        }
    }

    @Override
    public void attachView(DosellPremiumContract.View view) {
        super.attachView(view);
        // Listeners only while a view is attached; a logout result that came meanwhile is picked
        // up below, as the request is no longer pending.
        bus.addListener(this);
        serviceHelper.addListener(this);

        // Example: id 7 is stored and the activity is recreated. If isPending(7) is still true,
        // progress is shown again and a later onServiceResult(7, ...) completes the logout. If the
        // command has already finished, completeLogout runs here.
        long logoutRequestId = getViewState().getLogoutRequestId();
        if (logoutRequestId != DosellPremiumContract.ViewState.NO_REQUEST) {
            if (serviceHelper.isPending(logoutRequestId)) {
                getView().showProgress(resourceManager.getString(R.string.loading_progress));
            } else {
                completeLogout();
            }
        }

        // The user info is loaded again on every attach, and the callback checks the view again
        // because it may detach before the result arrives.
        viewLiveCompositeDisposable.add(interactor.getCurrentUserInfo()
                .compose(rxSchedulers.getMainToMainTransformerSingle())
                .subscribe(nameAndInitials -> {
                    if (isViewAttached()) {
                        getView().showUserInfo(nameAndInitials.first, nameAndInitials.second);
                    }
                }, e -> LOG.trace("getCurrentUserInfo error:", e)));
    }

    @Override
    public void detachView() {
        // Removed first, as the mirror of attachView, so neither listener reaches a presenter that
        // has no view.
        bus.removeListener(this);
        serviceHelper.removeListener(this);
        super.detachView();
    }

    @Override
    public void connectToDosell() {
        if (isRouterAttached()) {
            getRouter().openConnectToDosell();
        }
    }

    @Override
    public void logout() {
        // Nothing is sent at this point; the command starts only when the user confirms, through
        // confirmLogout.
        if (isViewAttached()) {
            getView().showLogoutConfirmation();
        }
    }

    @Override
    public void confirmLogout() {
        // Guards against a double tap or a second answer: while an id is stored, no second
        // LogoutCommand is started.
        if (getViewState().getLogoutRequestId() == DosellPremiumContract.ViewState.NO_REQUEST) {
            if (isViewAttached()) {
                getView().showProgress(resourceManager.getString(R.string.loading_progress));
            }
            // The returned id is what onServiceResult and attachView match against.
            getViewState().setLogoutRequestId(serviceHelper.getRequest(LogoutCommand.class.getName()));
        }
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        if (isRouterAttached()) {
            getRouter().openLogin();
        }
    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle resultData, long nestedRequestId) {
        // Results of other requests on the shared ServiceHelper are ignored. resultCode is only
        // logged, so any answer completes the logout.
        if (requestId == getViewState().getLogoutRequestId()) {
            LOG.trace("logout result:" + resultCode);
            completeLogout();
        }
    }

    @Override
    public void onBusEvent(Object busEvent) {
        if (busEvent instanceof PushEvent) {
            PushEvent pushEvent = (PushEvent) busEvent;
            // Other push actions are ignored.
            if (pushEvent.action == PushEvent.Action.LOGGED_IN_ON_OTHER_DEVICE) {
                endSessionWithMessage(resourceManager.getString(R.string.message_logged_in_on_other_device));
            } else if (pushEvent.action == PushEvent.Action.ACCOUNT_REVOKED) {
                endSessionWithMessage(resourceManager.getString(R.string.message_account_revoked));
            }
        }
    }

    /**
     * Unlike completeLogout, it does not open the login screen; that waits until the user confirms
     * the error message and pressedErrorDialogPositiveButton runs.
     */
    private void endSessionWithMessage(String message) {
        LOG.trace("endSessionWithMessage:" + message);
        logoutHelper.logout();
        if (isViewAttached()) {
            getView().showError(message);
        }
    }

    private void completeLogout() {
        // Cleared first, so a repeated result or a later attach cannot complete the logout a
        // second time.
        getViewState().setLogoutRequestId(DosellPremiumContract.ViewState.NO_REQUEST);
        if (isViewAttached()) {
            getView().hideProgress();
        }
        logoutHelper.logout();
        if (isRouterAttached()) {
            getRouter().openLogin();
        }
    }
}
