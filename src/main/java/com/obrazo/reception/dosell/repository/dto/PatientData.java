package com.obrazo.reception.dosell.repository.dto;

import android.text.TextUtils;

/**
 * Patient data as stored on the Dosell: names and the date of birth in milliseconds (UTC).
 * Instances are built with PatientBuilder.
 */
public class PatientData {

    /**
     * Placeholder emitted before anything has been read from the device; compared by identity in
     * isInitial.
     */
    public static final PatientData INITIAL = new PatientBuilder().build();

    private final String firstName;
    private final String lastName;
    private final long dateOfBirth;

    private PatientData(PatientBuilder builder) {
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

    public long getDateOfBirth() {
        return dateOfBirth;
    }

    public boolean isInitial() {
        // This is identity, not equality: a patient read from the device with empty names and date
        // 0 is still not initial.
        return this == INITIAL;
    }

    /**
     * A Dosell that has not been configured yet (or was reset) holds no patient name.
     */
    public boolean isEmpty() {
        // INITIAL is empty too, so check isInitial first when "not read yet" must be told apart
        // from "not configured".
        return TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName);
    }

    @Override
    public String toString() {
        return "PatientData{firstName='" + firstName + "', lastName='" + lastName + "', dateOfBirth=" + dateOfBirth + "}";
    }

    public static class PatientBuilder {
        /**
         * The names default to "" so that INITIAL and partly built instances never return null
         * names.
         */
        private String firstName = "";
        private String lastName = "";
        /**
         * This defaults to 0 when unset, which equals the UTC epoch start.
         */
        private long dateOfBirth;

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

        public PatientBuilder setDateOfBirth(long dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
            return this;
        }

        public PatientData build() {
            return new PatientData(this);
        }
    }
}
