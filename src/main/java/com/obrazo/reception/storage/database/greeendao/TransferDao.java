/*
 * Maps Transfer objects to and from the TRANSFER table for greenDAO's AbstractDao. The Properties
 * ordinals fix each column's position: bindValues writes an entity into a statement at ordinal
 * plus one, and readEntity reads it back from a cursor at offset plus ordinal. After an insert the
 * new rowid becomes the entity's id. Each entity the base class attaches gets the session, so
 * Transfer.getAlarm can reach AlarmDao. Alarm's transfer list is fetched through one cached query
 * filtered by ALARM_ID.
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
 * DAO for table "TRANSFER".
 */
public class TransferDao extends AbstractDao<Transfer, Long> {

    public static final String TABLENAME = "TRANSFER";

    /**
     * Properties of entity Transfer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the indices used in bindValues
         * and readEntity, so adding a column means changing all of them together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property AlarmId = new Property(2, Long.class, "alarmId", false, "ALARM_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on first use, then reused; creation is guarded by this DAO's monitor.
     */
    private Query<Transfer> alarm_TransferListQuery;

    public TransferDao(DaoConfig config) {
        super(config);
    }
    
    public TransferDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "TRANSFER" (...),
        // so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSFER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VALUE\" TEXT," + // 1: value
                "\"ALARM_ID\" INTEGER);"); // 2: alarmId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSFER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Transfer entity) {
        // The statement is reused across entities, so bindings are cleared first. A null field is
        // then skipped and stays NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(3, alarmId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; the two
     * must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Transfer entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(3, alarmId);
        }
    }

    @Override
    protected final void attachEntity(Transfer entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which is nonzero when they
        // follow other columns; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Transfer readEntity(Cursor cursor, int offset) {
        Transfer entity = new Transfer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // alarmId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Transfer entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAlarmId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Transfer entity, long rowId) {
        // _id is INTEGER PRIMARY KEY and so the SQLite rowid, which means the rowid returned by
        // the insert is the new id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Transfer entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Transfer entity) {
        // Unlike getKey, this needs a non-null entity; a null id means no row key is known yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "TransferList" to-many relationship of Alarm. */
    public List<Transfer> _queryAlarm_TransferList(Long alarmId) {
        synchronized (this) {
            if (alarm_TransferListQuery == null) {
                QueryBuilder<Transfer> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder, parameter 0, that each call fills with the alarm
                // key.
                queryBuilder.where(Properties.AlarmId.eq(null));
                alarm_TransferListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb a call running on another thread. For alarmId 3 the list holds every row with
        // ALARM_ID = 3.
        Query<Transfer> query = alarm_TransferListQuery.forCurrentThread();
        query.setParameter(0, alarmId);
        return query.list();
    }

}
