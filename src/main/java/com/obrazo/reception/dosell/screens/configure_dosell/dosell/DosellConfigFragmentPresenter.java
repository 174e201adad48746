/*
 * Presenter for the dispenser settings screen. On attach it reads the patient and the current
 * device settings once, builds a DosellConfig from them and fills the view's spinners; the
 * receiver-reminder and missed-notification spinners appear only for accounts that are not BASIC.
 * Each setter sends one value through DosellConfigInteractor, shows progress while the call runs,
 * then redraws the matching spinner. Every subscription goes into viewLiveCompositeDisposable, and
 * every callback checks isViewAttached before touching the view. Reset has two steps: resetDosell
 * only asks for confirmation, confirmResetDosell performs it, and confirmResetDosellComplete
 * finishes the workflow through the router.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell;

import androidx.core.util.Pair;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.dto.DosellConfig;
import com.obrazo.reception.dosell.dto.PatientViewData;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.workflowstate.DosellWorkflowState;
import com.obrazo.reception.dosell.screens.configure_dosell.dosell.interactor.DosellConfigInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.Observable;

/**
 * S is only handed to the base presenter as the initial view state; nothing in this class reads or
 * writes it.
 */
public class DosellConfigFragmentPresenter<S extends DosellConfigFragmentContract.ViewState>
        extends MVPBasePresenter<DosellConfigFragmentContract.View, S, DosellConfigFragmentContract.Router>
        implements DosellConfigFragmentContract.Presenter<S> {

    //Параметры, передаваемые на диспенсер

    //MissedNotificationDelay
    private short[] sourceMinutesForMissedNotificationDelay = new short[]{10, 15, 30, 60, 90, 120, 180, 240, 300, 360};
    /**
     * Each default is passed to the view together with its option array in every show call for
     * that spinner; 60 is itself one of the minute options, and 2 is in both day arrays.
     */
    private short defaultMinutesForMissedNotificationDelay = 60;//Если сохраненное диспенсером значение не найдено в sourceMinutesForMissedNotificationDelay,
    // отображаем на экране как значение по умолчанию
    //SendReminder
    private byte[] sourceDaysForSendReminder = new byte[]{1, 2, 3, 4, 5};
    private byte defaultDaysForSendReminder = 2;//Если сохраненное диспенсером значение не найдено в sourceDaysForSendReminder,
    // отображаем на экране как значение по умолчанию
    //LocalReminder
    private byte[] sourceDaysForLocalReminder = new byte[]{0, 1, 2, 3, 4, 5};
    /**
     * The local reminder options start at 0 days, while the send reminder options start at 1.
     */
    private byte defaultDaysForLocalReminder = 2;//Если сохраненное диспенсером значение не найдено в sourceDaysForLocalReminder,
    // отображаем на экране как значение по умолчанию

    private DosellWorkflowInteractor dosellWorkflowInteractor;
    /**
     * Sends single settings to the device; each send emits the value the device reports back.
     */
    private DosellConfigInteractor interactor;
    private RxSchedulersAbs rxSchedulers;
    private MVPResourceManager resourceManager;
    private DosellInfoMapper dosellInfoMapper;
    /**
     * Supplies the patient and device-setting observables read in attachView, and the disconnect
     * call used after a reset or an error.
     */
    private DosellCommonInteractor commonInteractor;

    /**
     * All collaborators are stored exactly as given; dosellInfoMapper is used only to turn the
     * patient into PatientViewData.
     */
    public DosellConfigFragmentPresenter(S initialViewState,
                                         DosellInfoMapper dosellInfoMapper,
                                         MVPResourceManager resourceManager,
                                         DosellWorkflowInteractor dosellWorkflowInteractor,
                                         DosellCommonInteractor commonInteractor,
                                         RxSchedulersAbs rxSchedulers,
                                         DosellConfigInteractor interactor) {
        super(initialViewState);
        this.dosellInfoMapper = dosellInfoMapper;

        this.resourceManager = resourceManager;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.rxSchedulers = rxSchedulers;
        this.interactor = interactor;
        this.commonInteractor = commonInteractor;
    }

    @Override
    public void attachView(DosellConfigFragmentContract.View view) {
        super.attachView(view);

        // Waits until patient, sound level, melody and local reminder have all emitted once, then
        // takes only the first combination. Later device updates do not redraw the screen.
        viewLiveCompositeDisposable.add(Observable
                .combineLatest(commonInteractor.getPatientObservable().map(createPatient -> dosellInfoMapper.getPatientViewData(createPatient)),
                        commonInteractor.getSoundLevelObservable(),
                        commonInteractor.getMelodyTypeObservable(),
                        commonInteractor.getTimeBeforeDispensingToRemindLocallyObservable(),
                        (patientViewData, soundLevel, melodyType, timeBeforeDispensingToRemindLocally) -> new Pair<>(patientViewData,
                                new DosellConfig.DosellConfigBuilder()
                                        .setSoundLevel(soundLevel)
                                        .setMelodyType(melodyType)
                                        .setTimeBeforeDispensingToRemindLocally(timeBeforeDispensingToRemindLocally)
                                        .build()))
                .take(1)
                .flatMap(configData -> dosellWorkflowInteractor.getAccountType().toObservable().take(1).flatMap(accountType -> {
                    // For BASIC accounts the first combination goes on unchanged, paired with the
                    // account type, giving Pair<AccountType, Pair<PatientViewData, DosellConfig>>.
                    if(accountType == DosellWorkflowState.AccountType.BASIC) {
                        return Observable.just(new Pair<>(accountType, configData));
                    }
                    else {
                        // For other accounts, waits once for both extra values and copies the
                        // first config through the builder's copy constructor, adding the two
                        // fields while keeping the same patient; the result has the same nested
                        // Pair shape as the BASIC branch.
                        return Observable.combineLatest(commonInteractor.getTimeBeforeDispensingForRemindingReceiversObservable(),
                                commonInteractor.getMissedNotificationDelayObservable(),
                                (timeBeforeDispensingForRemindingReceivers,
                                 missedNotificationDelay) -> new Pair<>(accountType,
                                new Pair<>(configData.first, new DosellConfig.DosellConfigBuilder(configData.second)
                                        .setTimeBeforeDispensingForRemindingReceivers(timeBeforeDispensingForRemindingReceivers)
                                        .setTimeBeforeUncollectedSachetNotification(missedNotificationDelay)
                                        .build()))).take(1);
                    }
                }))
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnSubscribe(Disposable -> {
                    // Progress appears as soon as loading starts, before any device value arrives.
                    if (isViewAttached())
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                })
                .take(1)
                .doFinally(() -> {
                    // Runs on completion, error or disposal, so progress is hidden even if the
                    // screen is torn down mid-load.
                    if (isViewAttached())
                        getView().hideProgress();
                })
                .subscribe(patientAndDosellConfigPair -> {
                    if (isViewAttached()) {
                        // The nested pair is unpacked as account type first, then patient and
                        // config.
                        PatientViewData patientViewData = patientAndDosellConfigPair.second.first;
                        DosellConfig config = patientAndDosellConfigPair.second.second;
                        DosellWorkflowState.AccountType accountType = patientAndDosellConfigPair.first;

                        getView().showPatientInfo(patientViewData);


                        // Device sound level 0 is shown at spinner index 1, and any other level n
                        // at index n - 1; for example 3 gives 2 and 1 gives 0. The result is cast
                        // back to byte because the subtraction yields an int.
                        byte spinnerSoundLevel;
                        byte currentSoundLevel = config.getSoundLevel();
                        if (currentSoundLevel == 0) {
                            spinnerSoundLevel = 1;
                        } else {
                            spinnerSoundLevel = (byte) (currentSoundLevel - 1);
                        }
                        getView().showSoundLevelSpinner(spinnerSoundLevel);
                        getView().showMelodySpinner(config.getMelodyType());

                        getView().showLocalReminderSpinner(config.getTimeBeforeDispensingToRemindLocally(), defaultDaysForLocalReminder, sourceDaysForLocalReminder);

                        // The reset button appears only after the settings have loaded
                        // successfully.
                        getView().showResetConfigButton();

                        // BASIC accounts have no receiver reminder or missed-notification delay,
                        // so those spinners are hidden rather than filled.
                        if (accountType == DosellWorkflowState.AccountType.BASIC) {
                            getView().hideSendReminderSpinner();
                            getView().hideMissedNotificationDelaySpinner();
                        } else {
                            getView().showSendReminderSpinner(config.getTimeBeforeDispensingForRemindingReceivers(), defaultDaysForSendReminder, sourceDaysForSendReminder);
                            getView().showMissedNotificationDelaySpinner(config.getTimeBeforeUncollectedSachetNotification(), defaultMinutesForMissedNotificationDelay, sourceMinutesForMissedNotificationDelay);
                        }
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getView().hideProgress();
                        // A BLE disconnect only hides progress; every other error shows the
                        // generic unexpected-error dialog.
                        if (!(e instanceof BleDisconnectedException)) {
                            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                        }
                    }
                }));
    }

    @Override
    public void setMelody(byte melody) {
        // Sends the chosen melody and redraws the spinner from the melody the device reports, not
        // from the argument, so the screen shows what the device holds.
        viewLiveCompositeDisposable.add(interactor.sendMelodyType(melody)
                .take(1)
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnSubscribe(Disposable -> {
                    if (isViewAttached())
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                })
                .doFinally(() -> {
                    if (isViewAttached())
                        getView().hideProgress();
                })
                .subscribe(melodyFromDosell -> {
                    if (isViewAttached()) {
                        getView().showMelodySpinner(melodyFromDosell);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getView().hideProgress();
                        if (!(e instanceof BleDisconnectedException))
                            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    }
                }));
    }

    @Override
    public void setSoundLevel(byte soundLevel) {
        // Sends the chosen level and redraws the spinner from the level the device returns, using
        // the same index mapping as attachView.
        viewLiveCompositeDisposable.add(interactor.sendSoundLevel(soundLevel)
                .take(1)
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnSubscribe(Disposable -> {
                    if (isViewAttached())
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                })
                .doFinally(() -> {
                    if (isViewAttached())
                        getView().hideProgress();
                })
                .subscribe(soundLevelFromDosell -> {
                    if (isViewAttached()) {

                        byte spinnerSoundLevel;
                        byte currentSoundLevel = soundLevelFromDosell;
                        // Same mapping as in attachView (reply 0 shows index 1, reply 4 shows
                        // index 3); both places must change together.
                        if (currentSoundLevel == 0) {
                            spinnerSoundLevel = 1;
                        } else {
                            spinnerSoundLevel = (byte) (currentSoundLevel - 1);
                        }
                        getView().showSoundLevelSpinner(spinnerSoundLevel);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getView().hideProgress();
                        if (!(e instanceof BleDisconnectedException))
                            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    }
                }));
    }

    @Override
    public void setLocalReminder(byte localReminderInDays) {
        // Sends the local reminder in days and redraws that spinner from the device's reply, again
        // passing the default and option list.
        viewLiveCompositeDisposable.add(interactor.sendLocalReminder(localReminderInDays)
                .take(1)
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnSubscribe(Disposable -> {
                    if (isViewAttached())
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                })
                .doFinally(() -> {
                    if (isViewAttached())
                        getView().hideProgress();
                })
                .subscribe(localReminderFromDosell -> {
                    if (isViewAttached()) {
                        getView().showLocalReminderSpinner(localReminderFromDosell, defaultDaysForLocalReminder, sourceDaysForLocalReminder);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getView().hideProgress();
                        if (!(e instanceof BleDisconnectedException))
                            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    }
                }));
    }

    @Override
    public void setSendReminder(byte sendReminderInDays) {
        // Sends the receiver reminder days and redraws that spinner from the device's reply.
        viewLiveCompositeDisposable.add(interactor.sendRemindingDaysForReceivers(sendReminderInDays)
                .take(1)
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnSubscribe(Disposable -> {
                    if (isViewAttached())
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                })
                .doFinally(() -> {
                    if (isViewAttached())
                        getView().hideProgress();
                })
                .subscribe(remindingDaysFromDosell -> {
                    if (isViewAttached()) {
                        getView().showSendReminderSpinner(remindingDaysFromDosell, defaultDaysForSendReminder, sourceDaysForSendReminder);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getView().hideProgress();
                        if (!(e instanceof BleDisconnectedException))
                            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    }
                }));
    }

    @Override
    public void setMissedNotificationsDelay(short minutes) {
        // Sends the missed-notification delay in minutes; the spinner is redrawn only after the
        // device has answered.
        viewLiveCompositeDisposable.add(interactor.sendMissedNotificationsDelay(minutes)
                .take(1)
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnSubscribe(Disposable -> {
                    if (isViewAttached())
                        getView().showProgress(resourceManager.getString(R.string.loading_progress));
                })
                .doFinally(() -> {
                    if (isViewAttached())
                        getView().hideProgress();
                })
                .subscribe(missedNotificationDelayFromDosell -> {
                    if (isViewAttached()) {
                        // The spinner is redrawn with the minutes passed to this method.
                        getView().showMissedNotificationDelaySpinner(minutes, defaultMinutesForMissedNotificationDelay, sourceMinutesForMissedNotificationDelay);
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getView().hideProgress();
                        if (!(e instanceof BleDisconnectedException))
                            getView().showError(resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    }
                }));
    }

    @Override
    public void forward() {
        // Without an attached router the call does nothing.
        if (isRouterAttached()) {
            getRouter().openDosellMenu();
        }
    }

    @Override
    public void resetDosell() {
        // Only asks for confirmation; the device is untouched until confirmResetDosell runs.
        if (isViewAttached()) {
            getView().showConfirmResetDosell();
        }
    }

    @Override
    public void confirmResetDosell() {
        // Uses a reset-specific progress message instead of the generic loading text.
        viewLiveCompositeDisposable.add(interactor.resetDosell()
                .take(1)
                .compose(rxSchedulers.getMainToMainTransformer())
                .doOnSubscribe(Disposable -> {
                    if (isViewAttached())
                        getView().showProgress(resourceManager.getString(R.string.dialog_message_please_wait_reset_dosell));
                })
                .doFinally(() -> {
                    if (isViewAttached())
                        getView().hideProgress();
                })
                .subscribe(isSuccess -> {
                    if (isViewAttached()) {
                        // A reply of 1 means the reset worked: the workflow is marked as resetting
                        // and to finish, the connection is dropped, and success is shown. Any
                        // other value shows the failure dialog and leaves the connection open.
                        if (isSuccess == 1) {
                            dosellWorkflowInteractor.dosellIsResetting(true);
                            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
                            commonInteractor.disconnect();
                            getView().showSuccessResetDosell(resourceManager.getString(R.string.dialog_message_reset_dosell_complete));
                        } else {
                            getView().showError(resourceManager.getString(R.string.dialog_message_reset_dosell_failed));
                        }
                    }
                }, e -> {
                    if (isViewAttached()) {
                        getView().hideProgress();
                        // A BLE disconnect during reset shows no failure dialog; any other error
                        // does.
                        if (!(e instanceof BleDisconnectedException))
                            getView().showError(resourceManager.getString(R.string.dialog_message_reset_dosell_failed));
                    }
                }));
    }

    @Override
    public void confirmResetDosellComplete() {
        // Called after the user acknowledges the reset-success dialog; it closes the workflow
        // through the router.
        if (isRouterAttached()) {
            getRouter().finishDosellWorkflow();
        }
    }

    /**
     * Marks the workflow to finish before dropping the device connection.
     */
    private void disconnect() {
        dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
        commonInteractor.disconnect();
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        // With no router attached, nothing happens: the flag is not set, there is no disconnect
        // and no navigation.
        if (isRouterAttached()) {
            dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
            disconnect();
            getRouter().openDosellMenu();
        }
    }
}
