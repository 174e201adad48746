/*
 * Plain greenDAO entity for the RESOURCE table: a name, a relation and up to three phone numbers.
 * ResourceDao creates it from cursor rows and writes it back. It has no session or relations, so
 * it works without being attached to a DAO.
 */
package com.obrazo.reception.storage.database.greeendao;

/**
 * Entity mapped to table "RESOURCE".
 * A resource of the call list, with up to three phone numbers.
 */
public class Resource {

    /**
     * Row key. It is null until ResourceDao inserts the entity and writes the assigned rowid back.
     */
    private Long id;
    private String name;
    private String relation;
    /**
     * Any of the three phone slots may be null. ResourceDao stores a null slot as SQL NULL.
     */
    private String telephone1;
    private String telephone2;
    private String telephone3;

    public Resource() {
    }

    public Resource(Long id, String name, String relation, String telephone1, String telephone2, String telephone3) {
        this.id = id;
        this.name = name;
        this.relation = relation;
        this.telephone1 = telephone1;
        this.telephone2 = telephone2;
        this.telephone3 = telephone3;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getTelephone1() {
        return telephone1;
    }

    public void setTelephone1(String telephone1) {
        this.telephone1 = telephone1;
    }

    public String getTelephone2() {
        return telephone2;
    }

    public void setTelephone2(String telephone2) {
        this.telephone2 = telephone2;
    }

    public String getTelephone3() {
        return telephone3;
    }

    public void setTelephone3(String telephone3) {
        this.telephone3 = telephone3;
    }

}
