/*
 * Holds no state of its own. It reuses the shared confirm view state under this screen's ViewState
 * contract.
 */
package com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.not_configured_yet;

import com.obrazo.reception.dosell.screens.connect_to_dosell.connect_confirm.base.ConnectConfirmViewState;

public class ConfirmNotConfiguredViewState
        extends ConnectConfirmViewState
        implements ConfirmNotConfiguredContract.ViewState {

}
