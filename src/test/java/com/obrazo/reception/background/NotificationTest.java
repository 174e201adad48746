package com.obrazo.reception.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Vibrator;

import com.obrazo.reception.command.GetAlarmsCommand;
import com.obrazo.reception.notification.flashlight.FlashlightController;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.stub.central.CentralServerStandIn;
import com.obrazo.reception.ui.activity.AlarmActivity;
import com.obrazo.reception.ui.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

/** Alarm notifications: the level's annoy run, tap and swipe. */
public class NotificationTest extends BackgroundTest {

    private static final String LEVEL1_SOUND = "android.resource://com.obrazo.reception/2131755554";
    private static final String LEVEL2_SOUND = "android.resource://com.obrazo.reception/2131755555";

    @Test
    public void eachLevelAnnoysWithItsSettings() {
        logInToMain("anna", "anna123");
        // The user turned the flash on for level 2 alarms (settings).
        core.getUserSettings().getUserPreferences().edit().putBoolean("key_camera_flash_2", true).apply();
        reportPosition();
        // Greta's fall alarm (level 2) and Johan's door alarm (level 1) are new: one summary,
        // and the higher level is the one that annoys: its sound on the alarm stream, loud even
        // in silent mode, vibration 0/500/500 repeated, the flash blinking 5 times.
        await("the level 2 annoy run", () -> ringtone() != null && ringtone().isPlaying() && vibrator().isVibrating() && flashlight().isBlinking());
        assertEquals(LEVEL2_SOUND, ringtone().getUri().toString());
        assertEquals(AudioAttributes.USAGE_ALARM, ringtone().getAudioAttributes().getUsage());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // For level 2 the alarm stream is raised to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertArrayEquals(new long[]{0, 500, 500}, vibrator().getPattern());
        // A repeat index of 0 loops the pattern from its start until the run stops.
        assertEquals(0, vibrator().getRepeat());
        assertEquals(5, flashlight().getFlashingLimitNumber());
        // Two lines, because both new alarms are in the one summary.
        assertEquals(2, summary().extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        // After 7 s the run stops.
        await("the end of the run", () -> ringtone() == null && !vibrator().isVibrating());

        // A reminder notifies Johan's level 1 alarm again: the level 1 sound, no flash. Level 1
        // doesn't force the alarm stream, so it is heard only with the ringer on (the host's is off).
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Cleared so that a blink left from the level 2 run can't satisfy the check below.
        flashlight().stopBlinking();
        // The reminder's Argument is the server id of the alarm it notifies again.
        push("{\"Command\":\"reminder\",\"PushId\":\"p-remind\",\"Argument\":\"1005\"}");
        await("the level 1 annoy run", () -> ringtone() != null && ringtone().isPlaying());
        assertEquals(LEVEL1_SOUND, ringtone().getUri().toString());
        assertFalse(flashlight().isBlinking());

        // A level 0 alarm is stored but gets no notification.
        String quiet = CentralServerStandIn.raiseAlarm("1005", 0);
        alarmPush("p-quiet", quiet, "Johan Alm", "504", 0, "11");
        // Waiting for the refetch too means any notification it would make already exists.
        await("the level 0 alarm stored and the list refetched", () -> core.getRepository().getAlarmByServerId(quiet) != null
                && core.getServiceHelper().getPendingRequestsWithTheSameAction(GetAlarmsCommand.class.getName()).isEmpty());
        Alarm alarm = core.getRepository().getAlarmByServerId(quiet);
        // Runs any service still queued before asserting that no notification was made.
        runStartedServices();
        assertNull(core.getRepository().getAlarmNotificationByAlarmId(alarm.getId()));
        // Still two lines, because the level 0 alarm didn't join the summary.
        assertEquals(2, summary().extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
    }

    @Test
    public void swipeMarksTheAlarmCancelledAndTapOpensIt() throws Exception {
        MainActivity main = logInToMain("anna", "anna123");
        reportPosition();
        await("the summary", () -> summary() != null);
        // Swiping the summary cancels every alarm in it: no notification is left to come back.
        summary().deleteIntent.send();
        // Every alarm notification is cancelled, not only the summary.
        await("all cancelled", () -> core.getRepository().getAllNotCanceledAlarmNotifications().isEmpty());

        // A new alarm alone gets its own notification, and so does the next once the first is swiped.
        Alarm first = newAlarm("p-first");
        // A lone notification is keyed by the hash code of its alarm's server id.
        Notification firstNotification = notifications().getNotification(first.getServerId().hashCode());
        firstNotification.deleteIntent.send();
        await("the first cancelled", () -> core.getRepository().getAllNotCanceledAlarmNotifications().isEmpty());
        Alarm second = newAlarm("p-second");
        // Only one alarm is uncancelled, so there is no summary.
        assertNull(summary());
        // Each alarm's swipe is its own: the second notification leaves the first one's working.
        assertFalse(Shadows.shadowOf(firstNotification.deleteIntent).isCanceled());

        // A tap cancels the notification and opens the main screen with the alarm on top.
        List<Intent> opened = tap(notifications().getNotification(second.getServerId().hashCode()));
        // The tap cancels the notification asynchronously.
        await("the notification gone", () -> notifications().getNotification(second.getServerId().hashCode()) == null);
        assertTrue(core.getRepository().getAlarmNotificationByAlarmId(second.getId()).getCanceled());
        // Two intents: the main screen below the alarm screen, as one activity stack.
        assertEquals(2, opened.size());
        assertEquals(MainActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals(AlarmActivity.class.getName(), opened.get(1).getComponent().getClassName());
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, opened.get(1)).setup().get();
        assertEquals("Greta Holm", alarm.getSupportActionBar().getTitle());
    }

    // ---- helpers

    /** A device raises an alarm like Greta's; its push arrives; returns it once notified. */
    private Alarm newAlarm(String pushId) {
        String id = CentralServerStandIn.raiseAlarm("1001", 2);
        alarmPush(pushId, id, "Greta Holm", "501", 2, "10");
        await("the notification of " + id, () -> notifications().getNotification(id.hashCode()) != null);
        return core.getRepository().getAlarmByServerId(id);
    }

    private ShadowVibrator vibrator() {
        return Shadows.shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** The sound the annoy run is playing (the manager keeps it while it plays). */
    private Ringtone ringtone() {
        // Read by field name, so renaming the field breaks this helper. The field is null when no
        // sound plays.
        return ReflectionHelpers.getField(core.getObrazoNotificationManager(), "currentRingtone");
    }

    /** The flash blinker of the annoy run (the host has no camera with a flash, so the torch itself stays dark). */
    private FlashlightController flashlight() {
        // Read by field name, so it must match the manager's field.
        return ReflectionHelpers.getField(core.getObrazoNotificationManager(), "flashlightController");
    }
}
