package com.obrazo.reception.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An action of an object: a translation key naming it and the link it opens.
 */
@Root(strict = false)
public class ObjectAction {

    /**
     * With no name given, the element name is the field name with its lowercase k, so renaming the
     * field changes the XML key.
     */
    @Element(required = false)
    private String translationkey;

    @Element(required = false)
    private String url;

    public String getTranslationkey() {
        return translationkey;
    }

    public String getUrl() {
        return url;
    }
}
