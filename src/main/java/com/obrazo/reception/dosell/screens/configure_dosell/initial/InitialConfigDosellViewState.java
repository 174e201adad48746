/*
 * Holds the screen's entered first and last name and the picked birth date as plain fields that
 * the contract's getters and setters read and write. saveState writes all five values into a
 * Bundle and restoreState reads them back under the same keys. A recreated screen gets the same
 * values only if saveState ran on the old instance before restoreState runs on the new one.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

/**
 * Keeps the entered patient names and the picked date of birth across recreation. A year of 0
 * means no date was picked yet; the month is zero-based.
 */
public class InitialConfigDosellViewState extends MVPBaseViewState implements InitialConfigDosellContract.ViewState {

    /**
     * Each key is prefixed with this class's canonical name, so the five entries cannot clash with
     * other keys stored in the same Bundle.
     */
    private static final String KEY_FIRST_NAME = InitialConfigDosellViewState.class.getCanonicalName() + ".extra.FIRST_NAME";
    private static final String KEY_LAST_NAME = InitialConfigDosellViewState.class.getCanonicalName() + ".extra.LAST_NAME";
    private static final String KEY_YEAR = InitialConfigDosellViewState.class.getCanonicalName() + ".extra.YEAR";
    private static final String KEY_MONTH = InitialConfigDosellViewState.class.getCanonicalName() + ".extra.MONTH";
    private static final String KEY_DAY = InitialConfigDosellViewState.class.getCanonicalName() + ".extra.DAY";

    private String firstName;
    private String lastName;
    private int year;
    private int month;
    private int day;

    public InitialConfigDosellViewState() {
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public void setYear(int year) {
        this.year = year;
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
    public int getDay() {
        return day;
    }

    @Override
    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public void saveState(Bundle bundle) {
        // Null names are stored as null and come back as null in restoreState, so an untouched
        // field stays unset after recreation.
        bundle.putString(KEY_FIRST_NAME, firstName);
        bundle.putString(KEY_LAST_NAME, lastName);
        bundle.putInt(KEY_YEAR, year);
        bundle.putInt(KEY_MONTH, month);
        bundle.putInt(KEY_DAY, day);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // A null bundle keeps the empty start values.
        if (bundle != null) {
            // Bundle.getString gives null for a missing key and getInt gives 0, so a Bundle saved
            // before any date was picked restores year 0, which reads as "no date picked".
            firstName = bundle.getString(KEY_FIRST_NAME);
            lastName = bundle.getString(KEY_LAST_NAME);
            year = bundle.getInt(KEY_YEAR);
            month = bundle.getInt(KEY_MONTH);
            day = bundle.getInt(KEY_DAY);
        }
    }
}
