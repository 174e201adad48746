package com.obrazo.reception.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An item of the response centre menu: what it opens (an Android app, an external or an internal
 * URL) and its place in the menu.
 */
@Root(strict = false)
public class ResponseCenterMenuItem {

    @Element(required = false)
    private String title;

    /**
     * androidApp, externalUrl and internalUrl are each optional; any may be null, so the target
     * must be checked before it is opened.
     */
    @Element(required = false)
    private String androidApp;

    @Element(required = false)
    private String iosApp;

    @Element(required = false)
    private String externalUrl;

    @Element(required = false)
    private String internalUrl;

    /**
     * Reads as 0 when absent, so such items tie with an explicit 0.
     */
    @Element(required = false)
    private int order;

    public String getTitle() {
        return title;
    }

    public String getAndroidApp() {
        return androidApp;
    }

    public String getIosApp() {
        return iosApp;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public String getInternalUrl() {
        return internalUrl;
    }

    public int getOrder() {
        return order;
    }
}
