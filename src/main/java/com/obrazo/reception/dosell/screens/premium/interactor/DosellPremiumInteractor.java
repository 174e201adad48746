/*
 * Contract for fetching the current user's display name and initials as a Pair.
 */
package com.obrazo.reception.dosell.screens.premium.interactor;

import androidx.core.util.Pair;

import io.reactivex.Single;

public interface DosellPremiumInteractor {
	Single<Pair<String,String> /*name, initials*/> getCurrentUserInfo();
}
