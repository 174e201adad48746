/*
 * Decides whether the time reported by DosellManager should be corrected.
 * isNeededUpdateDosellCurrentTime checks the current reading, while updateDosellCurrentTime first
 * sends this system's clock and zone and then checks what the update stream emits. Both pass
 * through the same rule, so a true flag after an update means the reported time still disagrees.
 */
package com.obrazo.reception.dosell.screens.menu.main.interactor;

import androidx.core.util.Pair;

import com.obrazo.reception.dosell.exception.IllegalTimeZoneException;
import com.obrazo.reception.dosell.mappers.DosellInfoMapper;
import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class DosellMenuFragmentInteractorImpl implements DosellMenuFragmentInteractor {

    private DosellManager dosellManager;
    private DosellInfoMapper dosellInfoMapper;

    public DosellMenuFragmentInteractorImpl(DosellManager dosellManager, DosellInfoMapper dosellInfoMapper) {
        this.dosellManager = dosellManager;
        this.dosellInfoMapper = dosellInfoMapper;
    }

    @Override
    public Observable<Pair<Boolean, Pair<Long, Byte>>> isNeededUpdateDosellCurrentTime() throws IllegalTimeZoneException {
        return applyBusinessRuleIfNeedUpdateDosellCurrentTime(dosellManager.getCurrentTime());
    }

    @Override
    public Observable<Pair<Boolean, Pair<Long, Byte>>> updateDosellCurrentTime() throws IllegalTimeZoneException {
        byte currentTimeZone = dosellInfoMapper.getCurrentTimeZone();
        // The zone is read here and again inside the rule, so the sent zone and the compared zone
        // come from separate getCurrentTimeZone calls.
        return applyBusinessRuleIfNeedUpdateDosellCurrentTime(dosellManager.updateCurrentTime(System.currentTimeMillis(), currentTimeZone));
    }

    /**
     *
     * @return Если {@link Pair#first} == true, то нужно обновить время, если false, то не нужно.
     */
    private Observable<Pair<Boolean, Pair<Long, Byte>>> applyBusinessRuleIfNeedUpdateDosellCurrentTime(Observable<Pair<Long, Byte>> fromDosellTimeObservable) throws IllegalTimeZoneException {
        byte currentTimeZone = dosellInfoMapper.getCurrentTimeZone();
        // The zone is captured when the stream is built, but System.currentTimeMillis runs on each
        // emission.
        return fromDosellTimeObservable
                .map(time -> {
                    // An update is needed when the gap reaches 5 minutes (300000 ms) or the zones
                    // differ. For example, a reading 4 minutes behind in the same zone gives a gap
                    // of 240000, so the flag is false.
                    return new Pair<>(Math.abs(System.currentTimeMillis() - time.first) >= TimeUnit.MINUTES.toMillis(5) ||
                            time.second != currentTimeZone, time);
                });
    }

}
