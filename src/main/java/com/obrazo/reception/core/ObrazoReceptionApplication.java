/*
 * Application entry point that starts crash reporting, file logging and the core singleton in a
 * fixed order, then marks the app ready and wraps the global uncaught exception handler. Logging
 * is set up in code: a rolling file appender under the app's files directory receives every event
 * from TRACE up. The other lifecycle callbacks only log, through the LOG field that onCreate
 * assigns.
 */
package com.obrazo.reception.core;

import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileSize;
import ch.qos.logback.core.util.StatusPrinter;

import com.github.anrwatchdog.ANRError;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.log.ObrazoLogger;

import java.io.File;

import org.slf4j.LoggerFactory;

public class ObrazoReceptionApplication extends MultiDexApplication {
    private ObrazoLogger LOG;
    /**
     * Volatile so that other threads see the flag become true once core init and log start have
     * finished.
     */
    public volatile boolean isApplicationReady = false;

    /**
     * Order matters here. Firebase comes first so Crashlytics works, and logback is configured
     * before the first ObrazoLogger use so output reaches the file appender.
     */
    public void onCreate() {
        super.onCreate();
        FirebaseApp app = FirebaseApp.initializeApp(this);
        if(app == null) {
            // This logger is taken before logback is reconfigured below, so its output uses
            // whatever logging setup existed before that.
            ObrazoLogger.getLogger(getClass()).trace("something wrong with initialization firebase app");
        }
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        configureLogbackDirectly();
        LOG = ObrazoLogger.getLogger(getClass());
        LOG.trace("ObrazoReceptionApplication onCreate:" + this + ", version:2.7-prod5 - 3512");
        ObrazoCore.getInstance().init(this);
        FirebaseCrashlytics.getInstance().setUserId(BusinessLogicRules.getCurrentUserRespondentId());
        ObrazoCore.getInstance().startLog();
        isApplicationReady = true;

        // The previous handler is captured and chained, so whatever was installed before keeps
        // receiving uncaught exceptions.
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(oldHandler));
    }

    /**
     * Prints and logs the error's stack and message; a null error is ignored.
     */
    private void handleAnr(ANRError error) {
        if(error != null) {
            error.fillInStackTrace().printStackTrace();
            LOG.trace("ANR detected:" + error.fillInStackTrace());
            LOG.trace("ANR detected message:" + error.getMessage());
        }
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.trace("ObrazoReceptionApplication onConfigurationChanged:" + this);
    }

    public void onLowMemory() {
        super.onLowMemory();
        LOG.trace("ObrazoReceptionApplication onLowMemory:" + this);
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LOG.trace("ObrazoReceptionApplication onTrimMemory:" + this + ",level:" + level);
    }

    private void configureLogbackDirectly() {
        // reset the default context (which may already have been initialized)
        // since we want to reconfigure it
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Resetting drops appenders from any earlier configuration, leaving the file appender
        // below as the only one on the root logger.
        lc.reset();
        File logsPath = new File(getFilesDir(), "logs");// subdirectory of filesDir
        String abpath = logsPath.getAbsolutePath();
        // setup FileAppender
        RollingFileAppender<ch.qos.logback.classic.spi.ILoggingEvent> rollingFileAppender = new RollingFileAppender<ch.qos.logback.classic.spi.ILoggingEvent>();
        rollingFileAppender.setAppend(true);
        rollingFileAppender.setContext(lc);
        // At each launch, every file in the logs folder whose path contains .txt is deleted, while
        // the .log files are left for the rolling policy.
        if (logsPath.exists()) {
            //cleaning old text logs
            File[] files = logsPath.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getAbsolutePath().contains(".txt")) {
                        file.delete();
                    }
                }
            }
        }
        TimeBasedRollingPolicy<ch.qos.logback.classic.spi.ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<ch.qos.logback.classic.spi.ILoggingEvent>();
        // Because %d has no format, the log rolls once per day; 5 periods are kept, and all
        // archives together are capped at 20 × 1024 × 1024 = 20,971,520 bytes.
        rollingPolicy.setFileNamePattern(abpath + "/application-log.%d.log");
        rollingPolicy.setMaxHistory(5);
        rollingPolicy.setTotalSizeCap(new FileSize(20 * 1024 * 1024));
        // The policy needs its parent appender and context before it starts, and it must be
        // started before the appender that uses it.
        rollingPolicy.setParent(rollingFileAppender);
        rollingPolicy.setContext(lc);
        rollingPolicy.start();
        rollingFileAppender.setRollingPolicy(rollingPolicy);
        // set up LayoutEncoder
        PatternLayoutEncoder encoder1 = new PatternLayoutEncoder();
        encoder1.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        encoder1.setContext(lc);

        encoder1.start();
        rollingFileAppender.setEncoder(encoder1);
        rollingFileAppender.start();
        // add the newly created appenders to the root logger;
        // qualify Logger to disambiguate from org.slf4j.Logger
        ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        // TRACE on the root logger lets every LOG.trace call in the app reach the file.
        root.setLevel(Level.TRACE);
        root.addAppender(rollingFileAppender);
        // Prints logback's internal status messages, which shows configuration problems at
        // startup.
        StatusPrinter.print(lc);
    }

    /**
     * Logs the crash, passes it to the handler captured at install time, then ends the process
     * with System.exit(0). The RuntimeException is reached only if exit returns; it, and any other
     * exception in these steps, such as from a null previous handler, is caught and dropped.
     */
    class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler defaultExceptionHandler;

        // constructor
        DefaultExceptionHandler(
                Thread.UncaughtExceptionHandler pDefaultExceptionHandler) {
            defaultExceptionHandler = pDefaultExceptionHandler;
        }

        // default exception handler
        public void uncaughtException(Thread t, Throwable e) {
            try {
                LOG.trace("global exception (crash) $thread", e);
                defaultExceptionHandler.uncaughtException(t, e);
                System.exit(0);
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            } catch (Exception e1) {
            }

        }
    }

}
