package com.obrazo.reception.storage.database.greeendao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "ALARM_NOTIFICATION".
 * Record of the Android notification shown for an alarm. The alarm link is cleared, not the
 * record deleted, when the alarm goes away.
 */
public class AlarmNotification {

    private Long id;
    private Integer androidNotificationId;
    private Boolean canceled;
    private Long alarmId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Alarm alarm;
    /**
     * Key the cached alarm was loaded for; getAlarm compares it with alarmId to tell whether the
     * cache is stale.
     */
    private Long alarm__resolvedKey;

    public AlarmNotification() {
    }

    public AlarmNotification(Long id, Integer androidNotificationId, Boolean canceled, Long alarmId) {
        this.id = id;
        this.androidNotificationId = androidNotificationId;
        this.canceled = canceled;
        this.alarmId = alarmId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAndroidNotificationId() {
        return androidNotificationId;
    }

    public void setAndroidNotificationId(Integer androidNotificationId) {
        this.androidNotificationId = androidNotificationId;
    }

    public Boolean getCanceled() {
        return canceled;
    }

    public void setCanceled(Boolean canceled) {
        this.canceled = canceled;
    }

    public Long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
    }

    /** To-one relationship, resolved on first access. */
    public Alarm getAlarm() {
        Long __key = this.alarmId;
        // Reloads on first access and whenever setAlarmId changed the key since the last load. A
        // null alarmId never counts as resolved, so every call goes back to the DAO.
        if (alarm__resolvedKey == null || !alarm__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AlarmDao targetDao = daoSession.getAlarmDao();
            Alarm alarmNew = targetDao.load(__key);
            // The load runs outside the lock, and only the cached object and its key are swapped
            // together.
            synchronized (this) {
                alarm = alarmNew;
                alarm__resolvedKey = __key;
            }
        }
        return alarm;
    }

    public void setAlarm(Alarm alarm) {
        synchronized (this) {
            this.alarm = alarm;
            // An alarm that has no id yet gives a null alarmId, so the link is not kept by key
            // until that alarm is inserted.
            alarmId = alarm == null ? null : alarm.getId();
            alarm__resolvedKey = alarmId;
        }
    }

}
