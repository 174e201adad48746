/*
 * Wraps the list of alarms from one XML response together with the time of the last push.
 */
package com.obrazo.reception.model.response;

import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Alarms {

    /**
     * inline = true means each alarm element sits directly under the root with no wrapper element.
     * Because the list starts empty, a response with no alarms leaves an empty list rather than
     * null.
     */
    @ElementList(inline = true, required = false)
    private ArrayList<Alarm> alarms = new ArrayList<Alarm>();

    @Element(required = false)
    private Date lastPush;

    public Alarms() {
    }

    public ArrayList<Alarm> getAlarms() {
        return alarms;
    }

    public void setAlarms(ArrayList<Alarm> alarms) {
        this.alarms = alarms;
    }

    public Date getLastPush() {
        return lastPush;
    }

    public void setLastPush(Date lastPush) {
        this.lastPush = lastPush;
    }

}
