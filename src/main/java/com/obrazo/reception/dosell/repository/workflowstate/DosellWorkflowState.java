package com.obrazo.reception.dosell.repository.workflowstate;

/**
 * State shared by all Dosell screens: the caregiver token and account type from the app settings,
 * and the in-memory flags that tell screens to finish the workflow or that a reset is under way.
 */
public interface DosellWorkflowState {

    /**
     * Dosell account types; BASIC accounts have no receiver reminders or missed-sachet
     * notifications.
     */
    enum AccountType {
        /**
         * BASIC is the fallback for a missing or unknown setting in getAccountType, so it must
         * stay a member of this enum.
         */
        BASIC, PREMIUM
    }

    /**
     * Null when the app setting is missing.
     */
    String getDosellToken();

    /**
     * Never null; a missing or unknown setting counts as BASIC.
     */
    AccountType getAccountType();

    boolean isNeededFinishDosellNow();

    void needFinishDosellWorkflowNow(boolean needFinish);

    void dosellIsResetting(boolean resetting);

    boolean isDosellResetting();
}
