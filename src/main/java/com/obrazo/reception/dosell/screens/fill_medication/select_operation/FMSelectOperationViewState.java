/*
 * View state for the select-operation screen, adding nothing to MVPEmptyViewState.
 */
package com.obrazo.reception.dosell.screens.fill_medication.select_operation;

import com.welrirel.mvp_template.MVPEmptyViewState;

public class FMSelectOperationViewState extends MVPEmptyViewState implements FMSelectOperationContract.ViewState {
}
