package com.obrazo.reception.ui.events;

/**
 * Event emitted when map of responder's location has to be shown
 *
 */
public class ShowMapEvent
{
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    public long respondentId;

    public ShowMapEvent()
    {
    }

    public ShowMapEvent(long respondentId)
    {
        this.respondentId = respondentId;
    }
}
