/*
 * Posts and cancels the app's Android notifications for alarms, plain messages, auth errors and
 * high warnings, and drives the audible alerting for alarms on a background thread. Alarm
 * notifications are posted one by one or folded into one group summary whose id comes from the
 * group key. A queued message carrying the alarm makes NotificationHandler play a ringtone,
 * vibrate and blink the flashlight for a fixed time, then stop. The public cancel methods and the
 * handler share currentRingtone, the vibrator and the current ringtone id, and guard them by
 * locking on the handler object. All five notification channels are created in the constructor
 * before any builder names one.
 */
package com.obrazo.reception.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.notification.alarmlevel.AlarmLevel;
import com.obrazo.reception.notification.alarmlevel.AlarmLevelFactory;
import com.obrazo.reception.notification.flashlight.FlashlightController;
import com.obrazo.reception.notification.flashlight.FlashlightControllerAndroidLollipop;
import com.obrazo.reception.notification.flashlight.FlashlightControllerAndroidM;
import com.obrazo.reception.notification.flashlight.FlashlightControllerAndroidPreLollipop;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.AlarmNotification;
import com.obrazo.reception.storage.database.greeendao.User;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.util.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.greendao.DaoException;

public class ObrazoNotificationManager {
    /**
     * Milliseconds the annoy handler sleeps between starting and stopping sound and vibration.
     * SHORT_TIME_ANNOYING replaces it when no ringtone was started and the
     * vibration-only-during-call rule is on.
     */
    public final static int TIME_ANNOYING = 7000;
    public final static int SHORT_TIME_ANNOYING = 1000;
    /**
     * Tick, sleep and count are passed unchanged to the flashlight controller's setBlinking.
     */
    private static final int TIME_FLASHING_TICK = 900;
    private static final int TIME_FLASHING_SLEEP = 200;
    private static final int FLASHING_NUMBER = 5;
    /**
     * Pattern of delay, on and off. Vibrating with repeat index 0 loops it from the start, giving
     * 500 on and 500 off until vibrator.cancel is called.
     */
    private static final long[] VIBRATOR_PATTERN = new long[]{0, 500, 500};
    private ObrazoLogger LOG = ObrazoLogger.getLogger("ObrazoNotificationManager");
    /**
     * Handler on a dedicated background HandlerThread. Annoy requests are queued to it, and the
     * object itself is the monitor that guards currentRingtone and the vibrator between that
     * thread and callers.
     */
    private final Handler notificationHandler;
    /**
     * Derived from the group key's hashCode in updateGroupNotificationKey. It serves both as the
     * summary's notification id and as the request code of the summary's content intent.
     */
    private int groupNewAlarmsNotificationId;
    private final static String GROUP_KEY_NEW_ALARMS = "group_key_new_alarms";
    private final static String NOTIFICATION_CHANNEL_HIGH_PRIORITY_ALARMS = "NOTIFICATION_CHANNEL_HIGH_PRIORITY_ALARMS";
    private final static String NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS = "NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS";
    private final static String NOTIFICATION_CHANNEL_HIGH_WARNING = "NOTIFICATION_CHANNEL_HIGH_WARNING";
    private final static String NOTIFICATION_CHANNEL_MESSAGE = "NOTIFICATION_CHANNEL_MESSAGE";
    private final static String NOTIFICATION_CHANNEL_SILENT_MESSAGE = "NOTIFICATION_CHANNEL_SILENT_MESSAGE";


    private AlarmLevelFactory alarmLevelFactory;
    private FlashlightController flashlightController;
    private Context context;
    private Vibrator vibrator;
    private String groupNotificationKey;
    /**
     * 24-hour time appended to alarm lines; a server time of 14:05 adds " 14:05".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Notification id whose alert the handler last set up. It is volatile because it is written on
     * the handler thread and compared in cancelNotificationForAlarm on the caller's thread.
     */
    private volatile int currentRingtoneNotificationId;
    /**
     * Assigned and cleared only while holding the notificationHandler lock; null when nothing is
     * playing.
     */
    private Ringtone currentRingtone;
    private NotificationManagerCompat notificationManager;
    private AudioManager audioManager;
    /**
     * Texts of non-silent messages shown through showMessage. updateGroupNotification keeps them
     * so it can repost them silently after its cancelAll.
     */
    private List<String> listMessageNotification = new ArrayList<>();

    /**
     * The request is stored on API 26 and later, the listener on API 21 to 25. abandonAudioFocus
     * releases whichever one is held.
     */
    private AudioFocusRequest audioFocusRequest;
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    @Inject
    MainActivityRouter mainActivityRouter;

