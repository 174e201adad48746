/*
 * An immutable set of the dispenser's sound and reminder settings, built only through
 * DosellConfigBuilder. Setters on the builder can be chained, and build copies the builder's
 * current values into a new config. The copying constructor seeds a builder from an existing
 * config, so one setting can be changed without touching the others.
 */
package com.obrazo.reception.dosell.dto;

public class DosellConfig {

    /**
     * Boxed types let a field stay null when the builder never set it, so callers must check for
     * null before unboxing.
     */
    private Byte melodyType;
    private Byte soundLevel;
    private Byte timeBeforeDispensingToRemindLocally;
    private Byte timeBeforeDispensingForRemindingReceivers;
    /**
     * Unlike the Byte settings, this delay is a Short, which matches the Short missed-notification
     * stream in the common interactor.
     */
    private Short timeBeforeUncollectedSachetNotification;

    /**
     * Private so that configs come only from build; the builder's fields are read directly because
     * it is a nested class.
     */
    private DosellConfig(DosellConfigBuilder builder) {
        this.melodyType = builder.melodyType;
        this.soundLevel = builder.soundLevel;
        this.timeBeforeDispensingToRemindLocally = builder.timeBeforeDispensingToRemindLocally;
        this.timeBeforeDispensingForRemindingReceivers = builder.timeBeforeDispensingForRemindingReceivers;
        this.timeBeforeUncollectedSachetNotification = builder.timeBeforeUncollectedSachetNotification;
    }

    public Byte getMelodyType() {
        return melodyType;
    }

    public Byte getSoundLevel() {
        return soundLevel;
    }

    public Byte getTimeBeforeDispensingToRemindLocally() {
        return timeBeforeDispensingToRemindLocally;
    }

    public Byte getTimeBeforeDispensingForRemindingReceivers() {
        return timeBeforeDispensingForRemindingReceivers;
    }

    public Short getTimeBeforeUncollectedSachetNotification() {
        return timeBeforeUncollectedSachetNotification;
    }

    public static class DosellConfigBuilder {
        private Byte melodyType;
        private Byte soundLevel;
        private Byte timeBeforeDispensingToRemindLocally;
        private Byte timeBeforeDispensingForRemindingReceivers;
        private Short timeBeforeUncollectedSachetNotification;

        public DosellConfigBuilder() {
        }

        /**
         * Copies every field, so calling build without any setters gives a config with the same
         * values.
         */
        public DosellConfigBuilder(DosellConfig dosellConfig) {
            this.melodyType = dosellConfig.melodyType;
            this.soundLevel = dosellConfig.soundLevel;
            this.timeBeforeDispensingToRemindLocally = dosellConfig.timeBeforeDispensingToRemindLocally;
            this.timeBeforeDispensingForRemindingReceivers = dosellConfig.timeBeforeDispensingForRemindingReceivers;
            this.timeBeforeUncollectedSachetNotification = dosellConfig.timeBeforeUncollectedSachetNotification;
        }

        public DosellConfigBuilder setMelodyType(Byte melodyType) {
            this.melodyType = melodyType;
            return this;
        }

        public DosellConfigBuilder setSoundLevel(Byte soundLevel) {
            this.soundLevel = soundLevel;
            return this;
        }

        public DosellConfigBuilder setTimeBeforeDispensingToRemindLocally(Byte timeBeforeDispensingToRemindLocally) {
            this.timeBeforeDispensingToRemindLocally = timeBeforeDispensingToRemindLocally;
            return this;
        }

        public DosellConfigBuilder setTimeBeforeDispensingForRemindingReceivers(Byte timeBeforeDispensingForRemindingReceivers) {
            this.timeBeforeDispensingForRemindingReceivers = timeBeforeDispensingForRemindingReceivers;
            return this;
        }

        public DosellConfigBuilder setTimeBeforeUncollectedSachetNotification(Short timeBeforeUncollectedSachetNotification) {
            this.timeBeforeUncollectedSachetNotification = timeBeforeUncollectedSachetNotification;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so the builder can be
         * changed and built again without changing configs already returned.
         */
        public DosellConfig build() {
            return new DosellConfig(this);
        }
    }
}
