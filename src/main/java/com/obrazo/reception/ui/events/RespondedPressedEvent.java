/*
 * Event that carries the id of the pressed responded entry as a mutable string given at
 * construction.
 */
package com.obrazo.reception.ui.events;

public class RespondedPressedEvent
{
    private String respondedId;

    public RespondedPressedEvent(String respondedId) {
        this.respondedId = respondedId;
    }

    public String getRespondedId() {
        return respondedId;
    }

    public void setRespondedId(String respondedId) {
        this.respondedId = respondedId;
    }
}
