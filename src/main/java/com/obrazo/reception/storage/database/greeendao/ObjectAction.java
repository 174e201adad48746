/*
 * Row of OBJECT_ACTION: a plain holder whose objectId points at the id of an Object, which is how
 * Object.getObjectActions finds it.
 */
package com.obrazo.reception.storage.database.greeendao;

/**
 * Entity mapped to table "OBJECT_ACTION".
 * An action (translation key and link) of an object.
 */
public class ObjectAction {

    /**
     * null means not yet inserted; the insert writes the new row id back here.
     */
    private Long id;
    /**
     * A primitive mapped to a NOT NULL column, so an unset value is stored as 0, never as NULL.
     */
    private long objectId;
    private String translationKey;
    private String url;

    public ObjectAction() {
    }

    public ObjectAction(Long id, long objectId, String translationKey, String url) {
        this.id = id;
        this.objectId = objectId;
        this.translationKey = translationKey;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public void setTranslationKey(String translationKey) {
        this.translationKey = translationKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
