/*
 * Holds one row of the COMMAND table with a to-one link to its alarm through alarmId. getAlarm
 * loads the alarm through the attached session and caches it against the key it was loaded for,
 * reloading only when alarmId has changed; setAlarm updates object, key and cache together.
 * toResponse copies the command's trigger fields into the response model.
 */
package com.obrazo.reception.storage.database.greeendao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "COMMAND".
 * A command the user can send for an alarm (button, inline button or NFC trigger).
 */
public class Command {

    private Long id;
    private String commandId;
    private String triggerType;
    private String triggerIdentifier;
    private String triggerArgs;
    private Integer inputType;
    private Long alarmId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached alarm, valid only while alarm__resolvedKey equals alarmId.
     */
    private Alarm alarm;
    /**
     * Key the cached alarm was loaded for; null means nothing is cached, so a command whose
     * alarmId is null goes back to the session on every getAlarm call.
     */
    private Long alarm__resolvedKey;

    public Command() {
    }

    public Command(Long id, String commandId, String triggerType, String triggerIdentifier, String triggerArgs, Integer inputType, Long alarmId) {
        this.id = id;
        this.commandId = commandId;
        this.triggerType = triggerType;
        this.triggerIdentifier = triggerIdentifier;
        this.triggerArgs = triggerArgs;
        this.inputType = inputType;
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

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getTriggerIdentifier() {
        return triggerIdentifier;
    }

    public void setTriggerIdentifier(String triggerIdentifier) {
        this.triggerIdentifier = triggerIdentifier;
    }

    public String getTriggerArgs() {
        return triggerArgs;
    }

    public void setTriggerArgs(String triggerArgs) {
        this.triggerArgs = triggerArgs;
    }

    public Integer getInputType() {
        return inputType;
    }

    public void setInputType(Integer inputType) {
        this.inputType = inputType;
    }

    public Long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
    }

    /** To-one relationship, resolved on first access. */
    public Alarm getAlarm() {
        // Reads the key once so the comparison, the load and the cache all use the same value.
        Long __key = this.alarmId;
        if (alarm__resolvedKey == null || !alarm__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Thrown until the DAO has attached this entity and handed it a session.
                throw new DaoException("Entity is detached from DAO context");
            }
            AlarmDao targetDao = daoSession.getAlarmDao();
            // The load runs outside the lock, so two threads may each load; the later assignment
            // below wins, and both store the same key.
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
            // Taking the id from the alarm keeps alarmId in step. An alarm not yet inserted has a
            // null id, which leaves the resolved key null, so the next getAlarm discards this
            // object and loads by the null key.
            alarmId = alarm == null ? null : alarm.getId();
            alarm__resolvedKey = alarmId;
        }
    }

    // KEEP METHODS - put your custom methods here

    /**
     * Copies the command's fields into the response model, the form the dialogs and the bus carry.
     */
    public com.obrazo.reception.model.response.Command toResponse() {
        // A new response object each call; id and alarmId are not copied, so the response carries
        // neither the row key nor the alarm link.
        com.obrazo.reception.model.response.Command command = new com.obrazo.reception.model.response.Command();
        command.setCommandId(commandId);
        command.setTriggerType(triggerType);
        command.setTriggerIdentifier(triggerIdentifier);
        command.setTriggerArgs(triggerArgs);
        command.setInputType(inputType);
        return command;
    }
    // KEEP METHODS END

}
