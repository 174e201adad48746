/*
 * Collects Respondent entries placed directly under the root element without a wrapper element;
 * with no entries, getRespondents returns null rather than an empty list.
 */
package com.obrazo.reception.model.response;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Respondents {


    @ElementList(inline = true, required = false)
    private ArrayList<Respondent> respondents;

    public ArrayList<Respondent> getRespondents() {
        return respondents;
    }

    public void setRespondents(ArrayList<Respondent> respondents) {
        this.respondents = respondents;
    }
}
