package com.obrazo.reception.model.response;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * An object with the actions offered for it. The name shadows java.lang.Object inside this
 * package. The action list starts empty and stays so when the element is absent.
 */
@Root(strict = false)
public class Object {

    @Element(required = false)
    private String title;

    @ElementList(required = false)
    private ArrayList<ObjectAction> objectActions = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller show in this object.
     */
    public ArrayList<ObjectAction> getObjectActions() {
        return objectActions;
    }
}
