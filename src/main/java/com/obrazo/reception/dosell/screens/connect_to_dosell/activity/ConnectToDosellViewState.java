/*
 * Carries no screen state of its own; the connect screen's view state is empty.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.activity;

import com.welrirel.mvp_template.MVPEmptyViewState;

public final class ConnectToDosellViewState extends MVPEmptyViewState implements ConnectToDosellContract.ViewState {
}
