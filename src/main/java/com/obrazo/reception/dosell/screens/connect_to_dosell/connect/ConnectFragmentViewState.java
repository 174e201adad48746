/*
 * View state for the connect screen that adds nothing to the empty base.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect;

import com.welrirel.mvp_template.MVPEmptyViewState;

public class ConnectFragmentViewState extends MVPEmptyViewState implements ConnectFragmentContract.ViewState {
}
