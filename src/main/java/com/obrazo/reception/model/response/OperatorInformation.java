/*
 * Maps an XML response with a required result element and an optional alarm element. A missing
 * result fails the read, a missing alarm leaves null, and unknown elements are ignored.
 */
package com.obrazo.reception.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OperatorInformation{

    @Element(required = false)
    private Alarm alarm;
    @Element
    private String result;

    public Alarm getAlarm() {
        return alarm;
    }

    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
