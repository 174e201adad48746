/*
 * A stored note about an alarm's user that also serves as a read-only IDetails row, holding
 * author, text, timestamps and the id of its alarm. The Alarm itself is loaded lazily through the
 * DaoSession that UserNoteDao hands over when it attaches the entity. getAlarm caches the loaded
 * Alarm with the key it was loaded for and reloads whenever alarmId has changed since, while
 * setAlarm fills the cache and alarmId together.
 */
package com.obrazo.reception.storage.database.greeendao;

import com.obrazo.reception.storage.database.IDetails;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "USER_NOTE".
 * A note written about the alarm's user, kept per alarm.
 */
public class UserNote implements IDetails {

    private Long id;
    private String uid;
    private String adminId;
    private String adminName;
    private String note;
    private String userId;
    private java.util.Date created;
    private java.util.Date lastUpdated;
    /**
     * Foreign key of the owning Alarm; getAlarm loads by it and UserNoteDao's to-many query
     * selects notes by this column.
     */
    private Long alarmId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Alarm alarm;
    /**
     * The alarmId the cached alarm was loaded for; null means nothing is cached, so getAlarm goes
     * to the DAO again.
     */
    private Long alarm__resolvedKey;

    public UserNote() {
    }

    public UserNote(Long id, String uid, String adminId, String adminName, String note, String userId, java.util.Date created, java.util.Date lastUpdated, Long alarmId) {
        this.id = id;
        this.uid = uid;
        this.adminId = adminId;
        this.adminName = adminName;
        this.note = note;
        this.userId = userId;
        this.created = created;
        this.lastUpdated = lastUpdated;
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public java.util.Date getCreated() {
        return created;
    }

    public void setCreated(java.util.Date created) {
        this.created = created;
    }

    public java.util.Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(java.util.Date lastUpdated) {
        this.lastUpdated = lastUpdated;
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
        // Reloads when nothing is cached or setAlarmId changed the key after the last load; for
        // example, with alarm 5 cached, setAlarmId(6) makes the next call load alarm 6. A null
        // alarmId leaves the resolved key null, so each call queries again.
        if (alarm__resolvedKey == null || !alarm__resolvedKey.equals(__key)) {
            // A note built with a constructor and never attached to a session has no daoSession,
            // so it cannot resolve the relation.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AlarmDao targetDao = daoSession.getAlarmDao();
            Alarm alarmNew = targetDao.load(__key);
            // The load runs outside the lock; only the pair of cached fields is swapped under it,
            // so alarm and its key are seen together.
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
            // A null alarm clears the foreign key; the key is marked resolved, so getAlarm returns
            // this object without a database load.
            alarmId = alarm == null ? null : alarm.getId();
            alarm__resolvedKey = alarmId;
        }
    }

    // KEEP METHODS - put your custom methods here

    /**
     * A note is shown as a details row: the author's name as label, the note as value and its
     * creation time as utc.
     */
    @Override
    public String getLabel() {
        return adminName;
    }

    @Override
    public String getValue() {
        return note;
    }

    /**
     * None of style, type, data, thumbnail or trigger applies to a note, so these return null and
     * the int getters below return 0.
     */
    @Override
    public String getStyle() {
        return null;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public String getThumb() {
        return null;
    }

    @Override
    public String getTriggerIdentifier() {
        return null;
    }

    @Override
    public java.util.Date getUtc() {
        return created;
    }

    @Override
    public int getRenderType() {
        return 0;
    }

    @Override
    public int getNoteType() {
        return 0;
    }

    @Override
    public int getInputType() {
        return 0;
    }
    // KEEP METHODS END

}
