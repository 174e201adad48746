/*
 * Holds one CONTACT row, a label and value for an alarm, linked by alarmId. getAlarm loads the
 * alarm through the attached session and reuses it until alarmId changes; setAlarm sets object, id
 * and cache key in one locked step.
 */
package com.obrazo.reception.storage.database.greeendao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "CONTACT".
 * A contact (label and value) listed for an alarm.
 */
public class Contact {

    private Long id;
    private String label;
    private String value;
    private Long alarmId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Alarm alarm;
    /**
     * Key the cached alarm was loaded for; getAlarm compares it to alarmId to decide whether to
     * reload.
     */
    private Long alarm__resolvedKey;

    public Contact() {
    }

    public Contact(Long id, String label, String value, Long alarmId) {
        this.id = id;
        this.label = label;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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
        // Example: with alarmId 5 already resolved nothing is loaded; after setAlarmId(6) the keys
        // differ and alarm 6 is loaded.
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
            this.alarm = alarm;
            // A null alarm clears alarmId, unlinking the contact in memory; the row changes only
            // when the entity is updated.
            alarmId = alarm == null ? null : alarm.getId();
            alarm__resolvedKey = alarmId;
        }
    }

}
