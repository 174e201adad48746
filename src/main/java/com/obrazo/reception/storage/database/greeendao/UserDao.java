/*
 * Maps User objects to and from the USER table. The Properties ordinals give each column's
 * position: bindValues writes the six fields into a statement at ordinal plus one, and readEntity
 * rebuilds them from a cursor at offset plus ordinal. The nullable Boolean active is stored as
 * INTEGER 1 or 0. Inserting sets the entity's id to the new rowid. attachEntity hands each User
 * the session that its getAlarmList and getUserDetailsList need to reach AlarmDao and
 * UserDetailsDao, which hold the queries for those lists.
 */
package com.obrazo.reception.storage.database.greeendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each entry gives ordinal, Java type, field name, primary-key flag and column name; the
         * ordinals must follow the column order in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerUserId = new Property(1, String.class, "serverUserId", false, "SERVER_USER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property PhoneNumber = new Property(3, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property Active = new Property(5, Boolean.class, "active", false, "ACTIVE");
    }

    /**
     * Kept so attachEntity can pass it on; it stays null when the DAO is built with the
     * one-argument constructor.
     */
    private DaoSession daoSession;

    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SERVER_USER_ID is plain TEXT with no UNIQUE constraint, so two rows may carry the same
        // server id.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVER_USER_ID\" TEXT," + // 1: serverUserId
                "\"NAME\" TEXT," + // 2: name
                "\"PHONE_NUMBER\" TEXT," + // 3: phoneNumber
                "\"EMAIL\" TEXT," + // 4: email
                "\"ACTIVE\" INTEGER);"); // 5: active
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clears the previous entity's bindings so each null field below binds as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String serverUserId = entity.getServerUserId();
        if (serverUserId != null) {
            stmt.bindString(2, serverUserId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(4, phoneNumber);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            // true binds 1 and false binds 0; null is skipped and stored as NULL, so the column
            // keeps three states.
            stmt.bindLong(6, active ? 1L: 0L);
        }
    }

    /**
     * Must mirror the DatabaseStatement overload above, for the raw Android statement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String serverUserId = entity.getServerUserId();
        if (serverUserId != null) {
            stmt.bindString(2, serverUserId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(4, phoneNumber);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        Boolean active = entity.getActive();
        if (active != null) {
            stmt.bindLong(6, active ? 1L: 0L);
        }
    }

    @Override
    protected final void attachEntity(User entity) {
        super.attachEntity(entity);
        // Without the session, getAlarmList and getUserDetailsList on this User throw DaoException
        // as detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, which start at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Any nonzero ACTIVE reads as true, so 1 and 2 both give true, 0 gives false and NULL
        // gives null; this must match the 1/0 written by bindValues.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serverUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phoneNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // active
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoneNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Same ACTIVE decoding as the constructor form, applied to an existing instance.
        entity.setActive(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, an alias for the SQLite rowid, so the insert's rowid is the
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
