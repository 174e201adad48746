package com.obrazo.reception.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The user an alarm is about. Every element is optional; active reads as false when absent.
 */
@Root(strict = false)
public class User {

    /**
     * Every string may be null, including userId.
     */
    @Element(required = false)
    private String userId;

    @Element(required = false)
    private String name;

    @Element(required = false)
    private String telephone;

    @Element(required = false)
    private String email;

    /**
     * A primitive, so an absent element and an explicit false cannot be told apart.
     */
    @Element(required = false)
    private boolean active;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public boolean isActive() {
        return active;
    }
}
