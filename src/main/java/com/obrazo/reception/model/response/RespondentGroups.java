/*
 * Collects RespondentGroup entries that sit directly under the root element with no wrapping list
 * element; when none are present, the list stays null rather than empty.
 */
package com.obrazo.reception.model.response;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RespondentGroups {


    @ElementList(inline = true, required = false)
    private ArrayList<RespondentGroup> respondentGroups;

    public ArrayList<RespondentGroup> getRespondentGroups() {
        return respondentGroups;
    }

    public void setRespondentGroups(ArrayList<RespondentGroup> respondentGroups) {
        this.respondentGroups = respondentGroups;
    }
}
