/*
 * Holds one USER_DETAILS row: text fields for label, value, style, type, data, thumb and trigger
 * identifier, plus three int codes, a UTC date and the key of the owning user. UserDetailsDao
 * fills it and attaches the DAO session. Through that session getUser loads the owning User lazily
 * and caches it against the key it was loaded for. As an IDetails it also serves as a detail item
 * that reports no uid of its own.
 */
package com.obrazo.reception.storage.database.greeendao;

import com.obrazo.reception.storage.database.IDetails;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "USER_DETAILS".
 * One row of a user's detail view (userView of the formatted alarm).
 */
public class UserDetails implements IDetails {

    private Long id;
    private String label;
    private String value;
    private String style;
    private String type;
    private String data;
    private String thumb;
    private String triggerIdentifier;
    /**
     * Primitive, so a row always has a value: 0 when built with the no-argument constructor. The
     * table also declares the column NOT NULL.
     */
    private int noteType;
    private int inputType;
    private int renderType;
    /**
     * Stored by UserDetailsDao as milliseconds since the epoch; null is kept as NULL.
     */
    private java.util.Date utc;
    /**
     * Key of the owning User. setUserId changes only the key, and getUser notices the change on
     * its next call.
     */
    private Long userId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private User user;
    /**
     * Key the cached user was loaded for; null means nothing is cached.
     */
    private Long user__resolvedKey;

    public UserDetails() {
    }

    public UserDetails(Long id, String label, String value, String style, String type, String data, String thumb, String triggerIdentifier, int noteType, int inputType, int renderType, java.util.Date utc, Long userId) {
        this.id = id;
        this.label = label;
        this.value = value;
        this.style = style;
        this.type = type;
        this.data = data;
        this.thumb = thumb;
        this.triggerIdentifier = triggerIdentifier;
        this.noteType = noteType;
        this.inputType = inputType;
        this.renderType = renderType;
        this.utc = utc;
        this.userId = userId;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTriggerIdentifier() {
        return triggerIdentifier;
    }

    public void setTriggerIdentifier(String triggerIdentifier) {
        this.triggerIdentifier = triggerIdentifier;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public java.util.Date getUtc() {
        return utc;
    }

    public void setUtc(java.util.Date utc) {
        this.utc = utc;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /** To-one relationship, resolved on first access. */
    public User getUser() {
        Long __key = this.userId;
        // With userId 4, the first call loads user 4 and later calls return the cache until the
        // key changes. A null userId never fills the cache key, so every call goes to UserDao
        // again.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User userNew = targetDao.load(__key);
            // The load runs outside the lock; only the two writes are locked, so the user and its
            // key are written as one step.
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    public void setUser(User user) {
        synchronized (this) {
            this.user = user;
            // A user whose getId is null clears userId as well.
            userId = user == null ? null : user.getId();
            user__resolvedKey = userId;
        }
    }

    // KEEP METHODS - put your custom methods here

    /**
     * Detail rows carry no uid of their own, so every row counts as the same item when diffed.
     */
    @Override
    public String getUid() {
        return null;
    }
    // KEEP METHODS END

}
