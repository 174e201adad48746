package com.obrazo.reception.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The respondent who has taken an alarm. own is true when that respondent is the signed-in user,
 * called when the alarm was assigned to the user by a call.
 */
@Root(strict = false)
public class RespondentInfo {

    @Element(required = false)
    private String id;

    @Element(required = false)
    private String name;

    @Element(required = false)
    private String initials;

    /**
     * These are primitives: an absent element reads as false, so a missing own counts as an alarm
     * taken by someone else.
     */
    @Element(required = false)
    private boolean own;

    @Element(required = false)
    private boolean called;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInitials() {
        return initials;
    }

    public boolean isOwn() {
        return own;
    }

    public boolean isCalled() {
        return called;
    }
}
