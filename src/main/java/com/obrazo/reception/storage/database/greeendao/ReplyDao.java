/*
 * Maps Reply to the five-column REPLY table through greenDAO's AbstractDao. Each column's position
 * must agree across Properties (ordinal n), createTable, bindValues (parameter n+1) and readEntity
 * (cursor offset+n). Null fields are stored as SQL NULL and read back as null. attachEntity passes
 * the session to each entity so Reply.getAlarm can resolve its alarm. _queryAlarm_ReplyList builds
 * a reusable query once and runs it with a new alarmId on each call, which serves the
 * alarm-to-replies relation.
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
 * DAO for table "REPLY".
 */
public class ReplyDao extends AbstractDao<Reply, Long> {

    public static final String TABLENAME = "REPLY";

    /**
     * Properties of entity Reply.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 corresponds to bind parameter 1 and cursor column offset+0. The true flag
         * marks "_id" as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property Positive = new Property(3, Boolean.class, "positive", false, "POSITIVE");
        public final static Property AlarmId = new Property(4, Long.class, "alarmId", false, "ALARM_ID");
    }

    /**
     * Session passed to every attached Reply. It stays null when the one-argument constructor is
     * used.
     */
    private DaoSession daoSession;

    /**
     * Created lazily on the first _queryAlarm_ReplyList call, under this DAO's lock, and reused
     * after that.
     */
    private Query<Reply> alarm_ReplyListQuery;

    public ReplyDao(DaoConfig config) {
        super(config);
    }
    
    public ReplyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS "REPLY", so
        // creating a table that already exists is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // POSITIVE is an INTEGER column holding 1 or 0. ALARM_ID has no REFERENCES clause, so
        // SQLite does not check that the alarm row exists.
        db.execSQL("CREATE TABLE " + constraint + "\"REPLY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VALUE\" TEXT," + // 1: value
                "\"TEXT\" TEXT," + // 2: text
                "\"POSITIVE\" INTEGER," + // 3: positive
                "\"ALARM_ID\" INTEGER);"); // 4: alarmId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPLY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Reply entity) {
        // Clearing first matters because a reused statement would otherwise keep an earlier
        // entity's value in any slot this entity leaves unbound. An unbound parameter binds as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based. When id is null, _id stays NULL and SQLite assigns a fresh
            // rowid for this INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        Boolean positive = entity.getPositive();
        if (positive != null) {
            // true is stored as 1 and false as 0. A null flag is left unbound and stored as NULL.
            stmt.bindLong(4, positive ? 1L: 0L);
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(5, alarmId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Reply entity) {
        // Same mapping as the DatabaseStatement overload, for a raw Android statement. Both
        // overloads must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        Boolean positive = entity.getPositive();
        if (positive != null) {
            stmt.bindLong(4, positive ? 1L: 0L);
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(5, alarmId);
        }
    }

    @Override
    protected final void attachEntity(Reply entity) {
        // The superclass attaches the entity first, then the session is injected so relation
        // lookups on this instance work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through a wider cursor row. For
        // example, with offset 5 the key is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Reply readEntity(Cursor cursor, int offset) {
        // Builds a new instance from columns offset+0 to offset+4. Any nonzero POSITIVE value
        // reads as true, and NULL reads as null.
        Reply entity = new Reply( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // positive
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // alarmId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Reply entity, int offset) {
        // Overwrites an existing instance in place, using the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPositive(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setAlarmId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Reply entity, long rowId) {
        // Stores the rowid SQLite assigned into the entity. For an INTEGER PRIMARY KEY that rowid
        // is the _id value, so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Reply entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Reply entity) {
        // A Reply with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "ReplyList" to-many relationship of Alarm. */
    public List<Reply> _queryAlarm_ReplyList(Long alarmId) {
        // The lock ensures two threads cannot both build the query. Its eq(null) condition is only
        // a placeholder for parameter 0.
        synchronized (this) {
            if (alarm_ReplyListQuery == null) {
                QueryBuilder<Reply> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AlarmId.eq(null));
                alarm_ReplyListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setParameter does not race
        // with other threads running the same query.
        Query<Reply> query = alarm_ReplyListQuery.forCurrentThread();
        // With a null alarmId the condition becomes ALARM_ID = NULL, which SQL never treats as
        // true, so the result is an empty list.
        query.setParameter(0, alarmId);
        return query.list();
    }

}
