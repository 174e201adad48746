/*
 * Queues alarm notification work onto a single background worker. Static helpers pack an action
 * string and extras into an Intent and start the service, and onHandleIntent dispatches on that
 * action one intent at a time. Alarm actions keep the notification records in the Repository in
 * step with the tray shown through ObrazoNotificationManager. New alarms get records and
 * notifications, records of deleted or no-longer-new alarms are removed, and canceled records are
 * flagged. After most changes the group notification is rebuilt from the records that are still
 * not canceled. Both collaborators are fetched in onCreate, which always runs before handling.
 */
package com.obrazo.reception.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.SleepMode;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.log.ObrazoLogger;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.AlarmNotification;

import java.util.ArrayList;
import java.util.List;

public class AlarmNotificationService extends IntentService {

    /**
     * Extra key shared with both broadcast receivers. The class-name prefix keeps it distinct from
     * other extras.
     */
    public static final String ALARM_ID = AlarmNotificationService.class.getName() + ".ALARM_ID";
    /**
     * Extra key for the serialized ArrayList<Long> of alarm ids that belong to a group
     * notification.
     */
    public static final String ALARMS_ID_LIST = AlarmNotificationService.class.getName() + ".ALARMS_ID_LIST";

    /**
     * Set in onCreate together with the two fields below, so all three are null before it runs.
     */
    private ObrazoLogger LOG;
    private Repository repository;
    private ObrazoNotificationManager obrazoNotificationManager;
    /**
     * Extra key for the text of the four message actions.
     */
    private final static String MESSAGE = AlarmNotificationService.class.getName() + ".MESSAGE";

    /**
     * The action strings that onHandleIntent routes on. Each static helper below sets exactly one
     * of them.
     */
    private static final String UPDATE_NOTIFICATION_FOR_ALARMS = AlarmNotificationService.class.getName() + ".UPDATE_NOTIFICATION_FOR_ALARMS";
    private static final String CANCEL_NOTIFICATION_FOR_ALARM = AlarmNotificationService.class.getName() + ".CANCEL_NOTIFICATION_FOR_ALARM";
    private static final String CANCEL_NOTIFICATION_FOR_ALARM_LIST = AlarmNotificationService.class.getName() + ".CANCEL_NOTIFICATION_FOR_ALARM_LIST";
    private static final String CANCEL_ALL_NOTIFICATIONS = AlarmNotificationService.class.getName() + ".CANCEL_ALL_NOTIFICATIONS";
    /**
     * This is a boolean extra key, not an action. It says whether the alarm's tray notification
     * should also be removed, and a missing value is read as true.
     */
    private static final String ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY = AlarmNotificationService.class.getName() + ".ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY";
    private static final String SHOW_MESSAGE = AlarmNotificationService.class.getName() + ".SHOW_MESSAGE";
    private static final String SHOW_AUTH_ERROR_MESSAGE = AlarmNotificationService.class.getName() + ".SHOW_AUTH_ERROR_MESSAGE";
    private static final String SHOW_HIGH_WARNING_MESSAGE = AlarmNotificationService.class.getName() + ".SHOW_HIGH_WARNING_MESSAGE";
    private static final String CANCEL_HIGH_WARNING_MESSAGE = AlarmNotificationService.class.getName() + ".CANCEL_HIGH_WARNING_MESSAGE";


    public AlarmNotificationService() {
        super(AlarmNotificationService.class.getName());
        // With redelivery on, if the process dies while an intent is being handled, the system
        // restarts the service and delivers that intent again. The handlers here may therefore see
        // the same intent twice.
        setIntentRedelivery(true);
    }

    /**
     * Class methods
     */
    public static void updateAlarmNotifications(Context context) {
        // Carries no extras, because the handler rereads everything it needs from the repository.
        Intent intent = new Intent(context, AlarmNotificationService.class);
        intent.setAction(UPDATE_NOTIFICATION_FOR_ALARMS);
        // startService only queues the intent. The worker handles intents one after another, so
        // callers get no result and later calls wait behind earlier ones.
        context.startService(intent);
    }


    public static void showMessage(Context context, String message) {
        Intent intent = new Intent(context, AlarmNotificationService.class);
        intent.setAction(SHOW_MESSAGE);
        intent.putExtra(MESSAGE, message);
        context.startService(intent);
    }

    public static void showAuthErrorMessage(Context context, String message) {
        Intent intent = new Intent(context, AlarmNotificationService.class);
        intent.setAction(SHOW_AUTH_ERROR_MESSAGE);
        intent.putExtra(MESSAGE, message);
        context.startService(intent);
    }

