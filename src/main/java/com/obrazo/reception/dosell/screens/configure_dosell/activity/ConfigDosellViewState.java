/*
 * Holds the configure-screen state that must survive recreation: whether the screen was opened
 * from the dosell menu, and a running error count. saveState writes both to a Bundle and
 * restoreState reads them back.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.activity;

import android.os.Bundle;

import com.welrirel.mvp_template.MVPBaseViewState;

public class ConfigDosellViewState extends MVPBaseViewState implements ConfigDosellContract.ViewState {

    /**
     * Both keys start with this class's canonical name, so they do not clash with other entries in
     * the same Bundle.
     */
    private static final String KEY_FROM_DOSELL_MENU = ConfigDosellViewState.class.getCanonicalName() + ".extra.from_dosell_menu";
    private static final String KEY_NUMBER_OF_DOSELL_ERRORS = ConfigDosellViewState.class.getCanonicalName() + ".extra.number_of_dosell_errors";

    private boolean fromDosellMenu;
    private int numberOfDosellErrors;

    public ConfigDosellViewState(boolean fromDosellMenu) {
        // Every new instance starts with zero errors. Only restoreState can bring back an earlier
        // count.
        this.numberOfDosellErrors = 0;
        this.fromDosellMenu = fromDosellMenu;
    }

    @Override
    public boolean isFromDosellMenu() {
        return fromDosellMenu;
    }

    @Override
    public void setFromDosellMenu(boolean fromDosellMenu) {
        this.fromDosellMenu = fromDosellMenu;
    }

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
    public void saveState(Bundle bundle) {
        bundle.putBoolean(KEY_FROM_DOSELL_MENU, fromDosellMenu);
        bundle.putInt(KEY_NUMBER_OF_DOSELL_ERRORS, numberOfDosellErrors);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // A null bundle, as on a first launch, keeps the constructor values. A missing key reads
        // as false or 0.
        if(bundle != null) {
            fromDosellMenu = bundle.getBoolean(KEY_FROM_DOSELL_MENU);
            numberOfDosellErrors = bundle.getInt(KEY_NUMBER_OF_DOSELL_ERRORS);
        }
    }

}
