/*
 * Holds one log entry of an alarm: its text, icon references, initials and timestamp, as a mutable
 * record that AlarmLogDao fills and persists. Like AlarmDetails, it resolves its owning Alarm
 * lazily through the DaoSession the DAO attaches. It caches the result against the alarmId it was
 * loaded for.
 */
package com.obrazo.reception.storage.database.greeendao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "ALARM_LOG".
 * One entry of an alarm's log.
 */
public class AlarmLog {

    /**
     * Null until inserted; AlarmLogDao then sets it to the generated row id.
     */
    private Long id;
    private String iconRef;
    private String iconRefFallback;
    private String initials;
    private String message;
    /**
     * Persisted as epoch milliseconds in the DATE column.
     */
    private java.util.Date date;
    private Long alarmId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Alarm alarm;
    /**
     * Key of the cached alarm; getAlarm reloads whenever this is null or differs from alarmId.
     */
    private Long alarm__resolvedKey;

    public AlarmLog() {
    }

    /**
     * Parameter order follows the column order read by AlarmLogDao.readEntity.
     */
    public AlarmLog(Long id, String iconRef, String iconRefFallback, String initials, String message, java.util.Date date, Long alarmId) {
        this.id = id;
        this.iconRef = iconRef;
        this.iconRefFallback = iconRefFallback;
        this.initials = initials;
        this.message = message;
        this.date = date;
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

    public String getIconRef() {
        return iconRef;
    }

    public void setIconRef(String iconRef) {
        this.iconRef = iconRef;
    }

    public String getIconRefFallback() {
        return iconRefFallback;
    }

    public void setIconRefFallback(String iconRefFallback) {
        this.iconRefFallback = iconRefFallback;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public Long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
    }

    /** To-one relationship, resolved on first access. */
    public Alarm getAlarm() {
        // While alarmId is null the resolved key stays null, so each call reaches the DAO. Without
        // an attached session that reload throws DaoException.
        Long __key = this.alarmId;
        if (alarm__resolvedKey == null || !alarm__resolvedKey.equals(__key)) {
            if (daoSession == null) {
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
            // alarmId and the resolved key are set in the same locked step, so getAlarm returns
            // this object without a reload. An unsaved Alarm with a null id leaves both keys null.
            this.alarm = alarm;
            alarmId = alarm == null ? null : alarm.getId();
            alarm__resolvedKey = alarmId;
        }
    }

}
