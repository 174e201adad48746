package com.obrazo.reception.storage.database.greeendao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "USER".
 * The owner of alarms (the person an alarm is about), keyed by the server's user id.
 */
public class User {

    private Long id;
    /**
     * serverUserId is kept apart from id. id is the local row key that the alarm and detail rows
     * reference.
     */
    private String serverUserId;
    private String name;
    private String phoneNumber;
    private String email;
    /**
     * Boolean rather than boolean so "not set" is stored as NULL and read back as null.
     */
    private Boolean active;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * null means "not loaded yet". The reset methods set these back to null to force a fresh
     * query.
     */
    private List<Alarm> alarmList;
    private List<UserDetails> userDetailsList;

    public User() {
    }

    public User(Long id, String serverUserId, String name, String phoneNumber, String email, Boolean active) {
        this.id = id;
        this.serverUserId = serverUserId;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.active = active;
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

    public String getServerUserId() {
        return serverUserId;
    }

    public void setServerUserId(String serverUserId) {
        this.serverUserId = serverUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Alarm> getAlarmList() {
        // The list is fetched once and then cached. Alarms inserted or changed later do not appear
        // here until resetAlarmList is called.
        if (alarmList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AlarmDao targetDao = daoSession.getAlarmDao();
            List<Alarm> alarmListNew = targetDao._queryUser_AlarmList(id);
            // The query runs outside the lock. The second null check keeps the first result
            // stored, so concurrent callers end up sharing one list instance.
            synchronized (this) {
                if(alarmList == null) {
                    alarmList = alarmListNew;
                }
            }
        }
        return alarmList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAlarmList() {
        // Synchronized on the same monitor as the guarded assignment in getAlarmList, so a reset
        // cannot interleave with it.
        alarmList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<UserDetails> getUserDetailsList() {
        // Cached like getAlarmList: new UserDetails rows stay invisible until resetUserDetailsList
        // is called.
        if (userDetailsList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDetailsDao targetDao = daoSession.getUserDetailsDao();
            List<UserDetails> userDetailsListNew = targetDao._queryUser_UserDetailsList(id);
            synchronized (this) {
                if(userDetailsList == null) {
                    userDetailsList = userDetailsListNew;
                }
            }
        }
        return userDetailsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserDetailsList() {
        userDetailsList = null;
    }

}
