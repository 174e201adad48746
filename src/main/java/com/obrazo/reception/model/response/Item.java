package com.obrazo.reception.model.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One alternative of a reason, action, transfer or reply list, read from an "item" element: the
 * shown text is the element text, value and positive are attributes. positive is boxed, so null
 * marks an absent attribute.
 */
@Root(name = "item", strict = false)
public class Item {

    /**
     * An empty element still parses, leaving text null.
     */
    @Text(required = false)
    private String text;

    @Attribute(required = false)
    private String value;

    /**
     * Boxed, so callers must check for null before unboxing; an item without the attribute would
     * otherwise throw.
     */
    @Attribute(required = false)
    private Boolean positive;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public Boolean getPositive() {
        return positive;
    }
}
