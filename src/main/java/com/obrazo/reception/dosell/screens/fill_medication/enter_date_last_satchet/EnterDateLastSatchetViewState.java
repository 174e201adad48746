/*
 * Holds the operation type and the picked year, month and day for the last-satchet screen, and
 * copies them to and from a Bundle so they outlive recreation of the fragment.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class EnterDateLastSatchetViewState extends MVPBaseViewState implements EnterDateLastSatchetContract.ViewState {

    /**
     * The keys carry the canonical class name as a prefix so they do not collide with other
     * entries in the shared state Bundle.
     */
    private static final String KEY_YEAR = EnterDateLastSatchetViewState.class.getCanonicalName() + ".extra.YEAR";
    private static final String KEY_MONTH = EnterDateLastSatchetViewState.class.getCanonicalName() + ".extra.MONTH";
    private static final String KEY_DAY = EnterDateLastSatchetViewState.class.getCanonicalName() + ".extra.DAY";
    private static final String KEY_MEDICAL_OPERATION_TYPE = EnterDateLastSatchetViewState.class.getCanonicalName() + ".extra.KEY_MEDICAL_OPERATION_TYPE";

    /**
     * All three start at 0, and the presenter treats a year of 0 as no date chosen yet.
     */
    private int day;
    private int month;
    private int year;

    private int medicalOperationType;

    public EnterDateLastSatchetViewState(int medicalOperationType) {
        this.medicalOperationType = medicalOperationType;
    }

    @Override
    public int getMedicalOperationType() {
        return medicalOperationType;
    }

    @Override
    public void setMedicalOperationType(int medicalOperationType) {
        this.medicalOperationType = medicalOperationType;
    }

    //region Date

    @Override
    public int getDay() {
        return day;
    }

    @Override
    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public void setMonth(int month) {
        this.month = month;
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public void setYear(int year) {
        this.year = year;
    }

    //endregion Date

    //region ----------------- ViewState -----------------
    @Override
    public void saveState(Bundle outState) {
        // Writes all four fields, which restoreState reads back under the same keys.
        outState.putInt(KEY_DAY, day);
        outState.putInt(KEY_MONTH, month);
        outState.putInt(KEY_YEAR, year);
        outState.putInt(KEY_MEDICAL_OPERATION_TYPE, medicalOperationType);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // A null bundle keeps the constructor values. A bundle without these keys gives 0, so the
        // presenter fills in today's date again.
        if (savedInstanceState != null) {
            day = savedInstanceState.getInt(KEY_DAY);
            month = savedInstanceState.getInt(KEY_MONTH);
            year = savedInstanceState.getInt(KEY_YEAR);
            // The saved operation type replaces the one passed to the constructor.
            medicalOperationType = savedInstanceState.getInt(KEY_MEDICAL_OPERATION_TYPE);
        }
    }

    //endregion ----------------- ViewState -----------------
}
