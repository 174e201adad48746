/*
 * Stores an unlock mode and an optional PIN in an immutable object that only the nested Builder
 * can create, since the constructor is private.
 */
package com.obrazo.reception.model;

/**
 * Описание способа разблокировки приложения.
 */
public final class UnlockSetting {
    /**
     * Тип защиты приложения.
     */
    public enum UnlockMode {
        /**
         * Без защиты.
         */
        None,
        NotAllowed,
        /**
         * Установлен общий ключ для приложения.
         */
        SharedKey,
    }

    /**
     * Способ разблокировки.
     */
    private final UnlockMode mode;
    /**
     * PIN-код для разблокировки приложения, если задан.
     */
    private final String pin;

    private UnlockSetting(UnlockMode mode, String pin) {
        this.mode = mode;
        this.pin = pin;
    }

    public UnlockMode getMode() {
        return mode;
    }

    public String getPin() {
        return pin;
    }

    /**
     * Collects mode and pin through chained setters that each return this; nothing is checked, so
     * build() with nothing set yields an UnlockSetting whose mode and pin are both null.
     */
    public static class Builder {
        private UnlockMode mode;
        private String pin;

        public Builder() {
        }

        public Builder setMode(UnlockMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPin(String pin) {
            this.pin = pin;
            return this;
        }

        /**
         * Each call creates a new UnlockSetting from the current values, so one Builder can
         * produce several settings and later setter calls do not affect ones already built.
         */
        public UnlockSetting build() {
            return new UnlockSetting(mode, pin);
        }
    }
}
