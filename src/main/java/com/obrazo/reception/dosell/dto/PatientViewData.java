package com.obrazo.reception.dosell.dto;

import android.text.TextUtils;

/**
 * Patient data prepared for display; the date of birth is a "yyyy-MM-dd" string.
 */
public class PatientViewData {

    private final String firstName;
    private final String lastName;
    private final String dateOfBirth;

    private PatientViewData(PatientBuilder builder) {
        this.firstName = builder.firstName;
        this.lastName = builder.lastName;
        this.dateOfBirth = builder.dateOfBirth;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * First and last name separated by a space.
     */
    public String getName() {
        // The trim drops the separator when one part is empty. For example, "" and "Smith" give
        // "Smith", and two empty names give "".
        return (firstName + " " + lastName).trim();
    }

    /**
     * True when the patient has no name, that is, the Dosell is not configured yet.
     */
    public boolean isEmpty() {
        // TextUtils.isEmpty treats null and "" alike, so a patient whose names were never set also
        // counts as empty.
        return TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName);
    }

    public static class PatientBuilder {
        private String firstName;
        private String lastName;
        /**
         * Unset builder fields stay null here; unlike PatientData, there are no "" defaults.
         */
        private String dateOfBirth;

        public PatientBuilder() {
        }

        public PatientBuilder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public PatientBuilder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public PatientBuilder setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
            return this;
        }

        public PatientViewData build() {
            return new PatientViewData(this);
        }
    }
}
