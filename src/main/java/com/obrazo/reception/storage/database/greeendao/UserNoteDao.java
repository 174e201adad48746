/*
 * Reads and writes UserNote rows in the USER_NOTE table through greenDAO. Column order is one
 * fixed list shared by Properties (index 0 to 8), createTable, the 1-based parameters of
 * bindValues (index plus one) and the cursor offsets of readEntity, so a column added or moved
 * must change all four together. Dates are stored as INTEGER milliseconds from Date.getTime, and
 * null fields become SQL NULL. attachEntity passes the session into each note it attaches so its
 * getAlarm can load the Alarm, and the Alarm side reads its notes through
 * _queryAlarm_UserNoteList.
 */
package com.obrazo.reception.storage.database.greeendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "USER_NOTE".
 */
public class UserNoteDao extends AbstractDao<UserNote, Long> {

    public static final String TABLENAME = "USER_NOTE";

    /**
     * Properties of entity UserNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is the primary key, mapped to the column _id; the last string is the column name
         * used in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property AdminId = new Property(2, String.class, "adminId", false, "ADMIN_ID");
        public final static Property AdminName = new Property(3, String.class, "adminName", false, "ADMIN_NAME");
        public final static Property Note = new Property(4, String.class, "note", false, "NOTE");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property Created = new Property(6, java.util.Date.class, "created", false, "CREATED");
        public final static Property LastUpdated = new Property(7, java.util.Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property AlarmId = new Property(8, Long.class, "alarmId", false, "ALARM_ID");
    }

    /**
     * Null when built with the one-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and reused for every alarm; guarded by this DAO's monitor.
     */
    private Query<UserNote> alarm_UserNoteListQuery;

    /**
     * Without a session, attachEntity gives each note a null session and its getAlarm then throws
     * DaoException.
     */
    public UserNoteDao(DaoConfig config) {
        super(config);
    }
    
    public UserNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept, so the call can run on every start.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the id the SQLite rowid, so an insert with a null id gets
        // a new one that updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"ADMIN_ID\" TEXT," + // 2: adminId
                "\"ADMIN_NAME\" TEXT," + // 3: adminName
                "\"NOTE\" TEXT," + // 4: note
                "\"USER_ID\" TEXT," + // 5: userId
                "\"CREATED\" INTEGER," + // 6: created
                "\"LAST_UPDATED\" INTEGER," + // 7: lastUpdated
                "\"ALARM_ID\" INTEGER);"); // 8: alarmId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_NOTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserNote entity) {
        // A parameter stays bound until cleared and statements are reused between entities;
        // without this a null field would store the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String adminId = entity.getAdminId();
        if (adminId != null) {
            stmt.bindString(3, adminId);
        }
 
        String adminName = entity.getAdminName();
        if (adminName != null) {
            stmt.bindString(4, adminName);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        // Example: a created date 1500 ms after the epoch is bound as the number 1500; readEntity
        // turns it back into a Date.
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(7, created.getTime());
        }
 
        java.util.Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(8, lastUpdated.getTime());
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(9, alarmId);
        }
    }

    /**
     * Same bindings for Android's own statement type; the two overloads must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserNote entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String adminId = entity.getAdminId();
        if (adminId != null) {
            stmt.bindString(3, adminId);
        }
 
        String adminName = entity.getAdminName();
        if (adminName != null) {
            stmt.bindString(4, adminName);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(7, created.getTime());
        }
 
        java.util.Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            stmt.bindLong(8, lastUpdated.getTime());
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(9, alarmId);
        }
    }

    @Override
    protected final void attachEntity(UserNote entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's part of the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserNote readEntity(Cursor cursor, int offset) {
        // offset is the column where this entity's fields begin in the cursor, so the same code
        // reads rows that carry other columns first. Each isNull check keeps a NULL column as a
        // null field rather than whatever getLong or getString gives for it.
        UserNote entity = new UserNote( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // adminId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adminName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // note
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // created
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // lastUpdated
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // alarmId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserNote entity, int offset) {
        // Refills an existing object in place; the session and cached alarm are untouched, and
        // getAlarm reloads only if the new alarmId differs from the key the alarm was loaded for.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAdminId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAdminName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNote(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreated(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setLastUpdated(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setAlarmId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserNote entity, long rowId) {
        // Example: a note inserted with a null id and given rowId 12 now has id 12, so a later
        // update finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserNote entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserNote entity) {
        // A note without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets the DAO update existing rows of this table.
        return true;
    }
    
    /** Internal query to resolve the "UserNoteList" to-many relationship of Alarm. */
    public List<UserNote> _queryAlarm_UserNoteList(Long alarmId) {
        synchronized (this) {
            // Built once under the lock; eq(null) is a placeholder whose value is set as parameter
            // 0 on each call.
            if (alarm_UserNoteListQuery == null) {
                QueryBuilder<UserNote> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AlarmId.eq(null));
                alarm_UserNoteListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here does not
        // change a query another thread is running. Example: alarmId 5 lists the notes whose
        // ALARM_ID is 5.
        Query<UserNote> query = alarm_UserNoteListQuery.forCurrentThread();
        query.setParameter(0, alarmId);
        return query.list();
    }

}
