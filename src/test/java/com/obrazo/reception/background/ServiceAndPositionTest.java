/*
 * These tests check the foreground service, which starts on login, fetches app and beacon settings
 * at most once per 30 minutes and stops on logout, and the position report, which runs from an
 * AlarmManager alarm aimed at SyncLocationAlarmReceiver. A report is run by finding that alarm
 * among ShadowAlarmManager's scheduled alarms, firing it, and idling the main looper for the
 * location update interval. Server-side effects are read from the respondent's LastUpdate and from
 * the alarms that then reach the local repository.
 */
package com.obrazo.reception.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.obrazo.reception.R;
import com.obrazo.reception.command.GetAppSettingsCommand;
import com.obrazo.reception.command.UpdateBeaconSettingsCommand;
import com.obrazo.reception.core.ObrazoForegroundService;
import com.obrazo.reception.location.LocationHelper;
import com.obrazo.reception.receiver.SyncLocationAlarmReceiver;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The foreground service and the periodic position report. */
public class ServiceAndPositionTest extends BackgroundTest {

    @Test
    public void foregroundServiceRunsWhileLoggedInAndRefreshesAtMostEvery30Minutes() {
        // App settings are refreshed by the service only for a user with a Twilio token.
        CentralServerStandIn.setAppSetting("TWILIO_TOKEN", "twilio-access-token");
        MainActivity main = logInToMain("anna", "anna123");
        // The start intent sent at login is reused below to build the service, so it runs with the
        // same intent the app sent.
        Intent start = started(ObrazoForegroundService.class, runStartedServices());
        List<String> results = new ArrayList<>();
        // Collects the action names of requests that finish with code 0, so the wait below only
        // passes once both settings requests have completed that way.
        core.getServiceHelper().addListener((id, request, code, data, nested) -> {
            if (code == 0) results.add(request.getAction());
        });
        // As after a restart of the process: the dictionary is read back from the app's storage.
        core.loadCommonDictionary(new HashMap<>());
        // Changed after login, so the value 45 can only arrive through the service's own settings
        // fetch.
        CentralServerStandIn.setAppSetting("ALARMLIST_SCREENLOCK", "45");

        ServiceController<ObrazoForegroundService> service = Robolectric.buildService(ObrazoForegroundService.class, start).create().startCommand(0, 1);
        Notification persistent = Shadows.shadowOf(service.get()).getLastForegroundNotification();
        // The persistent notification names the logged-in user.
        assertEquals(app.getString(R.string.persistent_notification_title, "anna"), persistent.extras.getString(Notification.EXTRA_TEXT));
        waitUntil("the settings and beacon settings", () -> results.contains(GetAppSettingsCommand.class.getName())
                && results.contains(UpdateBeaconSettingsCommand.class.getName()));
        assertEquals("Light on", core.getString("camera_light_on"));
        assertEquals("45", core.getUserSettings().getAppSetting("ALARMLIST_SCREENLOCK").getDefaultValue());

        // Started again within 30 minutes: nothing is fetched.
        results.clear();
        service.startCommand(0, 2);
        // Empty pending queues for both commands show that the second start, well inside 30
        // minutes, queued no fetch.
        assertTrue(core.getServiceHelper().getPendingRequestsWithTheSameAction(GetAppSettingsCommand.class.getName()).isEmpty());
        assertTrue(core.getServiceHelper().getPendingRequestsWithTheSameAction(UpdateBeaconSettingsCommand.class.getName()).isEmpty());

        // Logging out stops it.
        openDrawerItem(main, "Log out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("logged out", () -> !core.getUserSettings().isLoginOn());
        // Logging out sent the service another start intent, which is delivered to the same
        // controller.
        Intent stop = started(ObrazoForegroundService.class, runStartedServices());
        service.withIntent(stop).startCommand(0, 3);
        // The service stopped itself in answer to that intent.
        assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void positionReportsRescheduleAndFetchAlarmsTheAppMissed() throws Exception {
        logInToMain("anna", "anna123");
        // Read before the first report so a changed LastUpdate proves the report reached the
        // server.
        String lastUpdate = respondent("anna").get("LastUpdate").getAsString();
        // The first report is due at once; the app has no alarms yet, so they are fetched.
        reportPosition();
        await("the alarms", () -> core.getRepository().getAlarmByServerId("1001") != null);
        assertNotEquals(lastUpdate, respondent("anna").get("LastUpdate").getAsString());
        // The next one comes 5 minutes on (REPORT_POSITION is no number: the default), less the
        // time given to a location fix.
        ShadowAlarmManager.ScheduledAlarm next = scheduledReport();
        // Milliseconds from now until the next report fires.
        long in = next.triggerAtTime - System.currentTimeMillis();
        // Allowed window: above 300,000 ms minus the location update interval minus 5,000 ms of
        // slack, and at most 300,000 ms.
        assertTrue(in > TimeUnit.MINUTES.toMillis(5) - LocationHelper.UPDATE_INTERVAL_IN_MILLISECONDS - 5000 && in <= TimeUnit.MINUTES.toMillis(5));

        // An alarm whose push never came: the server's last push is newer (its dates have whole
        // seconds), so the report fetches it.
        long fetched = core.getUserSettings().getAlarmsLastUpdatedDate().getTime();
        // Example: a fetch stamped 12,345,678 ms is second 12,345, so the wait lasts until the
        // clock reaches 12,346,000 ms, which puts the new alarm's server date in a later whole
        // second.
        waitUntil("the next second", () -> System.currentTimeMillis() / 1000 > fetched / 1000);
        String missed = CentralServerStandIn.raiseAlarm("1001", 2);
        // Firing the alarm starts a report; idling the looper for the update interval gives the
        // location step time to finish so the report is sent.
        alarms().fireAlarm(next);
        ShadowLooper.idleMainLooper(LocationHelper.UPDATE_INTERVAL_IN_MILLISECONDS, TimeUnit.MILLISECONDS);
        await("the missed alarm", () -> core.getRepository().getAlarmByServerId(missed) != null);
    }

    @Test
    public void aRejectedReportInTheBackgroundLogsOut() {
        logInToMain("anna", "anna123");
        reportPosition();
        await("the alarms", () -> core.getRepository().getAlarmByServerId("1001") != null);
        toBackground();
        // The report sent below is rejected because the server's sessions have expired.
        CentralServerStandIn.expireSessions();
        alarms().fireAlarm(scheduledReport());
        ShadowLooper.idleMainLooper(LocationHelper.UPDATE_INTERVAL_IN_MILLISECONDS, TimeUnit.MILLISECONDS);
        await("logged out", () -> !core.getUserSettings().isLoginOn());
        // Besides the login flag, the stored auth token is cleared.
        assertNull(core.getUserSettings().getAuthToken());
        // No more reports are scheduled.
        await("the reports unscheduled", () -> alarms().getScheduledAlarms().stream().noneMatch(a -> isReport(a)));
    }

    // ---- helpers

    private ShadowAlarmManager alarms() {
        // Robolectric's shadow of the platform AlarmManager, which lists the scheduled alarms and
        // can fire them.
        return Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static boolean isReport(ShadowAlarmManager.ScheduledAlarm alarm) {
        // An alarm is a report when its PendingIntent's saved intent targets
        // SyncLocationAlarmReceiver.
        return SyncLocationAlarmReceiver.class.getName().equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    private ShadowAlarmManager.ScheduledAlarm scheduledReport() {
        // The last matching alarm in the scheduled list is kept; the await repeats the scan until
        // one exists.
        ShadowAlarmManager.ScheduledAlarm[] found = new ShadowAlarmManager.ScheduledAlarm[1];
        await("the next report scheduled", () -> {
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
                if (isReport(alarm)) found[0] = alarm;
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent started(Class<?> service, List<Intent> intents) {
        // The last intent that targets the service is returned, so a later start replaces an
        // earlier one.
        Intent last = null;
        for (Intent intent : intents)
            if (intent.getComponent().getClassName().equals(service.getName())) last = intent;
        // Failing here names the service that was never started.
        if (last == null) throw new AssertionError(service.getSimpleName() + " not started");
        return last;
    }

}