    public static void showHighWarningMessage(Context context, String message) {
        Intent intent = new Intent(context, AlarmNotificationService.class);
        intent.setAction(SHOW_HIGH_WARNING_MESSAGE);
        intent.putExtra(MESSAGE, message);
        context.startService(intent);
    }

    /**
     * The message goes along with the cancel, and the handler passes it to
     * cancelHighWarningMessage.
     */
    public static void cancelHighWarningNotification(Context context, String message) {
        Intent intent = new Intent(context, AlarmNotificationService.class);
        intent.setAction(CANCEL_HIGH_WARNING_MESSAGE);
        intent.putExtra(MESSAGE, message);
        context.startService(intent);
    }


    /**
     * The id is stored as a long to match getLongExtra in the handler. A negative id is dropped
     * there.
     */
    public static void cancelAlarmNotification(Context context, long alarmId, boolean needCancelFromSystemTray) {
        Intent intent = new Intent(context, AlarmNotificationService.class);
        intent.setAction(CANCEL_NOTIFICATION_FOR_ALARM);
        intent.putExtra(ALARM_ID, alarmId);
        intent.putExtra(ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY, needCancelFromSystemTray);
        context.startService(intent);
    }

    /**
     * The list is stored as a Serializable extra, and the handler casts it back to
     * ArrayList<Long>.
     */
    public static void cancelGroupAlarmsNotification(Context context, ArrayList<Long> alarmsIdList, boolean needCancelFromSystemTray) {
        Intent intent = new Intent(context, AlarmNotificationService.class);
        intent.setAction(CANCEL_NOTIFICATION_FOR_ALARM_LIST);
        intent.putExtra(ALARMS_ID_LIST, alarmsIdList);
        intent.putExtra(ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY, needCancelFromSystemTray);
        context.startService(intent);
    }

    /**
     * Marks every not-canceled record as canceled and clears the whole tray through
     * cancelAllNotifications.
     */
    public static void cancelAllAlarmNotifications(Context context) {
        Intent intent = new Intent(context, AlarmNotificationService.class);
        intent.setAction(CANCEL_ALL_NOTIFICATIONS);
        context.startService(intent);
    }

