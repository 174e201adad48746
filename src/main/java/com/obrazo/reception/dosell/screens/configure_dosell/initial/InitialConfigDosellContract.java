/*
 * MVP interfaces for the initial Dosell setup screen, where a first name, last name and date of
 * birth are entered and then applied. The router can open the Dosell configuration screen or go
 * back.
 */
package com.obrazo.reception.dosell.screens.configure_dosell.initial;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface InitialConfigDosellContract {
	interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {
		void applyInitialConfigure();

		void pressedErrorDialogPositiveButton();

		void onMenuCreated();

		void selectDateOfBirth();

		/**
		 * Receives the year, month and day exactly as the fragment's DatePickerDialog callback
		 * delivers them.
		 */
		void setDateOfBirth(int year, int month, int dayOfMonth);

		void setFirstName(String firstname);

		void setLastName(String lastname);
	}

	interface ViewState extends MVPLoadBaseContract.ViewState {

		String getFirstName();

		void setFirstName(String firstname);

		String getLastName();

		void setLastName(String lastname);

		int getYear();

		void setYear(int year);

		int getMonth();

		void setMonth(int month);

		int getDay();

		void setDay(int day);
	}

	interface Router extends MVPLoadBaseContract.Router {
		void openDosellConfig();

		void back();
	}

	interface View extends MVPLoadBaseContract.View {
		void updateDateOfBirth(String dateTime);

		void showDateOfBirthPicker(int year, int month, int dayOfMonth);

		void updateStateOfApplyConfigButton(boolean enabled);
	}
}
