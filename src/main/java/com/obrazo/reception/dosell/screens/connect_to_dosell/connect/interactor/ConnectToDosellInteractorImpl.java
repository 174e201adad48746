/*
 * Turns a stream of retry signals into a single patient from the Bluetooth device. For each retry
 * signal it waits for the connected state, checks whether a token is needed and, if so, sends the
 * stored token. It marks the device unauthorized on failure and emits the first patient on
 * success. All device I/O goes through DosellManager, and DosellCommonInteractor holds the shared
 * state, the unauthorized flag and the patient stream.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect.interactor;

import android.text.TextUtils;

import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;
import com.obrazo.reception.dosell.repository.bluetooth.DosellState;
import com.obrazo.reception.dosell.repository.dto.PatientData;

import io.reactivex.Observable;

public class ConnectToDosellInteractorImpl implements ConnectToDosellInteractor {

    private DosellManager dosellManager;
    private DosellCommonInteractor dosellCommonInteractor;
    private DosellWorkflowInteractor dosellWorkflowInteractor;

    public ConnectToDosellInteractorImpl(DosellManager dosellManager,
                                         DosellCommonInteractor dosellCommonInteractor,
                                         DosellWorkflowInteractor dosellWorkflowInteractor) {
        this.dosellManager = dosellManager;
        this.dosellCommonInteractor = dosellCommonInteractor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
    }

    @Override
    public Observable<PatientData> connectToDosell(Observable<Boolean> isAfterErrorObservable) {
        // Pipeline: a retry signal maps to the device state stream, and only the first
        // DOSELL_CONNECTED passes. That result goes through the auth check and, if needed, the
        // token exchange. A false result is recorded as unauthorized and dropped. A true result
        // switches to the patient stream, and the first patient is emitted. Because of the two
        // take(1) calls, later state changes and later patients are ignored.
        return  isAfterErrorObservable
                .flatMap(isAfterError -> {
                    // A false signal only watches the state stream and starts no connection. A
                    // true signal starts a new connect before watching.
                    if (isAfterError) {
                        dosellManager.connect();
                    }
                    return dosellCommonInteractor.getDosellStateObservable();
                })
                .filter(dosellState -> dosellState == DosellState.DOSELL_CONNECTED)
                .take(1)

                .flatMap(dosellState -> isAuthRequired())
                .flatMap(isRequired -> {
                    // Example: if the auth characteristic reads "0", isRequired is true and the
                    // token is fetched. Any other value skips straight to true, meaning allowed.
                    if (isRequired) {
                        return dosellWorkflowInteractor.getDosellToken()
                                .toObservable()
                                .flatMap(token -> {
                                    // An empty or null token counts as not allowed without
                                    // contacting the device.
                                    if (TextUtils.isEmpty(token)) {
                                        return Observable.just(false);
                                    } else {
                                        return sendAuthToken(token);
                                    }
                                });
                    } else {
                        return Observable.just(true);
                    }
                })

                .doOnNext(isAuthAllowed -> {
                    // Recording unauthorized state here lets other screens see it through the
                    // common interactor. The filter below then stops this path, so no patient is
                    // emitted.
                    if (!isAuthAllowed) {
                        dosellCommonInteractor.setDosellUnauthorized();
                    }
                })
                .filter(authAllowedState -> authAllowedState)

                .flatMap(dossellAuthState -> dosellCommonInteractor.getPatientObservable())
                .take(1);
    }

    /**
     * Reads the auth characteristic and reports true when it equals "0".
     */
    private Observable<Boolean> isAuthRequired() {
        return applyBusinessRuleIfNeededAuthorization(dosellManager.getValueOfAuthCharacteristic());
    }

    /**
     * The device reply is inverted: "0" after sending the token gives false, which means not
     * allowed, and any other reply gives true.
     */
    private Observable<Boolean> sendAuthToken(String token) {
        return applyBusinessRuleIfNeededAuthorization(dosellManager.sendAuthToken(token))
                .map(auth -> !auth);
    }

    private Observable<Boolean> applyBusinessRuleIfNeededAuthorization(Observable<String> isAuthNeeded) {
        // One "0" check is shared by the first read and the reply to the token, and the two
        // callers read the result in opposite senses.
        String SUCCESS_AUTH_VALUE = "0";
        return isAuthNeeded
                .map(isNeeded -> SUCCESS_AUTH_VALUE.equals(isNeeded));
    }

    /**
     * Cancels the connection attempt through the manager. It does not dispose a subscription to
     * connectToDosell; the caller still has to do that.
     */
    @Override
    public void stopConnecting() {
        dosellManager.stopConnecting();
    }
}
