/*
 * View state for the menu screen, adding nothing to MVPEmptyViewState.
 */
package com.obrazo.reception.dosell.screens.menu.main;

import com.welrirel.mvp_template.MVPEmptyViewState;

public class DosellMenuFragmentViewState extends MVPEmptyViewState implements DosellMenuFragmentContract.ViewState {

}
