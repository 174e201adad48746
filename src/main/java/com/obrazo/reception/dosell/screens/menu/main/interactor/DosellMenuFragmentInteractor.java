/*
 * Declares two streams that each emit a flag, true when the Dosell time needs updating, paired
 * with the time and zone byte that were reported.
 */
package com.obrazo.reception.dosell.screens.menu.main.interactor;

import androidx.core.util.Pair;

import com.obrazo.reception.dosell.exception.IllegalTimeZoneException;

import io.reactivex.Observable;

public interface DosellMenuFragmentInteractor {
    Observable<Pair<Boolean, Pair<Long, Byte>>> isNeededUpdateDosellCurrentTime() throws IllegalTimeZoneException;

    Observable<Pair<Boolean, Pair<Long, Byte>>> updateDosellCurrentTime() throws IllegalTimeZoneException;
}
