/*
 * Carries the single token string read from an authentication response.
 */
package com.obrazo.reception.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class of auth token
 */
@Root(strict = false)
public class AuthToken {

    /**
     * This element is required, so a response without it fails to parse.
     */
    @Element
    private String authToken;

    public AuthToken() {
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
