/*
 * Empty view state for the confirmation screen; it takes everything from MVPEmptyViewState and
 * adds no fields.
 */
package com.obrazo.reception.dosell.screens.fill_medication.confirm_name;

import com.welrirel.mvp_template.MVPEmptyViewState;

public class FillMedicationConfirmNameViewState extends MVPEmptyViewState implements FillMedicationConfirmNameContract.ViewState {
    public FillMedicationConfirmNameViewState() {
        super();
    }
}
