package com.obrazo.reception.storage.database.greeendao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "OBJECT".
 * An object of the objects screen. The name shadows java.lang.Object inside this package.
 */
public class Object {

    /**
     * Null until the entity is inserted. getObjectActions needs it set, because the relation query
     * takes a primitive long and unboxing null throws NullPointerException.
     */
    private Long id;
    private String title;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached relation list. Null means it is not loaded yet or was reset.
     */
    private List<ObjectAction> objectActions;

    public Object() {
    }

    public Object(Long id, String title) {
        this.id = id;
        this.title = title;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ObjectAction> getObjectActions() {
        // The query runs outside the lock, so two threads may both load. The first list stored
        // wins and later ones are discarded.
        if (objectActions == null) {
            if (daoSession == null) {
                // Thrown for an entity built with new that ObjectDao never attached, since the
                // session is set on attach.
                throw new DaoException("Entity is detached from DAO context");
            }
            ObjectActionDao targetDao = daoSession.getObjectActionDao();
            List<ObjectAction> objectActionsNew = targetDao._queryObject_ObjectActions(id);
            synchronized (this) {
                if(objectActions == null) {
                    objectActions = objectActionsNew;
                }
            }
        }
        return objectActions;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetObjectActions() {
        objectActions = null;
    }

}
