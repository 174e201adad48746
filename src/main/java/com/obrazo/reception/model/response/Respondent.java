/*
 * Holds one respondent read from XML by Simple XML in non-strict mode, so unknown elements are
 * ignored and every listed element is optional; the string fields stay null when absent.
 */
package com.obrazo.reception.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A respondent as the server describes it. location is absent when the respondent has reported
 * no position.
 */
@Root(strict = false)
public class Respondent {

    @Element(required = false)
    private String respondentId;

    @Element(required = false)
    private String name;

    @Element(required = false)
    private String username;

    @Element(required = false)
    private String initials;

    @Element(required = false)
    private String status;

    /**
     * Primitive, so an absent busy element reads as false rather than null.
     */
    @Element(required = false)
    private boolean busy;

    /**
     * Like busy, an absent loggedIn element reads as false.
     */
    @Element(required = false)
    private boolean loggedIn;

    @Element(required = false)
    private String telephone;

    @Element(required = false)
    private String twilioClient;

    /**
     * Nested element parsed with Location's own mapping, so its coordinates may still be null.
     */
    @Element(required = false)
    private Location location;

    public String getRespondentId() {
        return respondentId;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getInitials() {
        return initials;
    }

    public String getStatus() {
        return status;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTwilioClient() {
        return twilioClient;
    }

    public Location getLocation() {
        return location;
    }
}
