package com.obrazo.reception.storage.database.greeendao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "ALARM".
 * An alarm as the lists and the alarm screen show it. Columns are those of AlarmDao.
 */
public class Alarm {

    /**
     * Local row key, null until the alarm is inserted. Every to-many list below is queried by it,
     * not by serverId.
     */
    private Long id;
    private String serverId;
    /**
     * Boxed fields are null when the column is NULL, so unboxing one without a check throws
     * NullPointerException.
     */
    private Boolean active;
    private Integer code;
    private Integer type;
    private Integer category;
    private java.util.Date serverAlarmTime;
    private java.util.Date deactivatedAlarmTime;
    private String respondentId;
    private String respondentInitials;
    private String respondentName;
    private String respondentGroupId;
    private Integer respondentsCount;
    private Boolean own;
    private Boolean called;
    private String iconRef;
    private String iconRefFallback;
    private Boolean reasonAllowed;
    private Boolean requireReason;
    private Boolean requireAction;
    private Boolean reasonFreeText;
    private Boolean actionFreeText;
    private Boolean requireTransferComment;
    private String alarmText;
    private Double latitude;
    private Double longitude;
    private String address;
    private Boolean readonly;
    private String callMessage;
    private Integer level;
    private Integer priority;
    private Boolean presence;
    private String lastlocation;
    private String useSound;
    private Boolean allowClear;
    private java.util.Date plannedTime;
    private String taskType;
    /**
     * Key for getUser. Set it through setUser or setUserId; getUser reloads whenever it differs
     * from user__resolvedKey.
     */
    private Long userId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private User user;
    /**
     * The userId the cached user was loaded for. Null means not resolved yet.
     */
    private Long user__resolvedKey;

    /**
     * Each list stays null until its getter first runs, and becomes null again after its reset
     * method.
     */
    private List<AlarmDetails> alarmDetailsList;
    private List<AlarmLog> alarmLogList;
    private List<Action> actionList;
    private List<Reason> reasonList;
    private List<Contact> contactList;
    private List<Transfer> transferList;
    private List<Reply> replyList;
    private List<AlarmNotification> alarmNotificationList;
    private List<Command> commandList;
    private List<UserNote> userNoteList;

    public Alarm() {
    }

