/*
 * Holds one row of the respondent group table as a plain mutable object. The DAO builds it with
 * the all-fields constructor when it reads a cursor, and reads it back through the getters when it
 * binds insert or update statements. Every field is a wrapper type, so null stands for a database
 * NULL rather than for false or zero. Callers that unbox the flags or the counts must check for
 * null first.
 */
package com.obrazo.reception.storage.database.greeendao;

/**
 * Entity mapped to table "RESPONDENT_GROUP".
 * A respondent group; selected and forced groups are the ones the user works in.
 */
public class RespondentGroup {

    /**
     * Row key. It is null until the row is inserted, and then the DAO writes the assigned row id
     * here.
     */
    private Long id;
    private String serverId;
    private String description;
    private Boolean selected;
    private Boolean forced;
    private Boolean usingPlanningView;
    private Integer activeRespondents;
    private Integer totalRespondents;

    public RespondentGroup() {
    }

    /**
     * The parameter order matches the column order 0 to 7 that the DAO reads from the cursor.
     * Reordering same-typed parameters, such as the two counts or the three flags, would silently
     * swap their values.
     */
    public RespondentGroup(Long id, String serverId, String description, Boolean selected, Boolean forced, Boolean usingPlanningView, Integer activeRespondents, Integer totalRespondents) {
        this.id = id;
        this.serverId = serverId;
        this.description = description;
        this.selected = selected;
        this.forced = forced;
        this.usingPlanningView = usingPlanningView;
        this.activeRespondents = activeRespondents;
        this.totalRespondents = totalRespondents;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Boolean getForced() {
        return forced;
    }

    public void setForced(Boolean forced) {
        this.forced = forced;
    }

    public Boolean getUsingPlanningView() {
        return usingPlanningView;
    }

    public void setUsingPlanningView(Boolean usingPlanningView) {
        this.usingPlanningView = usingPlanningView;
    }

    public Integer getActiveRespondents() {
        return activeRespondents;
    }

    public void setActiveRespondents(Integer activeRespondents) {
        this.activeRespondents = activeRespondents;
    }

    public Integer getTotalRespondents() {
        return totalRespondents;
    }

    public void setTotalRespondents(Integer totalRespondents) {
        this.totalRespondents = totalRespondents;
    }

}
