/*
 * Defines how the view, presenter, view state and router work together to pick the date of the
 * last satchet and pass it on to the remove-first-satchet confirmation.
 */
package com.obrazo.reception.dosell.screens.fill_medication.enter_date_last_satchet;

import com.welrirel.mvp_template.MVPLoadBaseContract;

public interface EnterDateLastSatchetContract {

    interface View extends MVPLoadBaseContract.View {

        /**
         * Month is zero-based here, because the presenter fills it from Calendar.MONTH or from a
         * DatePickerDialog result.
         */
        void showDateForLastSatchet(int year, int month, int day);

        void updateDateOfLastSatchet(String dateOfLastSatchet);

        void showTextDescription(String text);

        void showTitle(String title);
    }

    interface Presenter<V extends ViewState> extends MVPLoadBaseContract.Presenter<View, V, Router> {

        void selectDateForLastSatchet();

        void setDateOfLastSatchet(int year, int month, int dayOfMonth);

        void confirmSendingDateOfLastSatchet();
    }

    interface ViewState extends MVPLoadBaseContract.ViewState {

        int getMedicalOperationType();

        void setMedicalOperationType(int type);

        int getDay();

        void setDay(int day);

        int getMonth();

        void setMonth(int month);

        int getYear();

        void setYear(int year);

    }

    interface Router extends MVPLoadBaseContract.Router {

        /**
         * Receives the operation type unchanged, along with the long value the mapper derives from
         * the chosen year, month and day.
         */
        void openRemovingFirstSatchetConfirmation(int medicalOperationType, long dateOfLastSatchet);
    }

}
