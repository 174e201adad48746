/*
 * Event object for push-driven changes, such as a forced logout, that carries an Action, an
 * optional alarm id, a message and a silent flag. Each constructor sets a different subset of
 * these fields. The no-argument and alarm-id-only constructors leave action at NONE.
 */
package com.obrazo.reception.ui.events;

/**
 * It is used as event from push notification, forced logout
 */
public class PushEvent
{
    public String message;
    public enum Action
    {
        NONE, REMOVE, LOGGED_IN_ON_OTHER_DEVICE, ACCOUNT_REVOKED, MESSAGE
    }
    public Action action = Action.NONE;
    public String alarmId;

    public PushEvent()
    {
        action = Action.NONE;
    }
    public PushEvent(Action action)
    {
        this.action = action;
    }
    public PushEvent(String alarmId)
    {
        this.alarmId = alarmId;
    }
    public PushEvent(String alarmId, Action action)
    {
        this.alarmId = alarmId;
        this.action = action;
    }
    /**
     * Only this constructor and setSilent change silent; the other constructors leave it false.
     */
    public PushEvent(String alarmId, Action action, boolean silent)
    {
        this.alarmId = alarmId;
        this.action = action;
        this.silent = silent;
    }

    public boolean silent;
    public boolean isSilent()
    {
        return silent;
    }
    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }
}
