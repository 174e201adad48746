/*
 * Maps Command objects to the COMMAND table for greenDAO's AbstractDao: seven columns, four of
 * them TEXT. Property ordinal n, cursor column offset+n and statement parameter n+1 name the same
 * field in every method, and createTable declares the columns in that order. attachEntity passes
 * the session to each entity so its alarm can be loaded lazily. _queryAlarm_CommandList returns
 * the commands whose ALARM_ID matches, through a query built once and copied per thread.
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
 * DAO for table "COMMAND".
 */
public class CommandDao extends AbstractDao<Command, Long> {

    public static final String TABLENAME = "COMMAND";

    /**
     * Properties of entity Command.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Order and column names must match createTable, both bindValues and both readEntity; for
         * example InputType at ordinal 5 is bound at parameter 6 and read at cursor column
         * offset+5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CommandId = new Property(1, String.class, "commandId", false, "COMMAND_ID");
        public final static Property TriggerType = new Property(2, String.class, "triggerType", false, "TRIGGER_TYPE");
        public final static Property TriggerIdentifier = new Property(3, String.class, "triggerIdentifier", false, "TRIGGER_IDENTIFIER");
        public final static Property TriggerArgs = new Property(4, String.class, "triggerArgs", false, "TRIGGER_ARGS");
        public final static Property InputType = new Property(5, Integer.class, "inputType", false, "INPUT_TYPE");
        public final static Property AlarmId = new Property(6, Long.class, "alarmId", false, "ALARM_ID");
    }

    /**
     * Null when the one-argument constructor is used; attached entities then get a null session
     * and getAlarm on them throws.
     */
    private DaoSession daoSession;

    /**
     * Lazily built query shared by all callers; created under the DAO's lock.
     */
    private Query<Command> alarm_CommandListQuery;

    public CommandDao(DaoConfig config) {
        super(config);
    }
    
    public CommandDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the SQLite rowid, so a null id on insert gets a fresh
        // key. No column carries a NOT NULL constraint, so every field may come back null.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMAND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COMMAND_ID\" TEXT," + // 1: commandId
                "\"TRIGGER_TYPE\" TEXT," + // 2: triggerType
                "\"TRIGGER_IDENTIFIER\" TEXT," + // 3: triggerIdentifier
                "\"TRIGGER_ARGS\" TEXT," + // 4: triggerArgs
                "\"INPUT_TYPE\" INTEGER," + // 5: inputType
                "\"ALARM_ID\" INTEGER);"); // 6: alarmId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMAND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Command entity) {
        // A reused statement keeps its parameter values between uses; clearing sets all of them to
        // NULL so each null field skipped below is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String commandId = entity.getCommandId();
        if (commandId != null) {
            // The empty string is bound like any other text and stays distinct from NULL.
            stmt.bindString(2, commandId);
        }
 
        String triggerType = entity.getTriggerType();
        if (triggerType != null) {
            stmt.bindString(3, triggerType);
        }
 
        String triggerIdentifier = entity.getTriggerIdentifier();
        if (triggerIdentifier != null) {
            stmt.bindString(4, triggerIdentifier);
        }
 
        String triggerArgs = entity.getTriggerArgs();
        if (triggerArgs != null) {
            stmt.bindString(5, triggerArgs);
        }
 
        Integer inputType = entity.getInputType();
        if (inputType != null) {
            // The Integer is widened to long for binding and read back with getInt in readEntity.
            stmt.bindLong(6, inputType);
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(7, alarmId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Command entity) {
        // Mirror of the overload above for the platform statement type; any column change has to
        // be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String commandId = entity.getCommandId();
        if (commandId != null) {
            stmt.bindString(2, commandId);
        }
 
        String triggerType = entity.getTriggerType();
        if (triggerType != null) {
            stmt.bindString(3, triggerType);
        }
 
        String triggerIdentifier = entity.getTriggerIdentifier();
        if (triggerIdentifier != null) {
            stmt.bindString(4, triggerIdentifier);
        }
 
        String triggerArgs = entity.getTriggerArgs();
        if (triggerArgs != null) {
            stmt.bindString(5, triggerArgs);
        }
 
        Integer inputType = entity.getInputType();
        if (inputType != null) {
            stmt.bindLong(6, inputType);
        }
 
        Long alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindLong(7, alarmId);
        }
    }

    @Override
    protected final void attachEntity(Command entity) {
        super.attachEntity(entity);
        // Base registration first, then the session, which getAlarm needs for its lookup.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Command readEntity(Cursor cursor, int offset) {
        // Null checks come before each read so NULL columns become null fields; getInt and getLong
        // would otherwise give 0.
        Command entity = new Command( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // commandId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // triggerType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // triggerIdentifier
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // triggerArgs
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // inputType
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // alarmId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Command entity, int offset) {
        // Overwrites every field of an existing entity in place, including id, with the same
        // column mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommandId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTriggerType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTriggerIdentifier(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTriggerArgs(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInputType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAlarmId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Command entity, long rowId) {
        // rowId comes from the insert; writing it into the entity gives it the key SQLite
        // assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Command entity) {
        // Null-safe for the entity itself; an entity never inserted yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Command entity) {
        // Needs a non-null entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "CommandList" to-many relationship of Alarm. */
    public List<Command> _queryAlarm_CommandList(Long alarmId) {
        synchronized (this) {
            // Built once with eq(null) as a placeholder; the real alarm id is set at parameter 0
            // on each call.
            if (alarm_CommandListQuery == null) {
                QueryBuilder<Command> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AlarmId.eq(null));
                alarm_CommandListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query instance, so concurrent callers with different alarm ids
        // do not overwrite each other's parameter.
        Query<Command> query = alarm_CommandListQuery.forCurrentThread();
        query.setParameter(0, alarmId);
        return query.list();
    }

}
