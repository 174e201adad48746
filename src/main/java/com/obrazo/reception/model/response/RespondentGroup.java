/*
 * Holds one respondent group read from XML with every element optional; unlike the Gson
 * CentralRespondentGroup, the id here is a String.
 */
package com.obrazo.reception.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A respondent group. forced groups are always worked in; selected ones were chosen by the user.
 */
@Root(strict = false)
public class RespondentGroup {

    /**
     * Null when the element is absent.
     */
    @Element(required = false)
    private String id;

    @Element(required = false)
    private String description;

    /**
     * These flags and the counts below are primitive, so they read as false and 0 when their
     * elements are absent.
     */
    @Element(required = false)
    private boolean forced;

    @Element(required = false)
    private boolean selected;

    @Element(required = false)
    private int activeRespondents;

    @Element(required = false)
    private int totalRespondents;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getActiveRespondents() {
        return activeRespondents;
    }

    public int getTotalRespondents() {
        return totalRespondents;
    }
}
