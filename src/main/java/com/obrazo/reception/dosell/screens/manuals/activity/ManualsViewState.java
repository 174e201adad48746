/*
 * Holds the number of system error dialogs still waiting for a positive press, and keeps that
 * number across activity recreation through a Bundle.
 */
package com.obrazo.reception.dosell.screens.manuals.activity;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPEmptyViewState;

public class ManualsViewState
        extends MVPEmptyViewState
        implements ManualsContract.ViewState {

    private static final String KEY_NUMBER_OF_DOSELL_ERRORS = ManualsViewState.class.getCanonicalName() + ".extra.number_of_dosell_errors";

    private int numberOfDosellErrors = 0;

    @Override
    public int getNumberOfDosellErrors() {
        return numberOfDosellErrors;
    }

    @Override
    public void increaseNumberOfDosellErrors() {
        numberOfDosellErrors++;
    }

    @Override
    public void decreaseNumberOfDosellErrors() {
        numberOfDosellErrors--;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt(KEY_NUMBER_OF_DOSELL_ERRORS, numberOfDosellErrors);
    }

    @Override
    public void restoreState(Bundle savedState) {
        // A null bundle means a fresh start, so the count stays at its initial zero; a bundle
        // without the key also reads as zero.
        if (savedState != null) {
            numberOfDosellErrors = savedState.getInt(KEY_NUMBER_OF_DOSELL_ERRORS);
        }
    }

}
