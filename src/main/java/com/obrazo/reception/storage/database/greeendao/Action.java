/*
 * Holds one stored action alternative, linked to an alarm through alarmId. Its getAlarm method
 * loads the linked Alarm from the database through the session that the DAO attaches. The loaded
 * Alarm is cached together with the key it was loaded for.
 */
package com.obrazo.reception.storage.database.greeendao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "ACTION".
 * An action alternative offered for an alarm.
 */
public class Action {

    private Long id;
    private String value;
    private Long alarmId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * The cached alarm is valid only while alarm__resolvedKey equals alarmId.
     */
    private Alarm alarm;
    private Long alarm__resolvedKey;

    public Action() {
    }

    public Action(Long id, String value, Long alarmId) {
        this.id = id;
        this.value = value;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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
        // Reloads when no alarm has been resolved yet, or when setAlarmId has changed the key
        // since the last load.
        if (alarm__resolvedKey == null || !alarm__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Thrown for entities created with new and never loaded or inserted through
                // ActionDao.
                throw new DaoException("Entity is detached from DAO context");
            }
            AlarmDao targetDao = daoSession.getAlarmDao();
            Alarm alarmNew = targetDao.load(__key);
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
            alarmId = alarm == null ? null : alarm.getId();
            // Marks the given alarm as resolved, so the next getAlarm returns it without a query.
            alarm__resolvedKey = alarmId;
        }
    }

}
