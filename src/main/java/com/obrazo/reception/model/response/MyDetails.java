/*
 * Maps an XML response to its administrationurl element, which is required: Simple XML fails the
 * read if it is absent and ignores any other elements.
 */
package com.obrazo.reception.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MyDetails {

    @Element
    private String administrationurl;

    public String getAdministrationurl() {
        return administrationurl;
    }

    public void setAdministrationurl(String administrationurl) {
        this.administrationurl = administrationurl;
    }
}
