/*
 * View state for the already-configured confirmation screen. It adds no fields to
 * ConnectConfirmViewState.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.already_configured;

import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base.ConnectConfirmViewState;

public class ConfirmAlreadyConfiguredViewState extends ConnectConfirmViewState implements ConfirmAlreadyConfiguredContract.ViewState {
}
