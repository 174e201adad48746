/*
 * Thin adapter from DosellConfigInteractor to DosellManager. Each method forwards its argument
 * unchanged to one manager method and returns that method's Observable as it is, adding no
 * scheduling, mapping or error handling. Its only state is the manager passed in by the module.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell.interactor;

import com.obrazo.reception.dosell.repository.bluetooth.DosellManager;

import io.reactivex.Observable;

public class DosellConfigInteractorImpl implements DosellConfigInteractor {
	/**
	 * Set once in the constructor and dereferenced by every method, so a null manager fails on the
	 * first call.
	 */
	private DosellManager dosellManager;

	public DosellConfigInteractorImpl(DosellManager dosellManager) {
		this.dosellManager = dosellManager;
	}

	@Override
	public Observable<Byte> sendMelodyType(byte typeMelody) {
		return dosellManager.updateMelodyType(typeMelody);
	}

	@Override
	public Observable<Byte> sendSoundLevel(byte soundLevel) {
		return dosellManager.updateSoundLevel(soundLevel);
	}

	@Override
	public Observable<Byte> sendLocalReminder(byte hours) {
		return dosellManager.updateTimeBeforeDispensingToRemindLocallyObservable(hours);
	}

	@Override
	public Observable<Byte> sendRemindingDaysForReceivers(byte days) {
		return dosellManager.updateTimeBeforeDispensingForRemindingReceiversObservable(days);
	}

	@Override
	public Observable<Short> sendMissedNotificationsDelay(short seconds) {
		return dosellManager.updateMissedNotificationDelay(seconds);
	}

	@Override
	public Observable<Byte> resetDosell() {
		return dosellManager.reset();
	}
}
