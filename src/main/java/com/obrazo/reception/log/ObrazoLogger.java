/*
 * Wraps an SLF4J logger so each call goes both to the SLF4J backend and to Firebase Crashlytics;
 * the constructor is private, so instances come only from the two getLogger factories. A plain
 * message becomes a Crashlytics log line prefixed with the logger name, while a throwable is
 * recorded as a Crashlytics exception.
 */
package com.obrazo.reception.log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObrazoLogger {
    private final Logger fileLogger;

    private ObrazoLogger(final Logger fileLogger) {
        this.fileLogger = fileLogger;
    }

    public static ObrazoLogger getLogger(String name) {
        Logger logger = LoggerFactory.getLogger(name);
        return new ObrazoLogger(logger);
    }

    public static ObrazoLogger getLogger(Class<?> clazz) {
        Logger logger = LoggerFactory.getLogger(clazz);
        return new ObrazoLogger(logger);
    }

    public void trace(String message) {
        fileLogger.trace(message);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(fileLogger.getName() + " " + message);
    }

    /**
     * Writes s and the throwable at SLF4J error level; Crashlytics receives only the throwable,
     * not s.
     */
    public void trace(String s, Throwable throwable) {
        fileLogger.error(s, throwable);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.recordException(throwable);
    }
}
