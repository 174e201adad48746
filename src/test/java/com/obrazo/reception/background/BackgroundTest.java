package com.obrazo.reception.background;

import static org.junit.Assert.assertThrows;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrazo.reception.AppTestCase;
import com.obrazo.reception.location.LocationHelper;
import com.obrazo.reception.notification.AlarmNotificationBroadcastReceiver;
import com.obrazo.reception.push.SkyresponseFirebaseListenerService;
import com.obrazo.reception.stub.central.CentralServerStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/** What the background job tests share: pushes, the position report, notifications. */
public abstract class BackgroundTest extends AppTestCase {

    /**
     * An annoy run (7 s on the notification manager's own thread) ends within its test: it reads
     * the logged-in user's settings, which the next test's fresh app doesn't have.
     */
    @After
    public void annoyRunEnds() throws InterruptedException {
        Handler annoy = ReflectionHelpers.getField(core.getObrazoNotificationManager(), "notificationHandler");
        // Drops every step of a run that is still queued, so no more of it starts after the test.
        annoy.removeCallbacksAndMessages(null);
        CountDownLatch idle = new CountDownLatch(1);
        // The handler runs its posts in order, so this one runs only after the step in progress.
        // The 10 s wait covers the 7 s run and returns without failing if it times out.
        annoy.post(idle::countDown);
        idle.await(10, TimeUnit.SECONDS);
    }

    /** A push as Firebase hands it to the app: the data map with the server's "message". */
    protected void push(String message) {
        // create() runs onCreate before the message is delivered, as the system does for a
        // service.
        SkyresponseFirebaseListenerService service = Robolectric.buildService(SkyresponseFirebaseListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("central@fcm.googleapis.com").setData(Map.of("message", message)).build());
    }

    /** An alarm push for the server's alarm, as the server sends it. */
    protected void alarmPush(String pushId, String alarmId, String name, String userId, int level, String group) {
        // The values go into the JSON unescaped, so they must not contain quotes or backslashes.
        // Level is a number, and Active is always true.
        push("{\"Command\":\"alarm\",\"PushId\":\"" + pushId + "\",\"Argument\":\"" + alarmId + "\",\"Name\":\"" + name + "\",\"UserId\":\""
                + userId + "\",\"Level\":" + level + ",\"Active\":true,\"RespondentGroup\":\"" + group + "\"}");
    }

    /**
     * The position report that is due fires (the first one at once after login: it fetches the
     * alarms); no fix comes (the fused location provider needs Google Play services), so the
     * receiver reports after its wait.
     */
    protected void reportPosition() {
        fireDueAlarms();
        // Advancing the main looper by one update interval lets the receiver's wait for a fix run
        // out.
        ShadowLooper.idleMainLooper(LocationHelper.UPDATE_INTERVAL_IN_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    /** Waits, running the IntentServices the app starts meanwhile. */
    protected void await(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            // Started services run on each poll, because the condition may depend on the work they
            // do.
            runStartedServices();
            return condition.getAsBoolean();
        });
    }

    protected ShadowNotificationManager notifications() {
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The group summary of the new alarms, or null. */
    protected Notification summary() {
        // The summary's notification id is the hash code of its group key.
        return notifications().getNotification("group_key_new_alarms".hashCode());
    }

    /**
     * Android delivers the tapped notification's broadcast to its receiver; the activity stack the
     * receiver starts is taken down here (Robolectric records no stack started outside an activity).
     */
    protected List<Intent> tap(Notification notification) {
        List<Intent> started = new ArrayList<>();
        Context host = new ContextWrapper(app) {
            @Override
            public int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user) {
                // The intents are recorded instead of started.
                started.addAll(Arrays.asList(intents));
                return 0;
            }
        };
        // The content PendingIntent's saved intent is the broadcast that a tap delivers.
        new AlarmNotificationBroadcastReceiver().onReceive(host, Shadows.shadowOf(notification.contentIntent).getSavedIntent());
        return started;
    }

    /** The next activity of that class the app started (others started before it are passed over), or null. */
    protected Intent nextStarted(Class<?> activity) {
        Intent next;
        // Each call takes one intent off the queue, so the skipped ones are consumed too.
        while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null)
            if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) return next;
        return null;
    }

    /** The action ends inside the Twilio Voice SDK's method, which can't run its native engine here. */
    protected static void stopsInTheSdk(String sdkMethod, ThrowingRunnable action) {
        // Any Throwable is accepted, errors included; only the frame it was thrown through
        // matters.
        Throwable stop = assertThrows(Throwable.class, action);
        for (StackTraceElement frame : stop.getStackTrace())
            if ((frame.getClassName() + "." + frame.getMethodName()).equals(sdkMethod)) return;
        throw new AssertionError("expected to stop in " + sdkMethod, stop);
    }

    /** A respondent as the server knows them. */
    protected static JsonObject respondent(String username) {
        for (JsonElement e : CentralServerStandIn.state("respondents").getAsJsonArray())
            if (e.getAsJsonObject().get("Username").getAsString().equals(username)) return e.getAsJsonObject();
        throw new AssertionError("no respondent " + username);
    }
}
