package com.obrazo.reception.model.response;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A point in time sent as an element whose utc attribute carries the date, parsed by the
 * serializer's Date transform. An absent attribute leaves utc null.
 */
@Root(strict = false)
public class UTCDateItem {

    /**
     * The attribute name is the field name, utc, so renaming the field stops the date being
     * parsed.
     */
    @Attribute(required = false)
    private Date utc;

    public Date getUtc() {
        return utc;
    }
}
