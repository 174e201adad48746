/*
 * Empty view state for the configuration fragment; it adds nothing to its base.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell;

import com.welrirel.mvp_template.MVPEmptyViewState;

public class DosellConfigFragmentViewState extends MVPEmptyViewState implements DosellConfigFragmentContract.ViewState {
}
