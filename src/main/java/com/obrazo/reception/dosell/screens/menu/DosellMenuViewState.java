/*
 * View state for the dosell menu screen; it adds nothing to MVPEmptyViewState.
 */
package com.obrazo.reception.dosell.screens.menu;

import com.welrirel.mvp_template.MVPEmptyViewState;

public class DosellMenuViewState extends MVPEmptyViewState implements DosellMenuContract.ViewState {

}
