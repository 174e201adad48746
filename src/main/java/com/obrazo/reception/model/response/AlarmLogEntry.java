/*
 * Maps one alarm log line. The timestamp, icon references and initials are XML attributes, and the
 * log text is the element's text content.
 */
package com.obrazo.reception.model.response;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
public class AlarmLogEntry {
    /**
     * Every attribute is optional, and an absent one leaves its field null.
     */
    @Attribute(required = false)
    private Date utc;

    @Attribute(required = false)
    private String iconRef;

    @Attribute(required = false)
    private String initials;

    @Text(required = false)
    private String value;

    @Attribute(required = false)
    private String iconRefFallback;

    public Date getUtc() {
        return utc;
    }

    public void setUtc(Date utc) {
        this.utc = utc;
    }

    public String getIconRef() {
        return iconRef;
    }

    public void setIconRef(String iconRef) {
        this.iconRef = iconRef;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
            this.value = value;
    }

    public String getIconRefFallback() {
        return iconRefFallback;
    }

    public void setIconRefFallback(String iconRefFallback) {
        this.iconRefFallback = iconRefFallback;
    }
}
