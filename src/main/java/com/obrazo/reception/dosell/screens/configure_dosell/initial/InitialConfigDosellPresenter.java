/*
 * Collects a patient's first name, last name and date of birth into the view state, enables the
 * apply button only when they are complete, and on apply sends a patient built from them before
 * routing to the next configuration screen. Setters always write the view state first and touch
 * the view only while it is attached, so entered values survive a detach. The save runs in a chain
 * that attachView subscribes to saveConfigSubject, and applyInitialConfigure only emits into that
 * subject. A failed save shows an error whose positive button disconnects, asks the workflow to
 * finish and navigates back.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.common_interactor.DosellCommonInteractor;
import com.obrazo.reception.dosell.common_interactor.DosellWorkflowInteractor;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.configure_dosell.initial.interactor.InitialConfigDosellInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import io.reactivex.subjects.PublishSubject;

import java.util.Calendar;
import java.util.TimeZone;

public class InitialConfigDosellPresenter<S extends InitialConfigDosellContract.ViewState>
        extends MVPBasePresenter<InitialConfigDosellContract.View, S, InitialConfigDosellContract.Router>
        implements InitialConfigDosellContract.Presenter<S> {

    private MVPResourceManager resourceManager;
    private DosellInfoMapper dosellInfoMapper;
    private InitialConfigDosellInteractor interactor;
    private DosellWorkflowInteractor dosellWorkflowInteractor;
    private DosellCommonInteractor commonInteractor;
    private RxSchedulersAbs rxSchedulers;

    /**
     * Carries apply taps to the chain built in attachView; being a PublishSubject it replays
     * nothing, so a tap made while no chain is subscribed is dropped.
     */
    private PublishSubject<Boolean> saveConfigSubject = PublishSubject.create();

    public InitialConfigDosellPresenter(S viewState,
                                        MVPResourceManager resourceManager,
                                        DosellInfoMapper dosellInfoMapper,
                                        RxSchedulersAbs rxSchedulersAbs,
                                        DosellWorkflowInteractor dosellWorkflowInteractor,
                                        DosellCommonInteractor commonInteractor,
                                        InitialConfigDosellInteractor interactor) {
        super(viewState);
        this.resourceManager = resourceManager;
        this.dosellInfoMapper = dosellInfoMapper;
        this.rxSchedulers = rxSchedulersAbs;
        this.interactor = interactor;
        this.dosellWorkflowInteractor = dosellWorkflowInteractor;
        this.commonInteractor = commonInteractor;
    }

    @Override
    public void selectDateOfBirth() {
        if (this.isViewAttached()) {
            // A year of 0 means no date was chosen yet, so the picker opens on today's date
            // instead of year 0. The view state keeps 0 until a date is set.
            int year = this.getViewState().getYear();
            int month = this.getViewState().getMonth();
            int day = this.getViewState().getDay();
            if (year == 0) {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based (January is 0), and the stored month goes to the
                // picker the same way, so both sources must share that form.
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
            this.getView().showDateOfBirthPicker(
                    year,
                    month,
                    day
            );
        }
    }

    @Override
    public void setDateOfBirth(int year, int month, int day) {
        // Stored even with no view attached, so isDataValid and the save chain read these values
        // after a later attach.
        this.getViewState().setYear(year);
        this.getViewState().setMonth(month);
        this.getViewState().setDay(day);

        if (this.isViewAttached()) {
            // The mapper turns the three stored numbers into the text shown in the date field.
            String dateOfBirthday = this.dosellInfoMapper.getDateOfBirthday(
                    this.getViewState().getYear(),
                    this.getViewState().getMonth(),
                    this.getViewState().getDay());

            this.getView().updateDateOfBirth(dateOfBirthday);
            // A date with a non-zero year is what completes the form, so the button is rechecked
            // here as after each name change.
            this.getView().updateStateOfApplyConfigButton(this.isDataValid());
        }
    }

    @Override
    public void setFirstName(String firstName) {
        this.getViewState().setFirstName(firstName);

        if (this.isViewAttached()) {
            this.getView().updateStateOfApplyConfigButton(this.isDataValid());
        }
    }

    @Override
    public void setLastName(String lastName) {
        this.getViewState().setLastName(lastName);

        if (this.isViewAttached()) {
            this.getView().updateStateOfApplyConfigButton(this.isDataValid());
        }
    }

    @Override
    public void applyInitialConfigure() {
        // Only emits; the progress, send and navigation happen in the chain subscribed in
        // attachView.
        this.saveConfigSubject.onNext(true);
    }

    @Override
    public void onMenuCreated() {
        if (this.isViewAttached()) {
            // Repeats the button refresh done in attachView, here from the menu creation callback.
            this.getView().updateStateOfApplyConfigButton(this.isDataValid());
        }
    }

    /**
     * True only for two non-null, non-empty names and a non-zero year; month and day are not
     * checked. Example: first "Ann", last "", year 1990 gives false because the last name is
     * empty.
     */
    private boolean isDataValid() {
        return this.getViewState().getFirstName() != null &&
                this.getViewState().getFirstName().length() != 0 &&
                this.getViewState().getLastName() != null &&
                this.getViewState().getLastName().length() != 0 &&
                this.getViewState().getYear() != 0;
    }

    @Override
    public void attachView(InitialConfigDosellContract.View view) {
        super.attachView(view);
        // Sets the button from whatever the view state already holds, so a view attached after
        // data entry starts in the right state.
        this.getView().updateStateOfApplyConfigButton(this.isDataValid());

        // Each attach subscribes a fresh chain: progress, then sendPatient with values read from
        // the view state at tap time. take(1) completes the chain after the first result, so a
        // second tap on the same attachment is not handled.
        this.viewLiveCompositeDisposable.add(this.saveConfigSubject
                .compose(this.rxSchedulers.getMainToMainTransformer())
                .doOnNext(v -> {
                    if (this.isViewAttached()) {
                        this.getView().showProgress(this.resourceManager.getString(R.string.saving_configuration));
                    }
                })
                .flatMap(v -> this.interactor.sendPatient(
                        this.dosellInfoMapper.getPatient
                                (
                                        this.getViewState().getFirstName(),
                                        this.getViewState().getLastName(),
                                        this.getViewState().getYear(),
                                        this.getViewState().getMonth(),
                                        this.getViewState().getDay()
                                )))
                .take(1)
                .doFinally(() -> {
                    // Runs on completion, error or disposal alike, so progress is hidden even if
                    // the chain is disposed before the send ends.
                    if (this.isViewAttached()) {
                        this.getView().hideProgress();
                    }
                })
                .subscribe(patientData -> {
                    // With no router attached the result is dropped and no navigation happens.
                    if (this.isRouterAttached()) {
                        if (this.isViewAttached()) {
                            this.getView().hideProgress();
                        }
                        this.getRouter().openDosellConfig();
                    }
                }, e -> {
                    // The dialog's positive button leads to pressedErrorDialogPositiveButton.
                    if (this.isViewAttached()) {
                        this.getView().hideProgress();
                        this.getView().showError(this.resourceManager.getString(R.string.dialog_message_dosell_unexpected_error));
                    }
                }));
    }

    /**
     * Closes the connection through the common interactor, then flags the workflow to end at once.
     */
    private void disconnect() {
        this.commonInteractor.disconnect();
        this.dosellWorkflowInteractor.needFinishDosellWorkflowNow(true);
    }

    @Override
    public void pressedErrorDialogPositiveButton() {
        // Without a router nothing happens, so the disconnect is skipped as well.
        if (this.isRouterAttached()) {
            this.disconnect();
            this.getRouter().back();
        }
    }
}
