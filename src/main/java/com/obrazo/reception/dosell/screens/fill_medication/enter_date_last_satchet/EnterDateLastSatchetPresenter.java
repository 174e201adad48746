/*
 * Keeps the chosen date of the last satchet in the view state and drives the view and router for
 * this screen. On attach it fills an unset date with today and picks the title and description by
 * operation type. Picker requests and picked dates flow through selectDateForLastSatchet and
 * setDateOfLastSatchet, and DosellInfoMapper turns year, month and day into display text.
 * Confirming converts the stored date through the mapper and opens the next step with the
 * operation type.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet;

import com.obrazo.reception.R;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet.interactor.EnterDateLastSatchetInteractor;
import com.obrazo.reception.util.RxSchedulersAbs;
import com.welrirel.mvp_template.MVPBasePresenter;
import com.welrirel.mvp_template.MVPResourceManager;

import java.util.Calendar;
import java.util.TimeZone;

public class EnterDateLastSatchetPresenter<V extends EnterDateLastSatchetContract.ViewState>
        extends MVPBasePresenter<EnterDateLastSatchetContract.View, V, EnterDateLastSatchetContract.Router>
        implements EnterDateLastSatchetContract.Presenter<V> {

    private MVPResourceManager resourceManager;
    private RxSchedulersAbs rxSchedulers;
    private EnterDateLastSatchetInteractor interactor;

    private DosellInfoMapper dosellInfoMapper;

    public EnterDateLastSatchetPresenter(V viewState,
                                         MVPResourceManager resourceManager,
                                         DosellInfoMapper dosellInfoMapper,
                                         RxSchedulersAbs rxSchedulers,
                                         EnterDateLastSatchetInteractor interactor) {
        super(viewState);
        this.resourceManager = resourceManager;
        this.rxSchedulers = rxSchedulers;
        this.interactor = interactor;
        this.dosellInfoMapper = dosellInfoMapper;
    }


    // region ====================== View =======================

    @Override
    public void attachView(EnterDateLastSatchetContract.View view) {
        super.attachView(view);

        // A year of 0 means the view state was never filled or restored, so today's date is stored
        // and shown. A restored date skips this step.
        if (getViewState().getYear() == 0) {
            initDefaultViewStateValues();
            String dateStr = dosellInfoMapper.getDateStringOfLastSatchet(
                    getViewState().getYear(),
                    getViewState().getMonth(),
                    getViewState().getDay());
            getView().updateDateOfLastSatchet(dateStr);
        }

        // 0 - inserting a new strip, 1 - splicing the current strip
        if (getViewState().getMedicalOperationType() == 0) {
            getView().showTitle(resourceManager.getString(R.string.insert_new_strip));
            getView().showTextDescription(resourceManager.getString(R.string.enter_date_last_satchet_insert_strip_desc));
        } else if (getViewState().getMedicalOperationType() == 1) {
            getView().showTitle(resourceManager.getString(R.string.splice_current_strip));
            getView().showTextDescription(resourceManager.getString(R.string.enter_date_last_satchet_splice_strip_desc));
        }
    }

    // endregion ====================== View =======================

    @Override
    public void selectDateForLastSatchet() {
        if (isViewAttached()) {
            // Covers a picker request that comes before any date was stored, so the dialog opens
            // on today rather than on year 0.
            if (getViewState().getYear() == 0) {
                initDefaultViewStateValues();
            }
            getView().showDateForLastSatchet(getViewState().getYear(), getViewState().getMonth(), getViewState().getDay());
        }
    }

    @Override
    public void setDateOfLastSatchet(int year, int month, int day) {
        // The date is stored even with no view attached, so it stays for the next attach; only the
        // text update needs the view.
        getViewState().setYear(year);
        getViewState().setMonth(month);
        getViewState().setDay(day);
        if (isViewAttached()) {
            String dateStr = dosellInfoMapper.getDateStringOfLastSatchet(getViewState().getYear(), getViewState().getMonth(), getViewState().getDay());
            getView().updateDateOfLastSatchet(dateStr);
        }
    }

    @Override
    public void confirmSendingDateOfLastSatchet() {
        // Nothing happens without an attached router. The mapper turns the stored zero-based month
        // and the other fields into the long value that is passed on.
        if (isRouterAttached()) {
            long dateOfLastSatchet = dosellInfoMapper.getDateOfLastSatchet(getViewState().getYear(), getViewState().getMonth(), getViewState().getDay());
            getRouter().openRemovingFirstSatchetConfirmation(getViewState().getMedicalOperationType(), dateOfLastSatchet);
        }
    }


    //region ------------------- Private methods -------------------

    private void initDefaultViewStateValues() {
        // Uses the device's default time zone. Calendar.MONTH is zero-based, so March is stored as
        // 2, the same form DatePickerDialog uses.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        getViewState().setYear(calendar.get(Calendar.YEAR));
        getViewState().setMonth(calendar.get(Calendar.MONTH));
        getViewState().setDay(calendar.get(Calendar.DAY_OF_MONTH));
    }

    //endregion ------------------- Private methods -------------------
}
