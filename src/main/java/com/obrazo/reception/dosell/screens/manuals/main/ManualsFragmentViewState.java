/*
 * Adds no members; the manuals menu holds no state to save or restore.
 */
package com.obrazo.reception.dosell.screens.manuals.main;

import com.welrirel.mvp_template.MVPEmptyViewState;

public class ManualsFragmentViewState extends MVPEmptyViewState implements ManualsFragmentContract.ViewState{

}