    /**
     * Service life cycle methods
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LOG = ObrazoLogger.getLogger("AlarmNotificationService");
        LOG.trace("onCreate");
        // Fetched once per service instance and used by every branch of onHandleIntent.
        repository = ObrazoCore.getInstance().getRepository();
        obrazoNotificationManager = ObrazoCore.getInstance().getObrazoNotificationManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.trace("onDestroy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        // While an instrumentation test runs or sleep mode is on, every action is dropped, cancels
        // included, and none is kept for later.
        LOG.trace("onHandleIntent,action:" + intent.getAction());
        // skip handling while instrumentation test is running or device is in sleep mode
        if (!ObrazoCore.getInstance().isRunningInstrumentationTest() && ObrazoCore.getInstance().getSleepMode() != SleepMode.Sleep) {
            // update notification for new alarms
            if (TextUtils.equals(intent.getAction(), UPDATE_NOTIFICATION_FOR_ALARMS)) {
                // sleep 1000 ms before reading alarms
                try {
                    // Blocks the worker, so every intent queued behind this one also waits the
                    // full second. An interrupt only prints the stack trace, and reading goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // get new alarms without notification
                List<Alarm> newAlarmsWithoutNotifications = repository.getAlarmsWithTypesWithoutNotifications(BusinessLogicRules.getNewAlarmsCategories());
                LOG.trace("newAlarmsWithoutNotifications, size:" + newAlarmsWithoutNotifications.size());
                for (Alarm alarm : newAlarmsWithoutNotifications)
                    LOG.trace("newAlarmsWithoutNotifications, alarm server id:" + alarm.getServerId());

                // Read before createNotificationRecordsForAlarms runs, so this list holds only
                // records that already existed. It is passed to addNotificationForAlarms alongside
                // the new records.
                List<AlarmNotification> notCanceledAlarmNotificationsBeforeCreatingNewNotifications = repository.getAllNotCanceledAlarmNotifications();
                // create notifications for new alarms without notification
                List<AlarmNotification> createdAlarmNotifications = null;
                if (newAlarmsWithoutNotifications.size() > 0) {
                    createdAlarmNotifications = repository.createNotificationRecordsForAlarms(newAlarmsWithoutNotifications);
                }
                // createdAlarmNotifications is still null here when there were no new alarms, and
                // the manager is called anyway.
                obrazoNotificationManager.addNotificationForAlarms(createdAlarmNotifications, notCanceledAlarmNotificationsBeforeCreatingNewNotifications);

                // Becomes true only when some record is removed below, and the group notification
                // is rebuilt only then.
                boolean needUpdateGroupNotification = false;
                // cancel notifications for deleted alarms
                List<AlarmNotification> alarmNotificationForDeletedAlarms = repository.getAlarmNotificationForDeletedAlarms();
                if (alarmNotificationForDeletedAlarms.size() > 0) {
                    needUpdateGroupNotification = true;
                    for (AlarmNotification alarmNotification : alarmNotificationForDeletedAlarms)
                        obrazoNotificationManager.cancelNotificationForAlarm(alarmNotification, true);
                    // remove notification records of deleted alarms
                    repository.removeAlarmNotifications(alarmNotificationForDeletedAlarms);
                }

                // get alarm notifications without new alarms - not actual notifications
                List<AlarmNotification> alarmNotificationForNotNewAlarms = repository.getAlarmNotificationForNotNewAlarms();
                if (alarmNotificationForNotNewAlarms.size() > 0) {
                    needUpdateGroupNotification = true;
                    for (AlarmNotification alarmNotification : alarmNotificationForNotNewAlarms)
                        obrazoNotificationManager.cancelNotificationForAlarm(alarmNotification, false);
                    // remove notification records of alarms that are no longer new
                    repository.removeAlarmNotifications(alarmNotificationForNotNewAlarms);
                }

                // Example: two notifications are showing and one alarm is deleted. The reread list
                // then holds one record, the group is updated with it, and the single-notification
                // check runs for that record.
                if (needUpdateGroupNotification) {
                    // if alarms with notifications are present - update group notification
                    List<AlarmNotification> alarmNotificationsWithCreatedGroupNotifications = repository.getAllNotCanceledAlarmNotifications();
                    obrazoNotificationManager.updateGroupNotification(alarmNotificationsWithCreatedGroupNotifications, false);
                    if (alarmNotificationsWithCreatedGroupNotifications.size() == 1) {
                        // check is there are not ui active alarm notifications, then remove group notification and add single notification
                        obrazoNotificationManager.addNotificationForAlarmIfThereAreNotOtherActiveAlarmNotifications(alarmNotificationsWithCreatedGroupNotifications.get(0), false);
                    }
                }

            } else if (TextUtils.equals(intent.getAction(), CANCEL_NOTIFICATION_FOR_ALARM)) {
                // The default of -1 stands for a missing extra, and the check below then drops the
                // intent.
                long alarmId = intent.getLongExtra(ALARM_ID, -1);
                // Negative ids are ignored. A record already marked canceled skips the whole
                // block, so a repeated or redelivered cancel does no tray or group work.
                if (alarmId >= 0) {
                    // get AlarmNotification by id from database
                    AlarmNotification alarmNotification = repository.getAlarmNotificationByAlarmId(alarmId);
                    // if alarm notification not exists or not canceled yet
                    if (alarmNotification == null || !alarmNotification.getCanceled()) {
                        // create new alarm notification, because it will be canceled even if it not exists
                        alarmNotification = new AlarmNotification();
                        // The new object carries just the alarm id and the canceled flag. No other
                        // field of the record loaded above is copied into it.
                        alarmNotification.setAlarmId(alarmId);
                        // mark alarm notification as canceled and save it in database
                        alarmNotification.setCanceled(true);
                        repository.updateAlarmNotification(alarmNotification);
                        // The tap receiver sends true and the delete receiver sends false. Either
                        // way, the group update below still runs.
                        if (intent.getBooleanExtra(ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY, true)) {
                            // Reloaded after saving, so the manager gets the stored record rather
                            // than the object built above.
                            alarmNotification = repository.getAlarmNotificationByAlarmId(alarmId);
                            // cancel alarm notification from system tray
                            if (alarmNotification != null)
                                obrazoNotificationManager.cancelNotificationForAlarm(alarmNotification, true);
                        }

                        // update group notification
                        List<AlarmNotification> alarmNotificationsWithCreatedGroupNotifications = repository.getAllNotCanceledAlarmNotifications();
                        // With one record left, the next check may replace the group notification
                        // with a single notification.
                        obrazoNotificationManager.updateGroupNotification(alarmNotificationsWithCreatedGroupNotifications, false);
                        if (alarmNotificationsWithCreatedGroupNotifications.size() == 1) {
                            // check is there are not ui active alarm notifications, then remove group notification and add single notification
                            obrazoNotificationManager.addNotificationForAlarmIfThereAreNotOtherActiveAlarmNotifications(alarmNotificationsWithCreatedGroupNotifications.get(0), false);
                        }
                    }
                }

            } else if (TextUtils.equals(intent.getAction(), CANCEL_NOTIFICATION_FOR_ALARM_LIST)) {
                // Reads the Serializable extra as the ArrayList<Long> that
                // cancelGroupAlarmsNotification puts.
                ArrayList<Long> alarmsIdsList = (ArrayList<Long>) intent.getSerializableExtra(ALARMS_ID_LIST);
                // An empty list does nothing, not even a group update.
                if (!alarmsIdsList.isEmpty()) {
                    List<AlarmNotification> alarmNotificationsList = new ArrayList<>();
                    for (Long id : alarmsIdsList) {
                        AlarmNotification alarmNotification = new AlarmNotification();
                        alarmNotification.setAlarmId(id);
                        // mark alarm notification as canceled
                        alarmNotification.setCanceled(true);
                        alarmNotificationsList.add(alarmNotification);
                        LOG.trace("cancel alarm notification with id:" + id);
                    }
                    // Saves every record in one call before any tray work.
                    repository.updateAlarmNotificationList(alarmNotificationsList);
                    // Unlike the single-alarm path, the group update sits inside this check. When
                    // the flag is false, only the records change.
                    if (intent.getBooleanExtra(ALARM_NEED_CANCEL_FROM_SYSTEM_TRAY, true)) {
                        // cancel alarm notification from system tray
                        for (Long id : alarmsIdsList) {
                            LOG.trace("alarm need cancel from system tray, alarmId:" + id);
                            // Each record is reread by alarm id after the batch save above.
                            obrazoNotificationManager.cancelNotificationForAlarm(repository.getAlarmNotificationByAlarmId(id), true);
                        }
                        // update group notification
                        List<AlarmNotification> alarmNotificationsWithCreatedGroupNotifications = repository.getAllNotCanceledAlarmNotifications();
                        obrazoNotificationManager.updateGroupNotification(alarmNotificationsWithCreatedGroupNotifications, false);
                        if (alarmNotificationsWithCreatedGroupNotifications.size() == 1) {
                            // check is there are not ui active alarm notifications, then remove group notification and add single notification
                            obrazoNotificationManager.addNotificationForAlarmIfThereAreNotOtherActiveAlarmNotifications(alarmNotificationsWithCreatedGroupNotifications.get(0), false);
                        }
                    }
                }

            } else if (TextUtils.equals(intent.getAction(), CANCEL_ALL_NOTIFICATIONS)) {
                cancelAllNotifications();

            } else if (TextUtils.equals(intent.getAction(), SHOW_MESSAGE)) {
                String message = intent.getStringExtra(MESSAGE);
                obrazoNotificationManager.showMessage(message, false);

            } else if (TextUtils.equals(intent.getAction(), SHOW_AUTH_ERROR_MESSAGE)) {
                String message = intent.getStringExtra(MESSAGE);
                obrazoNotificationManager.showAuthErrorMessage(message);

            } else if (TextUtils.equals(intent.getAction(), SHOW_HIGH_WARNING_MESSAGE)) {
                String message = intent.getStringExtra(MESSAGE);
                obrazoNotificationManager.showHighWarningMessage(message);

            } else if (TextUtils.equals(intent.getAction(), CANCEL_HIGH_WARNING_MESSAGE)) {
                String message = intent.getStringExtra(MESSAGE);
                obrazoNotificationManager.cancelHighWarningMessage(message);
            }
        }
    }

    /**
     * Notification handling methods
     */

    private void cancelAllNotifications() {
        // get all not canceled alarm notifications
        List<AlarmNotification> allNotCanceledAlarmNotifications = repository.getAllNotCanceledAlarmNotifications();
        // With no open records the repository is not touched, but the tray is still cleared below.
        if (allNotCanceledAlarmNotifications.size() > 0) {
            List<AlarmNotification> alarmNotificationsUpdateList = new ArrayList<>();
            for (AlarmNotification alarmNotification : allNotCanceledAlarmNotifications) {
                // Flags the loaded records in place, so the update writes back the same objects.
                alarmNotification.setCanceled(true);
                alarmNotificationsUpdateList.add(alarmNotification);
            }
            if (alarmNotificationsUpdateList.size() > 0)
                // update alarm notification list
                repository.updateAlarmNotificationList(alarmNotificationsUpdateList);
        }
        // cancel all notifications from system tray
        obrazoNotificationManager.cancelAllNotifications();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null leaves the service start-only, so it cannot be bound.
        return null;
    }

}
