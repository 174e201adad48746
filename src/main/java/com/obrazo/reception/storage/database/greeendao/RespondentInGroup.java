/*
 * Links one respondent to one respondent group by storing both ids as foreign keys. It lazily
 * resolves each id to a full Respondent or RespondentGroup through the DaoSession that the DAO
 * hands it in attachEntity. Each getter caches the loaded object together with the key it was
 * loaded for, and loads again once the stored id no longer matches that key. Each object setter
 * updates the id and the cache together. An instance made with new has no session until it is
 * attached, so calling either relation getter on it throws DaoException.
 */
package com.obrazo.reception.storage.database.greeendao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "RESPONDENT_IN_GROUP".
 * Link between a respondent and a respondent group.
 */
public class RespondentInGroup {

    private Long id;
    private Long respondentId;
    private Long respondentGroupId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached related respondent. It is valid only while respondent__resolvedKey equals
     * respondentId.
     */
    private Respondent respondent;
    /**
     * Key the cached respondent was loaded for. Because it starts null, the first getRespondent
     * call always queries.
     */
    private Long respondent__resolvedKey;

    private RespondentGroup respondentGroup;
    private Long respondentGroup__resolvedKey;

    public RespondentInGroup() {
    }

    public RespondentInGroup(Long id, Long respondentId, Long respondentGroupId) {
        this.id = id;
        this.respondentId = respondentId;
        this.respondentGroupId = respondentGroupId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRespondentId() {
        return respondentId;
    }

    public void setRespondentId(Long respondentId) {
        this.respondentId = respondentId;
    }

    public Long getRespondentGroupId() {
        return respondentGroupId;
    }

    public void setRespondentGroupId(Long respondentGroupId) {
        this.respondentGroupId = respondentGroupId;
    }

    /** To-one relationship, resolved on first access. */
    public Respondent getRespondent() {
        Long __key = this.respondentId;
        // Loads when nothing is cached or when respondentId changed after the last load. For
        // example, changing respondentId from 5 to 7 makes the next call load 7.
        if (respondent__resolvedKey == null || !respondent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RespondentDao targetDao = daoSession.getRespondentDao();
            // The load runs outside the lock. Only the object and its key are written inside it,
            // so they are always replaced as a pair.
            Respondent respondentNew = targetDao.load(__key);
            synchronized (this) {
                respondent = respondentNew;
                respondent__resolvedKey = __key;
            }
        }
        return respondent;
    }

    public void setRespondent(Respondent respondent) {
        synchronized (this) {
            this.respondent = respondent;
            // Keeps the id in step with the object, and passing null clears both. Setting the
            // resolved key to the new id makes the next getRespondent return this object without a
            // query. An object whose id is still null leaves the key null, so the next get queries
            // again instead of returning it.
            respondentId = respondent == null ? null : respondent.getId();
            respondent__resolvedKey = respondentId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public RespondentGroup getRespondentGroup() {
        Long __key = this.respondentGroupId;
        // Same cache check as getRespondent, keyed on respondentGroupId and
        // respondentGroup__resolvedKey.
        if (respondentGroup__resolvedKey == null || !respondentGroup__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RespondentGroupDao targetDao = daoSession.getRespondentGroupDao();
            RespondentGroup respondentGroupNew = targetDao.load(__key);
            synchronized (this) {
                respondentGroup = respondentGroupNew;
                respondentGroup__resolvedKey = __key;
            }
        }
        return respondentGroup;
    }

    public void setRespondentGroup(RespondentGroup respondentGroup) {
        synchronized (this) {
            this.respondentGroup = respondentGroup;
            // As in setRespondent, the id and the resolved key follow the group. A group without
            // an id leaves both null, so the next getRespondentGroup loads again.
            respondentGroupId = respondentGroup == null ? null : respondentGroup.getId();
            respondentGroup__resolvedKey = respondentGroupId;
        }
    }

}
