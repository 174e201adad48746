/*
 * Reads and writes AlarmLog objects in the ALARM_LOG SQLite table for greenDAO's AbstractDao,
 * which calls the binding, reading and key methods during insert, update and load. Properties,
 * createTable, both bindValues overloads and both readEntity overloads share one column order, id
 * through alarmId, so a column change must touch them all. Attached entities receive this DAO's
 * session so they can load their Alarm. _queryAlarm_AlarmLogList returns all log rows for one
 * alarm id.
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
 * DAO for table "ALARM_LOG".
 */
public class AlarmLogDao extends AbstractDao<AlarmLog, Long> {

    public static final String TABLENAME = "ALARM_LOG";

    /**
     * Properties of entity AlarmLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset of its column and one below its bind position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IconRef = new Property(1, String.class, "iconRef", false, "ICON_REF");
        public final static Property IconRefFallback = new Property(2, String.class, "iconRefFallback", false, "ICON_REF_FALLBACK");
        public final static Property Initials = new Property(3, String.class, "initials", false, "INITIALS");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property Date = new Property(5, java.util.Date.class, "date", false, "DATE");
        public final static Property AlarmId = new Property(6, Long.class, "alarmId", false, "ALARM_ID");
    }

    /**
     * Stays null with the one-argument constructor, which leaves attached entries unable to load
     * their Alarm.
     */
    private DaoSession daoSession;

    /**
     * Cached query for the to-many lookup, created once under the DAO's lock.
     */
    private Query<AlarmLog> alarm_AlarmLogListQuery;

    public AlarmLogDao(DaoConfig config) {
        super(config);
    }
    
    public AlarmLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated create into a no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is SQLite's row id, generated when left unbound. DATE stores
        // milliseconds, and every column except _id accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ICON_REF\" TEXT," + // 1: iconRef
                "\"ICON_REF_FALLBACK\" TEXT," + // 2: iconRefFallback
                "\"INITIALS\" TEXT," + // 3: initials
                "\"MESSAGE\" TEXT," + // 4: message
                "\"DATE\" INTEGER," + // 5: date
                "\"ALARM_ID\" INTEGER);"); // 6: alarmId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmLog entity) {
        // The statement is reused between entities. Clearing it makes each null field skipped
        // below end up as SQL NULL instead of a stale value.
        stmt.clearBindings();
 
        // Positions are the Property ordinal plus one: id at 1, message (ordinal 4) at 5 and
        // alarmId (ordinal 6) at 7.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String iconRef = entity.getIconRef();
        if (iconRef != null) {
            stmt.bindString(2, iconRef);
        }
 
        String iconRefFallback = entity.getIconRefFallback();
        if (iconRefFallback != null) {
            stmt.bindString(3, iconRefFallback);
        }
 
        String initials = entity.getInitials();
        if (initials != null) {
            stmt.bindString(4, initials);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        // Written as getTime(): a date 1000 ms after the epoch is stored as 1000 and read back
        // into an equal Date.
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date.getTime());
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(7, alarmId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmLog entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two must be
        // kept identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String iconRef = entity.getIconRef();
        if (iconRef != null) {
            stmt.bindString(2, iconRef);
        }
 
        String iconRefFallback = entity.getIconRefFallback();
        if (iconRefFallback != null) {
            stmt.bindString(3, iconRefFallback);
        }
 
        String initials = entity.getInitials();
        if (initials != null) {
            stmt.bindString(4, initials);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date.getTime());
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(7, alarmId);
        }
    }

    @Override
    protected final void attachEntity(AlarmLog entity) {
        // The entity gets the session after the base attach so its getAlarm can reach AlarmDao.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in a row that may hold other columns
        // first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AlarmLog readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+6 in Property order, turning SQL NULL into null for every
        // field; with offset 0, DATE is column 5.
        AlarmLog entity = new AlarmLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // iconRef
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconRefFallback
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // initials
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // message
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // date
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // alarmId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AlarmLog entity, int offset) {
        // Refreshes an existing instance in place, field for field, in the same order as the
        // constructor variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIconRef(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconRefFallback(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInitials(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setAlarmId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AlarmLog entity, long rowId) {
        // The insert's row id equals _id, because that column aliases SQLite's row id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AlarmLog entity) {
        // Returns null for a null entity rather than failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmLog entity) {
        // An entry made without an id has no key until updateKeyAfterInsert assigns the row id.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "AlarmLogList" to-many relationship of Alarm. */
    public List<AlarmLog> _queryAlarm_AlarmLogList(Long alarmId) {
        // Locked so only one thread builds the query; eq(null) reserves parameter 0 for the alarm
        // id.
        synchronized (this) {
            if (alarm_AlarmLogListQuery == null) {
                QueryBuilder<AlarmLog> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AlarmId.eq(null));
                alarm_AlarmLogListQuery = queryBuilder.build();
            }
        }
        // A per-thread copy keeps concurrent callers from overwriting each other's parameter. A
        // null alarmId matches no row under SQL equality and gives an empty list.
        Query<AlarmLog> query = alarm_AlarmLogListQuery.forCurrentThread();
        query.setParameter(0, alarmId);
        return query.list();
    }

}
