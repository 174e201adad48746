/*
 * Empty view state for confirmation screens, adding nothing beyond MVPEmptyViewState.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base;

import com.welrirel.mvp_template.MVPEmptyViewState;

public class ConnectConfirmViewState extends MVPEmptyViewState implements ConnectConfirmContract.ViewState {
}