    /**
     * Takes every column at once. The session and the relation caches start empty, so the entity
     * is detached until a DAO attaches it.
     */
    public Alarm(Long id, String serverId, Boolean active, Integer code, Integer type, Integer category, java.util.Date serverAlarmTime, java.util.Date deactivatedAlarmTime, String respondentId, String respondentInitials, String respondentName, String respondentGroupId, Integer respondentsCount, Boolean own, Boolean called, String iconRef, String iconRefFallback, Boolean reasonAllowed, Boolean requireReason, Boolean requireAction, Boolean reasonFreeText, Boolean actionFreeText, Boolean requireTransferComment, String alarmText, Double latitude, Double longitude, String address, Boolean readonly, String callMessage, Integer level, Integer priority, Boolean presence, String lastlocation, String useSound, Boolean allowClear, java.util.Date plannedTime, String taskType, Long userId) {
        this.id = id;
        this.serverId = serverId;
        this.active = active;
        this.code = code;
        this.type = type;
        this.category = category;
        this.serverAlarmTime = serverAlarmTime;
        this.deactivatedAlarmTime = deactivatedAlarmTime;
        this.respondentId = respondentId;
        this.respondentInitials = respondentInitials;
        this.respondentName = respondentName;
        this.respondentGroupId = respondentGroupId;
        this.respondentsCount = respondentsCount;
        this.own = own;
        this.called = called;
        this.iconRef = iconRef;
        this.iconRefFallback = iconRefFallback;
        this.reasonAllowed = reasonAllowed;
        this.requireReason = requireReason;
        this.requireAction = requireAction;
        this.reasonFreeText = reasonFreeText;
        this.actionFreeText = actionFreeText;
        this.requireTransferComment = requireTransferComment;
        this.alarmText = alarmText;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.readonly = readonly;
        this.callMessage = callMessage;
        this.level = level;
        this.priority = priority;
        this.presence = presence;
        this.lastlocation = lastlocation;
        this.useSound = useSound;
        this.allowClear = allowClear;
        this.plannedTime = plannedTime;
        this.taskType = taskType;
        this.userId = userId;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * May be null. Compare with Boolean.TRUE rather than unboxing.
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public java.util.Date getServerAlarmTime() {
        return serverAlarmTime;
    }

    public void setServerAlarmTime(java.util.Date serverAlarmTime) {
        this.serverAlarmTime = serverAlarmTime;
    }

    public java.util.Date getDeactivatedAlarmTime() {
        return deactivatedAlarmTime;
    }

    public void setDeactivatedAlarmTime(java.util.Date deactivatedAlarmTime) {
        this.deactivatedAlarmTime = deactivatedAlarmTime;
    }

    public String getRespondentId() {
        return respondentId;
    }

    public void setRespondentId(String respondentId) {
        this.respondentId = respondentId;
    }

    public String getRespondentInitials() {
        return respondentInitials;
    }

    public void setRespondentInitials(String respondentInitials) {
        this.respondentInitials = respondentInitials;
    }

    public String getRespondentName() {
        return respondentName;
    }

    public void setRespondentName(String respondentName) {
        this.respondentName = respondentName;
    }

    public String getRespondentGroupId() {
        return respondentGroupId;
    }

    public void setRespondentGroupId(String respondentGroupId) {
        this.respondentGroupId = respondentGroupId;
    }

    public Integer getRespondentsCount() {
        return respondentsCount;
    }

    public void setRespondentsCount(Integer respondentsCount) {
        this.respondentsCount = respondentsCount;
    }

    public Boolean getOwn() {
        return own;
    }

    public void setOwn(Boolean own) {
        this.own = own;
    }

    public Boolean getCalled() {
        return called;
    }

    public void setCalled(Boolean called) {
        this.called = called;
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

    public Boolean getReasonAllowed() {
        return reasonAllowed;
    }

    public void setReasonAllowed(Boolean reasonAllowed) {
        this.reasonAllowed = reasonAllowed;
    }

    public Boolean getRequireReason() {
        return requireReason;
    }

    public void setRequireReason(Boolean requireReason) {
        this.requireReason = requireReason;
    }

    public Boolean getRequireAction() {
        return requireAction;
    }

    public void setRequireAction(Boolean requireAction) {
        this.requireAction = requireAction;
    }

    public Boolean getReasonFreeText() {
        return reasonFreeText;
    }

    public void setReasonFreeText(Boolean reasonFreeText) {
        this.reasonFreeText = reasonFreeText;
    }

    public Boolean getActionFreeText() {
        return actionFreeText;
    }

    public void setActionFreeText(Boolean actionFreeText) {
        this.actionFreeText = actionFreeText;
    }

    public Boolean getRequireTransferComment() {
        return requireTransferComment;
    }

    public void setRequireTransferComment(Boolean requireTransferComment) {
        this.requireTransferComment = requireTransferComment;
    }

    public String getAlarmText() {
        return alarmText;
    }

    public void setAlarmText(String alarmText) {
        this.alarmText = alarmText;
    }

    /**
     * Null when the column is NULL, so check both latitude and longitude before building a
     * position.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getReadonly() {
        return readonly;
    }

    public void setReadonly(Boolean readonly) {
        this.readonly = readonly;
    }

    public String getCallMessage() {
        return callMessage;
    }

    public void setCallMessage(String callMessage) {
        this.callMessage = callMessage;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Boolean getPresence() {
        return presence;
    }

    public void setPresence(Boolean presence) {
        this.presence = presence;
    }

    public String getLastlocation() {
        return lastlocation;
    }

    public void setLastlocation(String lastlocation) {
        this.lastlocation = lastlocation;
    }

    public String getUseSound() {
        return useSound;
    }

    public void setUseSound(String useSound) {
        this.useSound = useSound;
    }

    public Boolean getAllowClear() {
        return allowClear;
    }

    public void setAllowClear(Boolean allowClear) {
        this.allowClear = allowClear;
    }

    public java.util.Date getPlannedTime() {
        return plannedTime;
    }

    public void setPlannedTime(java.util.Date plannedTime) {
        this.plannedTime = plannedTime;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /** To-one relationship, resolved on first access. */
    public User getUser() {
        Long __key = this.userId;
        // For example, with user 3 resolved, setUserId(5) makes the keys differ, and the next call
        // loads user 5.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Thrown only when a load is needed. A user already cached for the current key is
                // returned without a session.
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            // Loaded outside the lock, so a slow query does not block setUser. If two loads race,
            // the last one stored stays.
            User userNew = targetDao.load(__key);
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    public void setUser(User user) {
        synchronized (this) {
            this.user = user;
            // The key and the resolved key move together, so the next getUser returns this object
            // without a query. Null clears both.
            userId = user == null ? null : user.getId();
            user__resolvedKey = userId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<AlarmDetails> getAlarmDetailsList() {
        // Queried once and cached. Rows added or removed later are not seen until
        // resetAlarmDetailsList.
        if (alarmDetailsList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AlarmDetailsDao targetDao = daoSession.getAlarmDetailsDao();
            // The query uses id, so an alarm that was never inserted queries with null.
            List<AlarmDetails> alarmDetailsListNew = targetDao._queryAlarm_AlarmDetailsList(id);
            synchronized (this) {
                // Another thread may have stored a list while this one queried. The first stored
                // list wins, so every caller gets the same list object.
                if(alarmDetailsList == null) {
                    alarmDetailsList = alarmDetailsListNew;
                }
            }
        }
        // This is the cached list itself. Adding to it changes what later calls return but writes
        // nothing to the database.
        return alarmDetailsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAlarmDetailsList() {
        // Synchronized with the store in the getter, so the next get queries afresh.
        alarmDetailsList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<AlarmLog> getAlarmLogList() {
        // Cached the same way as getAlarmDetailsList: null until first read, and kept until
        // resetAlarmLogList.
        if (alarmLogList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AlarmLogDao targetDao = daoSession.getAlarmLogDao();
            List<AlarmLog> alarmLogListNew = targetDao._queryAlarm_AlarmLogList(id);
            synchronized (this) {
                if(alarmLogList == null) {
                    alarmLogList = alarmLogListNew;
                }
            }
        }
        return alarmLogList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAlarmLogList() {
        alarmLogList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Action> getActionList() {
        // Cached like the other lists. Actions are matched on ACTION.ALARM_ID, so they follow this
        // alarm's local id.
        if (actionList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ActionDao targetDao = daoSession.getActionDao();
            // With a null id, ActionDao compares ALARM_ID = NULL and returns an empty list. That
            // empty list stays cached until resetActionList.
            List<Action> actionListNew = targetDao._queryAlarm_ActionList(id);
            synchronized (this) {
                if(actionList == null) {
                    actionList = actionListNew;
                }
            }
        }
        return actionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetActionList() {
        // Call after saving, changing or deleting actions of this alarm; otherwise the getter
        // keeps returning the old list.
        actionList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Reason> getReasonList() {
        // Cached until resetReasonList. Changes belong on the Reason rows, not in this list.
        if (reasonList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReasonDao targetDao = daoSession.getReasonDao();
            List<Reason> reasonListNew = targetDao._queryAlarm_ReasonList(id);
            synchronized (this) {
                if(reasonList == null) {
                    reasonList = reasonListNew;
                }
            }
        }
        return reasonList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReasonList() {
        reasonList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Contact> getContactList() {
        // Cached until resetContactList. The session check throws for an alarm built with new that
        // was never loaded or inserted.
        if (contactList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContactDao targetDao = daoSession.getContactDao();
            List<Contact> contactListNew = targetDao._queryAlarm_ContactList(id);
            synchronized (this) {
                if(contactList == null) {
                    contactList = contactListNew;
                }
            }
        }
        return contactList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetContactList() {
        contactList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Transfer> getTransferList() {
        // Cached until resetTransferList. The query runs outside the lock, and its result is
        // dropped if another thread stored a list first.
        if (transferList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TransferDao targetDao = daoSession.getTransferDao();
            List<Transfer> transferListNew = targetDao._queryAlarm_TransferList(id);
            synchronized (this) {
                if(transferList == null) {
                    transferList = transferListNew;
                }
            }
        }
        return transferList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTransferList() {
        transferList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Reply> getReplyList() {
        // Cached until resetReplyList, like the other to-many lists.
        if (replyList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReplyDao targetDao = daoSession.getReplyDao();
            List<Reply> replyListNew = targetDao._queryAlarm_ReplyList(id);
            synchronized (this) {
                if(replyList == null) {
                    replyList = replyListNew;
                }
            }
        }
        return replyList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReplyList() {
        replyList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<AlarmNotification> getAlarmNotificationList() {
        // Cached until resetAlarmNotificationList.
        if (alarmNotificationList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AlarmNotificationDao targetDao = daoSession.getAlarmNotificationDao();
            List<AlarmNotification> alarmNotificationListNew = targetDao._queryAlarm_AlarmNotificationList(id);
            synchronized (this) {
                if(alarmNotificationList == null) {
                    alarmNotificationList = alarmNotificationListNew;
                }
            }
        }
        return alarmNotificationList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAlarmNotificationList() {
        alarmNotificationList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Command> getCommandList() {
        // Cached until resetCommandList.
        if (commandList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CommandDao targetDao = daoSession.getCommandDao();
            List<Command> commandListNew = targetDao._queryAlarm_CommandList(id);
            synchronized (this) {
                if(commandList == null) {
                    commandList = commandListNew;
                }
            }
        }
        return commandList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCommandList() {
        commandList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<UserNote> getUserNoteList() {
        // Cached until resetUserNoteList.
        if (userNoteList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserNoteDao targetDao = daoSession.getUserNoteDao();
            List<UserNote> userNoteListNew = targetDao._queryAlarm_UserNoteList(id);
            synchronized (this) {
                if(userNoteList == null) {
                    userNoteList = userNoteListNew;
                }
            }
        }
        return userNoteList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserNoteList() {
        userNoteList = null;
    }

}
