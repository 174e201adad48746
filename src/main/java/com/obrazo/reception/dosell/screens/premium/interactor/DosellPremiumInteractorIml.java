/*
 * Produces the current user's name and initials: the stored username is the fallback, replaced by
 * the current respondent's display name and initials when a respondent exists.
 */
package com.obrazo.reception.dosell.screens.premium.interactor;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.greeendao.Respondent;

import io.reactivex.Single;

public class DosellPremiumInteractorIml implements DosellPremiumInteractor {
	private UserSettings userSettings;
	private Repository repository;

	public DosellPremiumInteractorIml(UserSettings userSettings, Repository repository) {
		this.userSettings = userSettings;
		this.repository = repository;
	}

	@Override
	public Single<Pair<String, String>> getCurrentUserInfo() {
		// The username is read when this method is called, while the respondent lookup runs inside
		// map at subscription; RxJava's Single.just rejects a null username.
		return Single.just(userSettings.getUsername())
				.map(username -> {
					String username2 = username;
					String userInitials = "";

					Respondent account = BusinessLogicRules.getCurrentRespondent();
					if (account != null) {
						username2 = BusinessLogicRules.getRespondentDisplayName(account);
						userInitials = account.getInitials();
					}

					// Initials come from the first character of each space-separated word,
					// skipping empty pieces from repeated spaces: "Anna  van Dijk" gives "AvD",
					// and an empty name gives an empty string.
					if (TextUtils.isEmpty(userInitials)) {
						String initials = "";
						for (String s : username2.split(" ")) {
							if (!s.isEmpty()) {
								initials += s.charAt(0);
							}
						}
						userInitials = initials;
					}

					return new Pair<>(username2, userInitials);
			});
	}
}
