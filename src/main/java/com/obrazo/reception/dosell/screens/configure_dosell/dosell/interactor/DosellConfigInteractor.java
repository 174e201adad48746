/*
 * Contract for sending single Dosell settings and a reset command; each setting method's
 * Observable carries the same type as its argument, Byte or Short.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.dosell.interactor;

import io.reactivex.Observable;

public interface DosellConfigInteractor {
	Observable<Byte> sendMelodyType(byte typeMelody);

	Observable<Byte> sendSoundLevel(byte soundLevel);

	Observable<Byte> sendLocalReminder(byte hours);

	Observable<Byte> sendRemindingDaysForReceivers(byte days);

	Observable<Short> sendMissedNotificationsDelay(short seconds);

	Observable<Byte> resetDosell();
}