    /**
     * Injection runs first, so mainActivityRouter is set before any message method needs it. The
     * flashlight controller is picked by API level: 23 and up, 21 to 22, or older. On API 26 and
     * up, creating a channel whose id already exists leaves its sound, vibration and light
     * settings unchanged, so edits to the channel setup below only reach new installs.
     */
    public ObrazoNotificationManager(Context context) {
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(context);
        this.alarmLevelFactory = new AlarmLevelFactory(context);
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        updateGroupNotificationKey(GROUP_KEY_NEW_ALARMS);
        this.vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));

        if (Build.VERSION.SDK_INT >= 23) {
            flashlightController = new FlashlightControllerAndroidM(context);
        } else if (Build.VERSION.SDK_INT >= 21) {
            flashlightController = new FlashlightControllerAndroidLollipop(context);
        } else {
            flashlightController = new FlashlightControllerAndroidPreLollipop(context);
        }
        initHighPriorityAlarmNotificationChannel();
        initLowPriorityAlarmNotificationChannel();
        initMessageNotificationChannel();
        initSilentMessageNotificationChannel();
        initHighWarningNotificationChannel();

        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not alive.
        HandlerThread handlerThread = new HandlerThread(getClass().getCanonicalName(), Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        this.notificationHandler = new NotificationHandler(handlerThread.getLooper());
    }

    private String getGroupNotificationKey() {
        return groupNotificationKey;
    }

    /**
     * Changing the key also changes groupNewAlarmsNotificationId. A summary posted under the old
     * key is then out of reach of cancelGroupNotificationForNewAlarms.
     */
    public void updateGroupNotificationKey(String notificationkey) {
        this.groupNotificationKey = notificationkey;
        this.groupNewAlarmsNotificationId = notificationkey.hashCode();
    }

    /**
     * Merges the already shown alarms (others) with the new ones, refreshes the group summary,
     * then either posts one notification or starts annoying. Sound is requested only when the new
     * list is non-empty. Example: one other and two new alarms give three entries, so the summary
     * is posted and only the highest-level new alarm is annoyed. No others and one new alarm give
     * one entry, so that alarm gets its own notification with sound.
     */
    public void addNotificationForAlarms(List<AlarmNotification> alarmNotificationList, List<AlarmNotification> othersAlarmNotificationList) {
        List<AlarmNotification> allAlarmNotificationList = new ArrayList<>();
        // Others are added first and the new alarms after them, so the combined list reads others
        // then new.
        if (othersAlarmNotificationList != null && othersAlarmNotificationList.size() > 0) {
            allAlarmNotificationList.addAll(othersAlarmNotificationList);
        }
        if (alarmNotificationList != null && alarmNotificationList.size() > 0) {
            allAlarmNotificationList.addAll(alarmNotificationList);
        }
        // getGroupNotification may prune this combined list of entries without an alarm or user,
        // so the size check below sees the pruned size.
        updateGroupNotification(allAlarmNotificationList, (alarmNotificationList != null && alarmNotificationList.size() > 0) ? true : false);
        // With exactly one entry no summary is shown, so the alarm needs its own notification.
        if (allAlarmNotificationList.size() == 1) {

            // Already known alarms are built without sound, which also keeps getNotification from
            // queueing an annoy for them.
            if (othersAlarmNotificationList != null && othersAlarmNotificationList.size() > 0) {
                for (AlarmNotification alarmNotification : othersAlarmNotificationList) {
                    Notification notification = getNotification(alarmNotification, false);
                    if (notification != null) {
                        LOG.trace("notificationManager.notify id:" + alarmNotification.getAndroidNotificationId());

                        logDNDAndSoundStatus();

                        notificationManager.notify(
                                alarmNotification.getAndroidNotificationId(), notification);
                    }
                }

            }
            // New alarms are built with sound, and getNotification itself queues the annoy
            // message.
            if (alarmNotificationList != null && alarmNotificationList.size() > 0) {

                for (AlarmNotification alarmNotification : alarmNotificationList) {
                    Notification notification = getNotification(alarmNotification, true);
                    if (notification != null) {
                        LOG.trace("notificationManager.notify id:" + alarmNotification.getAndroidNotificationId());
                        logDNDAndSoundStatus();
                        notificationManager.notify(
                                alarmNotification.getAndroidNotificationId(), notification);
                    }
                }

            }

        } else {
            // With zero or several entries no single notification is posted here, and only new
            // alarms can start sound, vibration and flashing.
            if (alarmNotificationList != null && alarmNotificationList.size() > 0) {
                Integer level = null;
                AlarmNotification alarmNotificationToAnnoy = null;
                // Picks the new alarm with the highest level and skips entries with no alarm. An
                // alarm whose level is null takes over unconditionally and counts as level 2 for
                // later comparisons. Example: levels 1, 3, null, 4 go to 1, then 3, then the null
                // one as 2, then 4, so the last alarm is chosen.
                for (AlarmNotification alarmNotification : alarmNotificationList) {
                    if (alarmNotification.getAlarm() != null) {
                        if (alarmNotification.getAlarm().getLevel() != null) {
                            if (level == null) {
                                level = alarmNotification.getAlarm().getLevel();
                                alarmNotificationToAnnoy = alarmNotification;
                            } else if (level < alarmNotification.getAlarm().getLevel()) {
                                level = alarmNotification.getAlarm().getLevel();
                                alarmNotificationToAnnoy = alarmNotification;
                            }
                        } else {
                            level = 2;
                            alarmNotificationToAnnoy = alarmNotification;
                        }
                    }
                }
                // Null when no new entry had an alarm attached; annoy then only logs.
                annoy(alarmNotificationToAnnoy);
            }
        }
    }

    /**
     * Posts the alarm's own notification under its id, replacing any shown with that id. With
     * playPhoneSound true, getNotification also queues an annoy. A null result (no alarm, no user,
     * or a load failure) posts nothing.
     */
    public void addNotificationForAlarmIfThereAreNotOtherActiveAlarmNotifications(AlarmNotification alarmNotification, boolean playPhoneSound) {
        Notification notification = getNotification(alarmNotification, playPhoneSound);
        if (notification != null) {
            LOG.trace("single notificationManager cancel and notify id:" + alarmNotification.getAndroidNotificationId());
            logDNDAndSoundStatus();
            notificationManager.notify(alarmNotification.getAndroidNotificationId(), notification);
        }
    }

    /**
     * Shows the summary only for more than one entry. Otherwise, or when building yields null, any
     * posted summary is canceled. The list passed in is modified by getGroupNotification, which
     * drops entries without an alarm or user.
     */
    public void updateGroupNotification(List<AlarmNotification> alarmNotificationList, boolean playPhoneSound) {
        if (alarmNotificationList.size() > 1) {
            Notification groupNotification = getGroupNotification(alarmNotificationList, playPhoneSound);
            if (groupNotification != null) {
                LOG.trace("notificationManager.notify group notification id:" + groupNewAlarmsNotificationId + ",isSound:" + playPhoneSound + ", summaryNotification.toString():" + groupNotification.toString());
                // Keeps only the messages for which isMessageNotificationVisible still finds
                // showMessage's PendingIntent.
                if (listMessageNotification.size() > 0) {
                    List<String> validMessages = new ArrayList<>();
                    for (String message : listMessageNotification) {
                        if (isMessageNotificationVisible(message.hashCode())) {
                            validMessages.add(message);
                        }
                    }
                    listMessageNotification = validMessages;
                }

                // cancelAll removes every notification of the app, including individual alarm
                // notifications and messages. The summary and the kept messages are posted again
                // right after.
                notificationManager.cancelAll();
                logDNDAndSoundStatus();

                notificationManager.notify(groupNewAlarmsNotificationId, groupNotification);
                // Messages are reposted silently, which also keeps showMessage from adding them to
                // the list a second time.
                for (String message : listMessageNotification) {
                    showMessage(message, true);
                }
            } else {
                cancelGroupNotificationForNewAlarms();
            }
        } else {
            cancelGroupNotificationForNewAlarms();
        }
    }

    /**
     * Removes the alarm's notification and, when withCancelAnnoying is set, its queued annoy
     * messages. Ringtone and vibration stop only if the last alert set up belongs to this id, so
     * canceling another alarm leaves a playing one alone. The flashlight is stopped whenever
     * withCancelAnnoying is true.
     */
    public void cancelNotificationForAlarm(AlarmNotification alarmNotification, boolean withCancelAnnoying) {
        if (alarmNotification != null) {
            LOG.trace("cancelNotificationForAlarm id:" + alarmNotification.getAndroidNotificationId() + ",cancelAnnoying:" + withCancelAnnoying);
            notificationManager.cancel(alarmNotification.getAndroidNotificationId());
            if (withCancelAnnoying) {
                // removeMessages drops only queued requests with this id. A request already being
                // handled goes on until its own sleep ends, and the locked section below is what
                // stops its sound.
                notificationHandler.removeMessages(alarmNotification.getAndroidNotificationId());
                // The lock keeps this check from interleaving with the handler setting up or
                // stopping a ringtone.
                synchronized (notificationHandler) {
                    LOG.trace("cancelNotificationForAlarm, currentRingtoneNotificationId:" + currentRingtoneNotificationId + ", alarmNotification id:" + alarmNotification.getAndroidNotificationId());
                    if (currentRingtoneNotificationId == alarmNotification.getAndroidNotificationId()) {
                        stopPlayRingtone();
                        vibrator.cancel();
                    }
                }
                if (flashlightController != null) {
                    flashlightController.stopBlinking();
                }
            }
        } else {
            LOG.trace("cancelNotificationForAlarm:null");
        }
    }

    /**
     * Clears every notification of the app, stops sound, vibration and flashing, and discards all
     * queued annoy messages. A request already in its sleep still finishes it.
     */
    public void cancelAllNotifications() {
        LOG.trace("cancell All");

        notificationManager.cancelAll();
        synchronized (notificationHandler) {
            stopPlayRingtone();
            vibrator.cancel();
        }
        if (flashlightController != null) {
            flashlightController.stopBlinking();
        }
        // A null token removes all callbacks and messages of this handler.
        notificationHandler.removeCallbacksAndMessages(null);

    }

    private PendingIntent getDeleteIntent(long alarmId) {
        Intent deleteIntent = new Intent(context, DeleteNotificationBroadcastReceiver.class);
        deleteIntent.putExtra(AlarmNotificationService.ALARM_ID, alarmId);
        // The alarm id is the request code, so each alarm keeps its own delete intent and creating
        // one does not cancel another alarm's.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) alarmId, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Collects alarm ids for the summary's delete broadcast and, as a side effect, removes entries
     * without an alarm from the caller's list. Returns null when nothing is left. Request code 0
     * with FLAG_CANCEL_CURRENT makes each new summary replace the previous summary's delete
     * intent.
     */
    private PendingIntent getDeleteIntentForGroupNotification(List<AlarmNotification> alarmNotificationList) {
        Intent deleteIntent = new Intent(context, DeleteNotificationBroadcastReceiver.class);
        ArrayList<Long> alarmIdList = new ArrayList<>();
        Iterator<AlarmNotification> iterator = alarmNotificationList.iterator();
        while (iterator.hasNext()) {
            AlarmNotification alarmNotification = iterator.next();
            if (alarmNotification.getAlarm() != null) {
                alarmIdList.add(alarmNotification.getAlarm().getId());
            } else {
                LOG.trace("getdeleteintentforgroupnotification remove alarmnotification because alarm == null");
                iterator.remove();
            }
        }
        if (alarmNotificationList.size() == 0) {
            return null;
        }
        deleteIntent.putExtra(AlarmNotificationService.ALARMS_ID_LIST, alarmIdList);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Content intent for a single alarm, keyed by its notification id. Without an update flag, an
     * existing PendingIntent for the same id and receiver is returned unchanged, because extras
     * are not part of PendingIntent matching.
     */
    private PendingIntent getPendingIntent(int androidId, long alarmId) {
        Intent intent = new Intent(context, AlarmNotificationBroadcastReceiver.class);
        intent.putExtra(AlarmNotificationService.ALARM_ID, alarmId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, androidId, intent, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Prunes like the delete intent, but uses the group notification id as request code, and
     * FLAG_UPDATE_CURRENT writes the new id list into any existing intent instead of replacing it.
     */
    private PendingIntent getPendingIntentForGroupNotification(List<AlarmNotification> alarmNotificationList) {
        Intent intent = new Intent(context, AlarmNotificationBroadcastReceiver.class);
        ArrayList<Long> alarmIdList = new ArrayList<>();
        Iterator<AlarmNotification> iterator = alarmNotificationList.iterator();
        while (iterator.hasNext()) {
            AlarmNotification alarmNotification = iterator.next();
            if (alarmNotification.getAlarm() != null) {
                alarmIdList.add(alarmNotification.getAlarm().getId());
            } else {
                LOG.trace("getPendingIntentForGroupNotification remove alarmnotification because alarm == null");
                iterator.remove();
            }
        }
        if (alarmNotificationList.size() == 0) {
            return null;
        }
        intent.putExtra(AlarmNotificationService.ALARMS_ID_LIST, alarmIdList);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, groupNewAlarmsNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Queues one annoy request on the handler thread. what carries the notification id, used later
     * to match and cancel the request, and obj carries the alarm whose level and sound drive the
     * alert. Requests run one after another, and each blocks the thread for the annoy time.
     */
    private void annoy(AlarmNotification alarmNotificationToAnnoy) {
        if (alarmNotificationToAnnoy != null) {
            Message message = new Message();
            message.what = alarmNotificationToAnnoy.getAndroidNotificationId();
            message.obj = alarmNotificationToAnnoy.getAlarm();
            notificationHandler.sendMessage(message);
        } else {
            LOG.trace("annoy is called with alarmNotification is equals null");
        }
    }

    /**
     * FLAG_NO_CREATE makes getActivity return null instead of creating an intent. This reports
     * whether the PendingIntent from showMessage for this hash still exists. It matches because
     * showMessage uses the same request code and router intent, and intent flags and extras are
     * not compared.
     */
    public boolean isMessageNotificationVisible(int messageHashCode) {
        Intent intent = mainActivityRouter.prepareStartIntent(context);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, messageHashCode, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds the single-alarm notification, or returns null when there is no alarm, no user, or
     * loading fails. With isSound true it also queues an annoy for this alarm, so each call with
     * sound starts a new alert.
     */
    private Notification getNotification(AlarmNotification alarmNotification, boolean isSound) {
        LOG.trace("getNotification, isAnnoying:" + isSound);
        try {
            if (alarmNotification.getAlarm() != null) {
                User user = alarmNotification.getAlarm().getUser();
                // Without a user there is no name for the text, so nothing is shown for this
                // alarm.
                if (user == null) {
                    return null;
                }
                String timeTail = "";
                if (alarmNotification.getAlarm().getServerAlarmTime() != null) {
                    timeTail = " " + dateFormat.format(alarmNotification.getAlarm().getServerAlarmTime());
                }


                boolean addBigText = false;
                String message = "";

                // In Corridor mode the low-priority channel is always used. Otherwise the
                // high-priority channel is used when sound is wanted and the low one when it is
                // not.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context, ObrazoCore.getInstance().getOperatingMode() == OperatingMode.Corridor ? NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS : (isSound ? NOTIFICATION_CHANNEL_HIGH_PRIORITY_ALARMS : NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS))
                                .setContentTitle(
                                        context.getResources().getQuantityString(R.plurals.notification_title_about_new_alarm, 1)
                                )
                                .setSmallIcon(
                                        R.drawable.notification_icon
                                )
                                .setColor(ContextCompat.getColor(context, R.color.primary))
                                .setCategory(NotificationCompat.CATEGORY_ALARM)
                                .setAutoCancel(false)
                                .setContentIntent(getPendingIntent(alarmNotification.getAndroidNotificationId(), alarmNotification.getAlarm().getId()))
                                .setDeleteIntent(getDeleteIntent(alarmNotification.getAlarm().getId()));

                // Assigned alarms replace the default color with a theme color looked up by alarm
                // type.
                if (alarmNotification.getAlarm().getCategory() == AlarmCategory.AlarmAssigned.getValue()) {
                    mBuilder.setColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, alarmNotification.getAlarm().getType(), "primary_assigned_alarm")));
                }
                // Text is the name, then ": call message" if present, then ": location" if
                // present. Example: call message "Help", location "Room 4" and time 14:05 give
                // content text "<name>: Help: Room 4 14:05", and the big text has the same words
                // without the time.
                if (!TextUtils.isEmpty(alarmNotification.getAlarm().getCallMessage())) {
                    addBigText = true;
                    message = user.getName() + ": " + alarmNotification.getAlarm().getCallMessage();
                } else {
                    message = user.getName();
                }


                if (!TextUtils.isEmpty(alarmNotification.getAlarm().getLastlocation())) {
                    addBigText = true;
                    message = message + ": " + alarmNotification.getAlarm().getLastlocation();
                }
                // Big text is added only when a call message or location lengthened the text past
                // the bare name.
                if (addBigText) {
                    mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message));
                }
                mBuilder.setContentText(message + timeTail);
                // Before API 26 the priority and defaults set here decide how intrusive the
                // notification is. From 26 on, the channel chosen above decides.
                if (isSound) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                        int defaults = 0;
                        defaults = defaults | Notification.DEFAULT_LIGHTS;
                        defaults = defaults | Notification.DEFAULT_VIBRATE;
                        mBuilder.setDefaults(defaults);
                    }
                    // The annoy is queued before build returns, so the handler may start alerting
                    // before the caller posts the notification.
                    annoy(alarmNotification);

                }
                return mBuilder.build();
            }
            return null;
        } catch (DaoException ex) {
            LOG.trace("getNotification daoexception", ex);
            return null;
        } catch (NullPointerException nullPointerException) {
            LOG.trace("getNotification NullPointerException", nullPointerException);
            return null;
        }

    }

    /**
     * Builds the group summary with one inbox line per alarm, made of name plus time. Every entry
     * without an alarm or user is removed from the caller's list, and the plural title uses the
     * size after pruning. Returns null if nothing is left or either intent is null. The intent
     * helpers prune the same list again, which changes nothing here because entries without an
     * alarm are already gone.
     */
    private Notification getGroupNotification(List<AlarmNotification> alarmNotificationList, boolean isSound) {
        try {
            NotificationCompat.InboxStyle inboxStyle =
                    new NotificationCompat.InboxStyle();
            Iterator<AlarmNotification> iterator = alarmNotificationList.iterator();
            while (iterator.hasNext()) {
                AlarmNotification alarmNotification = iterator.next();
                if (alarmNotification.getAlarm() != null) {
                    User user = alarmNotification.getAlarm().getUser();
                    if (user != null) {
                        String timeTail = "";
                        if (alarmNotification.getAlarm().getServerAlarmTime() != null) {
                            timeTail = " " + dateFormat.format(alarmNotification.getAlarm().getServerAlarmTime());
                        }
                        inboxStyle.addLine(user.getName() + timeTail);
                    } else {
                        LOG.trace("remove alarmnotification because user == null");
                        iterator.remove();
                    }
                } else {
                    LOG.trace("remove alarmnotification because alarm == null");
                    iterator.remove();
                }
            }
            if (alarmNotificationList.size() == 0) {
                return null;
            }
            inboxStyle.setBigContentTitle(
                    context.getResources().getQuantityString(R.plurals.notification_title_about_new_alarm, alarmNotificationList.size(), alarmNotificationList.size())
            );
            PendingIntent pendingIntent = getDeleteIntentForGroupNotification(alarmNotificationList);
            if (pendingIntent == null) {
                return null;
            }
            PendingIntent pendingIntent1 = getPendingIntentForGroupNotification(alarmNotificationList);
            if (pendingIntent1 == null) {
                return null;
            }
            // Channel choice matches single notifications. setGroupSummary marks this as the
            // summary for the current group key.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, ObrazoCore.getInstance().getOperatingMode() == OperatingMode.Corridor ? NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS : (isSound ? NOTIFICATION_CHANNEL_HIGH_PRIORITY_ALARMS : NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS))
                            .setContentTitle(
                                    context.getResources().getQuantityString(R.plurals.notification_title_about_new_alarm, alarmNotificationList.size(), alarmNotificationList.size())
                            )
                            .setSmallIcon(
                                    R.drawable.notification_icon
                            )
                            .setColor(ContextCompat.getColor(context, R.color.primary))
                            .setStyle(inboxStyle)
                            .setAutoCancel(false)
                            .setCategory(NotificationCompat.CATEGORY_ALARM)
                            .setGroup(getGroupNotificationKey())
                            .setDeleteIntent(pendingIntent)
                            .setContentIntent(pendingIntent1)
                            .setGroupSummary(true);
            if (isSound) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                    int defaults = 0;
                    defaults = defaults | Notification.DEFAULT_LIGHTS;
                    defaults = defaults | Notification.DEFAULT_VIBRATE;
                    mBuilder.setDefaults(defaults);

                }

            }
            return mBuilder.build();
        } catch (DaoException ex) {
            LOG.trace("getGroupNotification daoexception", ex);
            return null;
        } catch (NullPointerException nullPointerException) {
            LOG.trace("getGroupNotification NullPointerException", nullPointerException);
            return null;
        }
    }

    /**
     * Cancels only the summary id derived from the current group key.
     */
    public void cancelGroupNotificationForNewAlarms() {
        LOG.trace("cancelGroupNotificationForNewAlarms id:" + groupNewAlarmsNotificationId);
        notificationManager.cancel(groupNewAlarmsNotificationId);
    }

    /**
     * Shows a message that opens the main activity in a new, cleared task. The text's hashCode is
     * both notification id and request code, so showing the same text again replaces the earlier
     * notification. Non-silent messages use the sounding channel and are remembered for reposting.
     */
    public void showMessage(String message, boolean silent) {
        Intent intent = mainActivityRouter.prepareStartIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("message", message);
        int messageHashcode = message.hashCode();
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, messageHashcode, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, silent ? NOTIFICATION_CHANNEL_SILENT_MESSAGE : NOTIFICATION_CHANNEL_MESSAGE)
                        .setContentTitle(
                                context.getString(R.string.app_name)
                        )
                        .setContentText(
                                message
                        )
                        .setSmallIcon(
                                R.drawable.notification_icon
                        )
                        .setColor(ContextCompat.getColor(context, R.color.primary))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        if (!silent) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mBuilder.setSound(RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION)
                );
                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                int defaults = 0;
                defaults = defaults | Notification.DEFAULT_LIGHTS;
                defaults = defaults | Notification.DEFAULT_VIBRATE;
                mBuilder.setDefaults(defaults);
            }
            // Added on every non-silent call. Equal texts share one notification id, so reposting
            // them still shows one notification.
            listMessageNotification.add(message);
        }
        Notification notification = mBuilder.build();
        LOG.trace("showMessage, message:" + message + ", isSilent:" + silent);
        logDNDAndSoundStatus();
        notificationManager.notify(
                messageHashcode,
                notification);
    }

    /**
     * Tapping opens LoginActivity with SINGLE_TOP and REORDER_TO_FRONT, so an existing instance is
     * reused where the system allows. The message fills title, text and big text, and the id is
     * its hashCode. Before API 26 the default notification sound is set on the builder.
     */
    public void showAuthErrorMessage(String message) {
        Intent intent = LoginActivity.prepareStartIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        int messageHashcode = message.hashCode();
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, messageHashcode, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_MESSAGE)
                        .setContentTitle(
                                message
                        )
                        .setContentText(
                                message
                        )
                        .setSmallIcon(
                                R.drawable.notification_icon
                        )
                        .setColor(ContextCompat.getColor(context, R.color.primary))
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder.setSound(RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION)
            );
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            int defaults = 0;
            defaults = defaults | Notification.DEFAULT_LIGHTS;
            defaults = defaults | Notification.DEFAULT_VIBRATE;
            mBuilder.setDefaults(defaults);
        }
        Notification notification = mBuilder.build();
        LOG.trace("showAuthErrorMessage, message:" + message);
        logDNDAndSoundStatus();
        notificationManager.notify(
                messageHashcode,
                notification);
    }

    /**
     * Posts a warning on the high-warning channel. The id is the message hashCode, so
     * cancelHighWarningMessage with the same text removes it. Before API 26 the builder carries
     * the level 2 default sound, lights, vibration and high priority.
     */
    public void showHighWarningMessage(String message) {
        Intent intent = mainActivityRouter.prepareStartIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_CANCEL_CURRENT makes all warnings share one content intent, and
        // each new warning replaces the previous one.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_HIGH_WARNING)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setColor(ContextCompat.getColor(context, R.color.primary));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(getSoundForHighWarning());
        }
        Notification notification = builder.build();
        LOG.trace("showHighWarningMessage, message:" + message);
        logDNDAndSoundStatus();
        notificationManager.notify(
                message.hashCode(),
                notification);
    }

    /**
     * Needs the exact text used to show the warning, since the id is its hashCode.
     */
    public void cancelHighWarningMessage(String message) {
        notificationManager.cancel(message.hashCode());
    }

    /**
     * On API 26 and up, creates the high-warning channel with high importance, lights, vibration,
     * lock-screen visibility and the level 2 default sound played with alarm usage. Does nothing
     * on older APIs.
     */
    private void initHighWarningNotificationChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.notification_error_no_connection);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_HIGH_WARNING, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(ContextCompat.getColor(context, R.color.primary));
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.enableVibration(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mChannel.setSound(
                    getSoundForHighWarning(),
                    audioAttributes);
            mNotificationManager.createNotificationChannel(mChannel);

        }
    }

    /**
     * Default sound of alarm level 2 as a URI. The string from AlarmLevel must parse as a URI.
     */
    private Uri getSoundForHighWarning() {
        AlarmLevel alarmLevel = alarmLevelFactory.getAlarmLevel(2);
        return Uri.parse(alarmLevel.getDefaultSound());
    }

    /**
     * High-priority alarm channel with high importance and DnD bypass, but no sound and no
     * vibration. Audible alerting for alarms comes from NotificationHandler, not from the channel.
     */
    private void initHighPriorityAlarmNotificationChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.alarm_level2);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_HIGH_PRIORITY_ALARMS, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(ContextCompat.getColor(context, R.color.primary));
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.enableVibration(false);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            mChannel.setSound(
                    null,
                    audioAttributes);
            mChannel.setBypassDnd(true);
            mNotificationManager.createNotificationChannel(mChannel);

        }
    }

    /**
     * Low-priority alarm channel without lights, sound or vibration, and without DnD bypass.
     * Corridor mode and already shown alarms post here.
     */
    private void initLowPriorityAlarmNotificationChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.alarm_level1);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS, name, importance);
            mChannel.enableLights(false);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.enableVibration(false);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            mChannel.setSound(
                    null,
                    audioAttributes);
            mChannel.setBypassDnd(false);
            mNotificationManager.createNotificationChannel(mChannel);

        }
    }

    /**
     * Loud message channel with the default notification sound at alarm usage, vibration, lights
     * and DnD bypass.
     */
    private void initMessageNotificationChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.message);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_MESSAGE, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(ContextCompat.getColor(context, R.color.primary));
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.enableVibration(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mChannel.setSound(
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                    audioAttributes);
            mChannel.setBypassDnd(true);
            mNotificationManager.createNotificationChannel(mChannel);

        }
    }

    /**
     * Silent message channel. Low importance makes no sound. Reposted and explicitly silent
     * messages use it.
     */
    private void initSilentMessageNotificationChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.notification_channel_silent_message);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_SILENT_MESSAGE, name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(ContextCompat.getColor(context, R.color.primary));
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mChannel);

        }
    }

    /**
     * Logs the DnD mode, the interruption filter and the volumes of four streams, for diagnosis
     * only. zen_mode is read first, and if that setting is missing the exception skips all
     * remaining logging.
     */
    private void logDNDAndSoundStatus() {
        try {
            int zenmode = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
            LOG.trace("zen mode:" + zenmode);
            if (Build.VERSION.SDK_INT >= 23) {
                NotificationManager notificationManager1 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager1 != null) {
                    LOG.trace("current interruption filter:" + notificationManager1.getCurrentInterruptionFilter());
                }
            }
            if (audioManager != null) {
                int currentVolumeMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolumeMusic = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                int currentVolumeAlarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                int maxVolumeAlarm = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

                int currentVolumeNotifications = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                int maxVolumeNotifications  = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

                int currentVolumeRing = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                int maxVolumeRing  = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                LOG.trace("volumeMusic:" +currentVolumeMusic+"=, volumeMusicMax:" + maxVolumeMusic + ", volumeAlarm:" + currentVolumeAlarm + ", volumeAlarmMax:" + maxVolumeAlarm+", volumeNotification:" + currentVolumeNotifications + ", volumeNotificationMax:" + maxVolumeNotifications+", volumeRing:" + currentVolumeRing + ", volumeRingMax:" + maxVolumeRing);
                if (Build.VERSION.SDK_INT >= 21) {
                    LOG.trace("isVolumeFixed:" + audioManager.isVolumeFixed());
                }
            }
        } catch (Settings.SettingNotFoundException ex) {
            LOG.trace("settings not found exception in logDNDAndSoundStatus", ex);
        }
    }

    /**
     * Requests transient audio focus for alarm playback and returns true only if granted. Below
     * API 21 nothing is requested and the result is false. On refusal the stored request or
     * listener is cleared, so abandonAudioFocus has nothing to release.
     */
    private boolean gainAudioFocus() {
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            int result;
            audioFocusRequest = null;
            if (Build.VERSION.SDK_INT >= 26) {
                audioFocusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                                .setAudioAttributes(audioAttributes)
                                .setAcceptsDelayedFocusGain(false)
                                .build();
                result = audioManager.requestAudioFocus(audioFocusRequest);
            } else {
                audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int i) {

                    }
                };
                result = audioManager.requestAudioFocus(audioFocusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LOG.trace("gain audio focus granted");
                return true;
            } else {
                LOG.trace("gain audio focus not granted");
                if (Build.VERSION.SDK_INT >= 26) {
                    audioFocusRequest = null;
                } else {
                    audioFocusChangeListener = null;
                }
            }
        }
        return false;
    }

    /**
     * Releases focus through the same API used to gain it and clears the stored object, so
     * repeated calls do nothing.
     */
    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= 26) {
            if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
                audioFocusRequest = null;
            }
        } else {
            if (audioFocusChangeListener != null) {
                audioManager.abandonAudioFocus(audioFocusChangeListener);
                audioFocusChangeListener = null;
            }
        }
    }

    /**
     * Stops and drops the current ringtone, then gives up audio focus. With no ringtone set, focus
     * is left as it is. Every caller holds the notificationHandler lock.
     */
    private void stopPlayRingtone() {
        if (currentRingtone != null) {
            LOG.trace("stopPlayRingtone, audioFocusRequest:" + audioFocusRequest);
            currentRingtone.stop();
            currentRingtone = null;
            abandonAudioFocus();
        }
    }

    /**
     * Runs one annoy request at a time on the background looper. It resolves a sound, may lift DnD
     * and raise the alarm volume, plays the ringtone subject to audio focus and the call rule, and
     * starts vibration and flashing. It then sleeps and finally stops sound and vibration.
     */
    private class NotificationHandler extends Handler {

        NotificationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // annoy is the only code here that sends messages to this handler, and it always puts
            // an Alarm in obj.
            Alarm alarm = (Alarm) msg.obj;


            LOG.trace("annoy alarm usesound:" + alarm.getUseSound());
            final AlarmLevel alarmLevel = alarmLevelFactory.getAlarmLevel(alarm.getLevel());

            // All setup of ringtone, vibration and flashing happens under the lock, so a cancel
            // call waits until setup is done and then sees the final currentRingtone.
            synchronized (notificationHandler) {

                String sound = null;
                // Sound name resolution first tries the name lowercased as a raw resource, then
                // its base name without path and extension. Example: "Siren.MP3" fails as
                // "siren.mp3", then "siren" is tried. A hit becomes an android.resource URI in
                // this package.
                if (!TextUtils.isEmpty(alarm.getUseSound())) {
                    int resId = context.getResources().getIdentifier(
                            alarm.getUseSound().toLowerCase(), "raw", context.getResources()
                                    .getResourcePackageName(R.id.used_for_package_name_retrieval));
                    if (resId == 0) {
                        String filename = FilenameUtils.getBaseName(
                                alarm.getUseSound());
                        if (!TextUtils.isEmpty(filename)) {
                            resId = context.getResources().getIdentifier(
                                    filename.toLowerCase(), "raw", context.getResources()
                                            .getResourcePackageName(R.id.used_for_package_name_retrieval));
                        }
                    }
                    if (resId != 0) {
                        sound = "android.resource://"
                                + context.getPackageName() + "/" + resId;
                    }
                }
                LOG.trace("annoy sound:" + sound + ",alarm level:" + alarm.getLevel() + ", useSound:" + alarm.getUseSound() + ", alarm level sound:" + alarmLevel.getSound());
                // Falls back to the level's sound when the alarm names none or the name matched no
                // resource.
                if (TextUtils.isEmpty(sound)) {
                    sound = alarmLevel.getSound();
                    LOG.trace("annoy empty sound and set:" + sound);
                }
                // With no sound at all no ringtone is started, but vibration and flashing below
                // can still run.
                if (!TextUtils.isEmpty(sound)) {

                    // Only the alarm's first notification is checked. If it is canceled the
                    // handler returns at once, skipping vibration, flashing and the sleep.
                    if (alarm.getAlarmNotificationList().isEmpty() ||
                            !alarm.getAlarmNotificationList().get(0).getCanceled()) {
                        Uri notificationSound = Uri.parse(sound);
                        currentRingtone = RingtoneManager.getRingtone(context, notificationSound);
                        // From API 23, if the level asks to disable DnD and the app has policy
                        // access, the ringer is set to normal and the interruption filter to all.
                        // SecurityExceptions are logged and alerting goes on.
                        if (Build.VERSION.SDK_INT >= 23) {
                            NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            if (alarmLevel.isDisableDNDMode()) {
                                if (mNotificationManager != null && mNotificationManager.isNotificationPolicyAccessGranted()) {
                                    if (audioManager != null) {
                                        LOG.trace("set ringer mode normal");
                                        try {
                                            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                        } catch (java.lang.SecurityException ex) {
                                            LOG.trace("exception in setRingerMode normal", ex);
                                        }
                                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                        if (notificationManager != null) {
                                            try {
                                                notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
                                            } catch (java.lang.SecurityException ex) {
                                                LOG.trace("exception in setInterruptionFilter INTERRUPTION_FILTER_ALARMS", ex);
                                            }
                                        }
                                    }
                                } else {
                                    LOG.trace("can not set ringer mode normal because isNotificationPolicyAccessGranted: false");
                                }
                            }

                        }
                        // For levels that sound in silent mode, the ringtone plays as an alarm, by
                        // attributes from API 21 and by stream type before. The alarm stream is
                        // set to its maximum volume.
                        if (alarmLevel.isPhoneTryToPlaySoundInSilentMode()) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                AudioAttributes mPlaybackAttributes = new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_ALARM)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                        .build();
                                currentRingtone.setAudioAttributes(mPlaybackAttributes);
                            } else {
                                currentRingtone.setStreamType(AudioManager.STREAM_ALARM);
                            }
                            if (audioManager != null) {
                                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0);
                            }
                        }
                        LOG.trace("currentRingtone want to play, alarm id:" + alarm.getServerId() + ", isPhoneTryToPlaySoundInSilentMode:" + alarmLevel.isPhoneTryToPlaySoundInSilentMode() + ", sound:" + sound + ", disable dnd mode:" + alarmLevel.isDisableDNDMode() + ",alarm:" + alarm.getServerId());

                        logDNDAndSoundStatus();
                        // Focus granted with the vibration-only rule on and the controller from
                        // the core singleton busy gives no sound. Focus granted otherwise plays.
                        // Focus refused with the rule on gives no sound, busy or not. Focus
                        // refused with the rule off still plays. currentRingtone is null whenever
                        // nothing plays.
                        boolean focus = gainAudioFocus();
                        if (focus) {
                            LOG.trace("gainAudioFocus true, isOnlyVibrationCall:" + BusinessLogicRules.isOnlyVibrationDuringCall() + ", twilio controller is busy:" + ObrazoCore.getInstance().getTwilioController().isBusy());
                            if (BusinessLogicRules.isOnlyVibrationDuringCall() && ObrazoCore.getInstance().getTwilioController().isBusy()) {
                                LOG.trace("twilio controller is busy and only vibration is set, abandon focus, don't play sound");
                                abandonAudioFocus();
                                currentRingtone = null;
                            } else {
                                LOG.trace("currentRingtone really play ,alarm:" + alarm.getServerId());
                                currentRingtone.play();
                            }
                        } else {
                            LOG.trace("gainAudioFocus false, isOnlyVibrationCall:" + BusinessLogicRules.isOnlyVibrationDuringCall() + ", twilio controller is busy:" + ObrazoCore.getInstance().getTwilioController().isBusy());
                            if (BusinessLogicRules.isOnlyVibrationDuringCall()) {
                                currentRingtone = null;
                            } else {
                                LOG.trace("currentRingtone really play ,alarm:" + alarm.getServerId());
                                currentRingtone.play();
                            }
                        }
                    } else {
                        LOG.trace("cancel annoying because alarm notification is canceled, alarm id:" + alarm.getServerId());
                        return;
                    }
                }
                // Recorded after setup, so from here on cancelNotificationForAlarm for this id can
                // stop the sound. Before this point the previous id is still stored.
                currentRingtoneNotificationId = msg.what;

                if (alarmLevel.isVibration()) {
                    // Repeat index 0 keeps the pattern going until vibrator.cancel is called.
                    vibrator.vibrate(VIBRATOR_PATTERN, 0);
                }
                // Flashing is skipped only when no ringtone plays and the vibration-only rule is
                // on.
                if (currentRingtone != null || !BusinessLogicRules.isOnlyVibrationDuringCall()) {
                    if (alarmLevel.isCameraFlash() && flashlightController != null) {
                        flashlightController.setBlinking(TIME_FLASHING_TICK, TIME_FLASHING_SLEEP, FLASHING_NUMBER);
                    }
                }
            }
            // Sleeps outside the lock so cancel calls can stop sound in the meantime, but this
            // thread and every queued annoy behind it wait the full time. The wait is 1000 ms when
            // no ringtone is set and the rule is on, 7000 ms otherwise.
            try {
                LOG.trace("before thread sleep time annoying");
                Thread.sleep(currentRingtone == null && BusinessLogicRules.isOnlyVibrationDuringCall() ? SHORT_TIME_ANNOYING : TIME_ANNOYING);
                LOG.trace("after thread sleep time annoying");
            } catch (InterruptedException e) {
                e.printStackTrace();
                LOG.trace("InterruptedException in during of sleeping thread in annoying handler", e);
            }

            // Stops this request's ringtone, and its vibration if the level vibrates. The
            // flashlight is not stopped here.
            synchronized (notificationHandler) {
                stopPlayRingtone();
                if (alarmLevel.isVibration()) {
                    vibrator.cancel();
                }
            }
        }
    }


}
