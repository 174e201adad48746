package com.obrazo.reception.dosell.screens.configure_dosell.dosell;

import com.obrazo.reception.dosell.dto.PatientViewData;
import com.welrirel.mvp_template.MVPLoadBaseContract;

/**
 * Contract for the Dosell settings screen: patient, sound level, melody, reminders and factory
 * reset.
 */
public interface DosellConfigFragmentContract {

    interface View extends MVPLoadBaseContract.View {

        void showPatientInfo(PatientViewData patientViewData);

        /**
         * The position in the sound level spinner, not the device level.
         */
        void showSoundLevelSpinner(byte position);

        /**
         * The value is also the spinner position, matching what the fragment sends back in
         * setMelody.
         */
        void showMelodySpinner(byte melody);

        /**
         * Offers the values of source; a value not in source is shown as defaultValue.
         */
        void showLocalReminderSpinner(byte days, byte defaultDays, byte[] source);

        /**
         * Same fallback rule as the local reminder. It also shows the row again after
         * hideSendReminderSpinner.
         */
        void showSendReminderSpinner(byte days, byte defaultDays, byte[] source);

        void hideSendReminderSpinner();

        /**
         * Minutes not in source are shown as defaultMinutes, and if that is absent too, as the
         * first entry.
         */
        void showMissedNotificationDelaySpinner(short minutes, short defaultMinutes, short[] source);

        void hideMissedNotificationDelaySpinner();

        /**
         * There is no hide counterpart. Once shown, the button stays visible.
         */
        void showResetConfigButton();

        void showConfirmResetDosell();

        /**
         * The dialog cannot be cancelled. Its positive button leads to confirmResetDosellComplete.
         */
        void showSuccessResetDosell(String message);
    }

    interface ViewState extends MVPLoadBaseContract.ViewState {
    }

    interface Presenter<S extends ViewState> extends MVPLoadBaseContract.Presenter<View, S, Router> {

        void setMelody(byte melody);

        /**
         * The device level, not the spinner position.
         */
        void setSoundLevel(byte soundLevel);

        /**
         * Receives one of the values from the source array last passed to the matching show
         * method.
         */
        void setLocalReminder(byte localReminderInDays);

        void setSendReminder(byte sendReminderInDays);

        void setMissedNotificationsDelay(short minutes);

        void forward();

        void resetDosell();

        /**
         * Called only from the confirm dialog's positive button. The negative button does nothing.
         */
        void confirmResetDosell();

        void confirmResetDosellComplete();

        void pressedErrorDialogPositiveButton();
    }

    interface Router extends MVPLoadBaseContract.Router {

        void openDosellMenu();

        void openInitialConfig();

        void finishDosellWorkflow();
    }
}
